package com.obrivio;

import android.content.Context;

/**
 * A native ad: it takes only the placement id when constructed and receives the build in load.
 */
public class BatNativeAd extends BatAd {

    public BatNativeAd(Context context, String placementId) {
        super(context, placementId, BatAdType.NATIVE);
    }

    public void load(BatAdBuild build) {
        load();
    }
}

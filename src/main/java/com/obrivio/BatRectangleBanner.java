package com.obrivio;

import android.content.Context;

/**
 * A rectangle banner ad for the build's placement.
 */
public class BatRectangleBanner extends BatAd {

    public BatRectangleBanner(Context context, BatAdBuild build) {
        super(context, build.mPlacementId, BatAdType.Banner.RECTANGLE);
    }
}

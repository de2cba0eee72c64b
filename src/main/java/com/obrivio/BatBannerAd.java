package com.obrivio;

import android.content.Context;

/**
 * A banner ad for the build's placement.
 */
public class BatBannerAd extends BatAd {

    public BatBannerAd(Context context, BatAdBuild build) {
        super(context, build.mPlacementId, BatAdType.Banner.NORMAL);
    }
}

package com.obrivio;

import android.content.Context;

/**
 * A full-screen ad for the build's placement.
 */
public class BatInterstitialAd extends BatAd {

    public BatInterstitialAd(Context context, BatAdBuild build) {
        super(context, build.mPlacementId, BatAdType.INTERSTITIAL);
    }
}

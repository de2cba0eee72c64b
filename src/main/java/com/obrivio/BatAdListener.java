package com.obrivio;

/**
 * The host app's listener for one ad request; each callback comes on the main thread with the ad
 * that it concerns.
 */
public interface BatAdListener {

    void onAdLoaded(Object ad);

    void onAdFailed(Object ad, String message);
}

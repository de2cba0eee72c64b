package com.obrivio.impl.entry;

import com.obrivio.BatAdListener;

/**
 * The ads' own listener: passes each callback on to the caller's listener together with the ad.
 */
public abstract class ListenerWrapper {

    private final BatAdListener listener;

    private final Object ad;

    ListenerWrapper(BatAdListener listener, Object ad) {
        this.listener = listener;
        this.ad = ad;
    }

    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    public void onAdFailed(String message) {
        if (listener != null) {
            listener.onAdFailed(ad, message);
        }
    }
}

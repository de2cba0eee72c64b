package com.obrivio.impl.entry;

import com.obrivio.BatInterstitialAd;
import com.obrivio.BatAdListener;

/**
 * Reports a BatInterstitialAd's load to the caller's listener.
 */
class InterstitialListenerWrapper extends ListenerWrapper {

    InterstitialListenerWrapper(BatAdListener listener, BatInterstitialAd ad) {
        super(listener, ad);
    }
}

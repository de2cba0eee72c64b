package com.obrivio.impl.entry;

import com.obrivio.BatNativeAd;
import com.obrivio.BatAdListener;

/**
 * Reports a BatNativeAd's load to the caller's listener.
 */
class NativeListenerWrapper extends ListenerWrapper {

    NativeListenerWrapper(BatAdListener listener, BatNativeAd ad) {
        super(listener, ad);
    }
}

package com.obrivio.impl.entry;

import com.obrivio.BatBannerAd;
import com.obrivio.BatAdListener;

/**
 * Reports a BatBannerAd's load to the caller's listener.
 */
class BannerListenerWrapper extends ListenerWrapper {

    BannerListenerWrapper(BatAdListener listener, BatBannerAd ad) {
        super(listener, ad);
    }
}

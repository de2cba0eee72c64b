package com.obrivio.impl.entry;

import com.obrivio.BatRectangleBanner;
import com.obrivio.BatAdListener;

/**
 * Reports a BatRectangleBanner's load to the caller's listener.
 */
class RectangleBannerListenerWrapper extends ListenerWrapper {

    RectangleBannerListenerWrapper(BatAdListener listener, BatRectangleBanner ad) {
        super(listener, ad);
    }
}

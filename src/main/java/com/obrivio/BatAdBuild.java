/*
 * Carries one ad request: the context, placement id, ad type and the host's listener that loadAd
 * turns into an ad.
 */
package com.obrivio;

import android.content.Context;

/**
 * A host app's request for one ad, handed to AdSdkInitializer.loadAd.
 */
public class BatAdBuild {

    public final String mPlacementId;

    public final BatAdListener mAdListener;

    private final Context context;

    private final BatAdType type;

    public BatAdBuild(Context context, String placementId, BatAdType type, BatAdListener listener) {
        this.context = context;
        this.mPlacementId = placementId;
        this.type = type;
        this.mAdListener = listener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The ad type's int code, 1 to 4, by which loadAd tells the kinds apart.
     */
    public int getType() {
        return type.getType();
    }
}

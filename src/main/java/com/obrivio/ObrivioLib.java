package com.obrivio;

import android.content.Context;

import com.obrivio.impl.entry.AdSdkInitializer;

/**
 * The SDK's entry point for a host app that needs no config beyond its app key.
 */
public final class ObrivioLib {

    private ObrivioLib() {
    }

    /**
     * Sets the SDK up with the app key alone, so channel, ads number and the other config fields
     * keep what an earlier init stored.
     */
    public static void init(Context context, String appKey) {
        AdSdkInitializer.init(context, appKey, null);
    }
}

package com.obrivio.impl;

import android.content.Context;

/**
 * Facts about the host app that the SDK runs in.
 */
public final class SdkEnvironment {

    private SdkEnvironment() {
    }

    /**
     * The host app's package name.
     */
    public static String getIdentifier(Context context) {
        return context.getPackageName();
    }
}

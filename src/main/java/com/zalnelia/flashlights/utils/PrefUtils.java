/*
 * Wraps the "flashlights" SharedPreferences file behind static calls; init must run first, since
 * every call reads the field it sets.
 */
package com.zalnelia.flashlights.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, reachable without a context once LightApplication has called init.
 */
public final class PrefUtils {

    private static SharedPreferences preferences;

    private PrefUtils() {
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences("flashlights", Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a getBoolean right
        // after it sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}

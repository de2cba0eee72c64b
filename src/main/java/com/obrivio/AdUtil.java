package com.obrivio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences stores.
 */
public final class AdUtil {

    /**
     * The application context of the last store asked for, so SdkSettings.reload can read the
     * settings store without a context of its own.
     */
    public static Context context;

    private AdUtil() {
    }

    public static SharedPreferences getSharedPreferences(String name, Context context) {
        AdUtil.context = context.getApplicationContext();
        return AdUtil.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The store that init writes the app key and config to.
     */
    public static SharedPreferences getSettingsSharedPreferences(Context context) {
        return getSharedPreferences("sharedpreferences_obrivio_settings", context);
    }
}

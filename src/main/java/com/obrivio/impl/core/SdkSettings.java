package com.obrivio.impl.core;

import android.content.SharedPreferences;

import com.obrivio.AdUtil;

/**
 * What init stored in the settings store, read once per reload for the offer requests.
 */
public final class SdkSettings {

    /**
     * The offer server's address (key obrivio_api_url); without one every ad load fails.
     */
    public static String apiUrl;

    public static String appKey;

    public static String channel;

    public static int adsNum;

    public static Integer downloadType;

    public static String creatives;

    private SdkSettings() {
    }

    /**
     * Re-reads the settings store through the context that AdUtil last saw.
     */
    public static void reload() {
        SharedPreferences store = AdUtil.getSettingsSharedPreferences(AdUtil.context);
        apiUrl = store.getString("obrivio_api_url", null);
        appKey = store.getString("obrivio_api_param_appkey", null);
        channel = store.getString("obrivio_api_param_channel", null);
        adsNum = store.getInt("obrivio_api_param_adsnum", 0);
        downloadType = store.contains("obrivio_api_param_downloadtype")
                ? Integer.valueOf(store.getInt("obrivio_api_param_downloadtype", 0)) : null;
        creatives = store.getString("obrivio_api_param_creatives", null);
    }
}

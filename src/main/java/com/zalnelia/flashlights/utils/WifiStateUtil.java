package com.zalnelia.flashlights.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Reads and switches Wi-Fi for the notification's Wi-Fi button.
 */
public final class WifiStateUtil {

    private WifiStateUtil() {
    }

    /**
     * One of WifiManager's WIFI_STATE_ values.
     */
    public static int getWifiData(Context context) {
        return wifiManager(context).getWifiState();
    }

    @SuppressWarnings("deprecation")
    public static void setWifiData(Context context, boolean on) {
        wifiManager(context).setWifiEnabled(on);
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}

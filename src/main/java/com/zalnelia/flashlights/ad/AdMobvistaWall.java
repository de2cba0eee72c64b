/*
 * Wraps one Mobvista app-wall ad unit for an Activity. The constructor stores the unit id and at
 * once builds and loads an MvWallHandler whose status, navigation and title bars use the app's
 * black_top color. preload asks the global SDK to prefetch the same unit on its own, and
 * startMvWall opens the loaded wall.
 */
package com.zalnelia.flashlights.ad;

import android.app.Activity;

import com.zalnelia.flashlights.R;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: mobvista 的 AdWall类
 */
public class AdMobvistaWall {
    private Activity act;
    private MvWallHandler mvWallHandler;
    private String adId;

    public AdMobvistaWall(Activity act, String adId) {
        this.adId = adId;
        this.act = act;
        load();
    }

    private void load() {
        Map<String, Object> properties = MvWallHandler.getWallProperties(adId);
        properties.put("wall_status_color", R.color.black_top);
        properties.put("wall_navigation_color", R.color.black_top);
        properties.put("wall_title_background_color", R.color.black_top);
        // The handler is created and loaded inside the constructor, so startMvWall can only open a
        // wall after construction has finished.
        mvWallHandler = new MvWallHandler(properties, act,null);
        mvWallHandler.load();
    }

    public void preload() {
        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        Map<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", adId);
        sdk.preload(preloadMap);
    }

    public void startMvWall() {
        try {
            // Any exception from startWall is printed and swallowed, so a failed wall never
            // reaches the caller.
            if (mvWallHandler != null)
                mvWallHandler.startWall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in for Mobvista's app wall, which no registry here serves. It keeps what it is handed and
// counts loads and starts; it shows no wall.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {

    /**
     * The last handler made, so a run can see what reached it.
     */
    public static MvWallHandler last;

    public final Map<String, Object> properties;

    public final Activity activity;

    public int loads;

    public int starts;

    public MvWallHandler(Map<String, Object> properties, Activity activity, ViewGroup container) {
        this.properties = properties;
        this.activity = activity;
        last = this;
    }

    /**
     * A modifiable map that holds the unit id.
     */
    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void load() {
        loads++;
    }

    public void startWall() {
        starts++;
    }
}

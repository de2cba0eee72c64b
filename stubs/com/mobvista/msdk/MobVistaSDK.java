// Stand-in for Mobvista's ad SDK, which no registry here serves. It keeps what it is handed and
// shows no ads.
package com.mobvista.msdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobVistaSDK {

    /**
     * Every map handed to preload, oldest first.
     */
    public final List<Map<String, Object>> preloads = new ArrayList<Map<String, Object>>();

    public void preload(Map<String, Object> properties) {
        preloads.add(properties);
    }
}

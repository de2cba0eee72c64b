package com.zalnelia.flashlights;

import android.app.Application;

import com.zalnelia.flashlights.utils.PrefUtils;

/**
 * The app's Application: gives PrefUtils the context that its static calls need.
 */
public class LightApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefUtils.init(this);
    }
}

/*
 * Shows a plain white view and raises this window's brightness to full while it is on screen.
 */
package com.zalnelia.flashlights;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * The screen light: a white screen at full window brightness.
 */
public class ScreenLightActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View light = new View(this);
        light.setBackgroundColor(Color.WHITE);
        setContentView(light);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        // The changed params take effect only once they are set back; the override holds for this
        // window alone and leaves the system brightness setting untouched.
        getWindow().setAttributes(params);
    }
}

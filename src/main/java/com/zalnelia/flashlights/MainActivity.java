package com.zalnelia.flashlights;

import android.app.Activity;

/**
 * The app's main screen, where the splash and the notification lead.
 */
public class MainActivity extends Activity {
}

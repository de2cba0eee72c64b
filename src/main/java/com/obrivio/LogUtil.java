package com.obrivio;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * The SDK's logging to the Android log, and its short notices to the user.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * Logs at the given android.util.Log level, such as Log.DEBUG.
     */
    public static void out(String tag, String message, int level) {
        Log.println(level, tag, message);
    }

    public static void out(String tag, String message) {
        out(tag, message, Log.DEBUG);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Keeps an ongoing status-bar notification with shortcut buttons and a Wi-Fi toggle for a
 * SupportService. One shared instance, made by initInstance, registers StatusReceiver for battery
 * and countdown broadcasts on Honeycomb and later. Each broadcast updates the shared fields and
 * posts message 1 to NotificationHandler, which redraws through showNotification and show 500 ms
 * later. show rebuilds the RemoteViews, wires the activity shortcuts and registers
 * ButtonBroadcastReceiver once; that receiver flips the Wi-Fi icon and state in place. Every post
 * and cancel uses notification id 10086.
 */
package com.zalnelia.flashlights.notification;

import a.a.a.a_2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import com.zalnelia.flashlights.FreeMemAnimActivity;
import com.zalnelia.flashlights.LightApplication;
import com.zalnelia.flashlights.MainActivity;
import com.zalnelia.flashlights.R;
import com.zalnelia.flashlights.ScreenLightActivity;
import com.zalnelia.flashlights.SplashActivity;
import com.zalnelia.flashlights.service.SupportService;
import com.zalnelia.flashlights.utils.PrefUtils;
import com.zalnelia.flashlights.utils.WifiStateUtil;

import java.security.SecureRandom;
import java.util.Locale;

public class NotificationBar {

    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    public static final String ACTION_BUTTON = "com.notification.intent.action.ButtonClick";

    /**
     * Assigned only in initInstance; unregister does not clear it, so the first instance is reused
     * for the life of the process.
     */
    private static NotificationBar instance = null;
    private SupportService service;
    /**
     * Tracks what the Wi-Fi icon shows: show reads the real state, and the button receiver then
     * flips it without reading the state again.
     */
    private boolean isWifi;

    private ButtonBroadcastReceiver receiver;
    /**
     * nextInt(Integer.MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, so the id lies between 1 and
     * MAX_VALUE - 1 and never matches the default 0 the button receiver reads when the extra is
     * missing.
     */
    private final int buttonId = new SecureRandom().nextInt(Integer.MAX_VALUE - 1) + 1;
    private Notification notification;
    private RemoteViews remoteViews;

    /**
     * Set from update_countdown_action and reset to this same 15 by stop_trickle_action.
     */
    private int countdown = 15;
    private int temperature;
    private int batteryLevel;
    /**
     * Volts, after StatusReceiver scales the raw extra; it stays 3.9 until the first battery
     * broadcast.
     */
    private double voltage = 3.9;
    private boolean charging = false;
    private boolean plugged = false;
    /**
     * Nothing reassigns it, so setWhen always receives 0.
     */
    private long when = 0;
    private LightApplication app;

    private final BroadcastReceiver statusReceiver = new StatusReceiver(this);
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, and every
     * delayed redraw runs on that thread.
     */
    private Handler handler = new NotificationHandler(this);


    private NotificationBar(SupportService service) {
        this.service = service;
        app = (LightApplication) service.getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.notifications.intent.action.ButtonClick");
        filter.addAction("stop_trickle_action");
        filter.addAction("update_countdown_action");
        // Below Honeycomb no receiver is registered and no first redraw is scheduled, so the
        // notification only appears once something else posts message 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            service.registerReceiver(statusReceiver, filter);
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    private void show() {
        // Rebuilds the whole notification on each call: a fresh RemoteViews with the Wi-Fi icon,
        // five click targets and then a post under id 10086.
        final NotificationCompat.Builder b = new NotificationCompat.Builder(service);
        b.setOngoing(true);
        b.setPriority(NotificationCompat.PRIORITY_MAX);
        b.setWhen(when);

        remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_bar);

        remoteViews.setImageViewResource(R.id.imageView, R.drawable.ic_launcher);

        if (WifiStateUtil.getWifiData(app) == WifiManager.WIFI_STATE_ENABLED) {
            isWifi = true;
            remoteViews.setImageViewResource(R.id.iv_wifi, R.drawable.notice_wifi);

        } else {
            // Wi-Fi is off when the notification is built
            isWifi = false;
            remoteViews.setImageViewResource(R.id.iv_wifi, R.drawable.notice_wifi_off);

        }

        // 注册点击事件 (only once, so a click toggles Wi-Fi a single time)
        if (receiver == null) {
            receiver = new ButtonBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_BUTTON);
            app.registerReceiver(receiver, filter);
        }

        // The package restriction plus the random buttonId extra let the button receiver tell this
        // click apart from other broadcasts with the same action.
        Intent wifiIntent = new Intent(ACTION_BUTTON);
        wifiIntent.setPackage(service.getPackageName());
        wifiIntent.putExtra(INTENT_BUTTONID_TAG, buttonId);
        // 这里加了广播，所及INTENT的必须用getBroadcast方法
        PendingIntent wifiPendingIntent = PendingIntent.getBroadcast(service, 1,
                wifiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.liner_memory_speed, wifiPendingIntent);

        // 主页
        Intent mainIntent = new Intent(service, SplashActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.putExtra("from", "toolbar");
        mainIntent.putExtra("to", MainActivity.class.getSimpleName());
        // Request codes separate the activity PendingIntents (1, 3, 2, 6), so the main and CPU
        // shortcuts stay distinct even with identical extras; FLAG_UPDATE_CURRENT replaces the
        // extras of any matching earlier intent.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(
                service, 1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.liner_main, mainPendingIntent);

        // 设置点击启动一个Activity
        Intent cpuIntent = new Intent(service, SplashActivity.class);
        cpuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        cpuIntent.putExtra("from", "toolbar");
        cpuIntent.putExtra("to", MainActivity.class.getSimpleName());
        PendingIntent cpuPendingIntent = PendingIntent.getActivity(
                service, 3, cpuIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.liner_cpu, cpuPendingIntent);
        // Opens the screen light through the splash screen
        Intent screenLightIntent = new Intent(service, SplashActivity.class);
        screenLightIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        screenLightIntent.putExtra("from", "toolbar");
        screenLightIntent.putExtra("to", ScreenLightActivity.class.getSimpleName());
        PendingIntent screenLightPendingIntent = PendingIntent.getActivity(
                service, 2, screenLightIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.liner_rubbish_clean, screenLightPendingIntent);

        // Unlike the other shortcuts, this one opens FreeMemAnimActivity directly instead of going
        // through SplashActivity.
        Intent freeMemIntent = new Intent(service, FreeMemAnimActivity.class);
        freeMemIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent freeMemPendingIntent = PendingIntent.getActivity(service, 6, freeMemIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.rl_notification_security, freeMemPendingIntent);

        b.setContent(remoteViews);
        b.setSmallIcon(R.drawable.t_condition);
        notification = b.build();

        // Plain assignment drops every other flag the builder set, leaving only
        // FLAG_ONGOING_EVENT.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(10086, notification);

    }

    @SuppressWarnings("deprecation")
    private void setLocale(Locale locale) {
        Configuration config = service.getResources().getConfiguration();
        Resources resources = service.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Integer-divides the shared temperature in place and returns the result, for example 315
     * divided by 10 gives 31.
     */
    static int divideTemperature(final NotificationBar b, final int x) {
        b.temperature /= x;
        return b.temperature;
    }

    /**
     * Later calls return the existing instance and ignore the service they pass in.
     */
    public static NotificationBar initInstance(SupportService service) {
        if (instance != null) {
            return instance;
        } else {
            instance = new NotificationBar(service);
            return instance;
        }
    }

    public void cancelNotification() {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(10086);
    }

    public double getvoltageValue() {
        return voltage;
    }

    /**
     * Schedules a redraw 500 ms later through the same message 1 path the receivers use.
     */
    public void notificationRefresh() {
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Turning the switch off saves the preference and removes the notification at once; turning it
     * on saves it and schedules a redraw, but only above GINGERBREAD_MR1.
     */
    public void notificationSwitcher(boolean isChecked) {
        if (!isChecked) {
            PrefUtils.putBoolean("notification", false);
            cancelNotification();
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                PrefUtils.putBoolean("notification", true);
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    public void showNotification() {

        // Only above ICE_CREAM_SANDWICH does anything happen; the preference defaults to true, so
        // the notification shows until it is switched off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (PrefUtils.getBoolean("notification", true)) {
                try {
                    show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                cancelNotification();
            }
        }
    }

    public void unregister() {
        cancelNotification();
        try {
            service.unregisterReceiver(statusReceiver);
        } catch (Exception e) {
            // ignored: receiver not registered
        }
        // Clearing the field lets the next show register the button receiver again.
        if (receiver != null) {
            app.unregisterReceiver(receiver);
            receiver = null;
        }

    }

    /**
     * Copies battery and countdown extras into the outer fields and then schedules a redraw; it
     * holds its own reference to the NotificationBar.
     */
    class StatusReceiver extends BroadcastReceiver {

        final NotificationBar notificationBar;

        StatusReceiver(final NotificationBar n) {
            notificationBar = n;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            a_2.b(context.getApplicationContext());
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED:

                    // The extra comes in tenths of a degree on most devices; each loop pass
                    // divides by 10 until the value is at most 100, so 315 becomes 31 and 3150
                    // takes two passes. Zero and negative values skip the loop.
                    notificationBar.temperature = intent.getIntExtra("temperature", 0);
                    if (notificationBar.temperature > 0) {
                        while (notificationBar.temperature > 100) {
                            divideTemperature(notificationBar, 10);
                        }
                    }
                    // Scales the level to a percentage with integer math, for example level 128 of
                    // scale 255 gives 12800 / 255 = 50.
                    notificationBar.batteryLevel = (100 * intent.getIntExtra("level", 100) / intent.getIntExtra("scale", 0));
                    int rawVoltage = intent.getIntExtra("voltage", 0);
                    // Values of 1000 and up count as millivolts (3900 gives 3.9), 10 to 999 as
                    // hundredths (390 gives 3.9), and below 10 as whole volts (4 gives 4.0).
                    notificationBar.voltage = ((rawVoltage < 1000) ? ((rawVoltage < 10) ? rawVoltage / 1.0 : rawVoltage / 100.0) : rawVoltage / 1000.0);

                    // A missing status defaults to BATTERY_STATUS_UNKNOWN, which counts as not charging.
                    switch (intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                        case BatteryManager.BATTERY_STATUS_FULL:
                            notificationBar.charging = true;
                            break;
                        default:
                            notificationBar.charging = false;
                            break;
                    }
                    // plugged only changes while charging; otherwise it keeps its last value.
                    if (notificationBar.charging) {
                        // A missing extra defaults to BATTERY_PLUGGED_AC and counts as plugged.
                        switch (intent.getIntExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC)) {
                            case BatteryManager.BATTERY_PLUGGED_AC:
                                notificationBar.plugged = true;
                                break;
                            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                            case BatteryManager.BATTERY_PLUGGED_USB:
                            default:
                                notificationBar.plugged = false;
                                break;
                        }
                    }
                    notificationBar.handler.sendEmptyMessageDelayed(1, 500);
                    break;
                // This action is registered and matched, but it changes nothing and schedules no
                // redraw.
                case "com.notifications.intent.action.ButtonClick":

                    break;
                case "update_countdown_action":

                    // A missing countdown extra sets the countdown to 0.
                    notificationBar.countdown = intent.getIntExtra("countdown_extra", 0);
                    notificationBar.handler.sendEmptyMessageDelayed(1, 500);
                    break;
                case "stop_trickle_action":

                    notificationBar.countdown = 15;
                    notificationBar.handler.sendEmptyMessageDelayed(1, 500);
                    break;
            }
        }
    }

    /**
     * Handles only message 1, which redraws through showNotification; any other message is
     * ignored.
     */
    class NotificationHandler extends Handler {
        final NotificationBar notificationBar;

        NotificationHandler(final NotificationBar n) {

            notificationBar = n;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    notificationBar.showNotification();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles Wi-Fi when the notification's Wi-Fi button is clicked.
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("111", "--------------------------------receiver-----------------");
            String action = intent.getAction();

            if (ACTION_BUTTON.equals(action)) {

                // A click whose id does not match this instance's random buttonId is ignored.
                if (intent.getIntExtra(INTENT_BUTTONID_TAG, 0) != buttonId) {
                    return;
                }

                // The icon, the repost and the Wi-Fi switch all follow isWifi as it last stood, so
                // the new state is the inverse of what the icon showed.
                if (isWifi) {
                    // 动态修改Button的图片
                    isWifi = false;
                    remoteViews.setImageViewResource(R.id.iv_wifi, R.drawable.notice_wifi_off);
                    NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Reposts the stored notification under the same id after the icon change on
                    // remoteViews, which is the content view that show built it from.
                    manager.notify(10086, notification);

                    // The Wi-Fi call comes after the icon is already redrawn, so the icon changes
                    // even if the switch does not take effect.
                    WifiStateUtil.setWifiData(service, false);
                } else {
                    isWifi = true;
                    remoteViews.setImageViewResource(R.id.iv_wifi, R.drawable.notice_wifi);
                    NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(10086, notification);

                    WifiStateUtil.setWifiData(service, true);
                }
            }
        }
    }

}

/*
 * Robolectric tests drive the flashlight app end to end: the splash screen, the SupportService it
 * starts, the notification bar that service posts, the utility screens and the ad wall. Each test
 * builds its activities or service through Robolectric controllers, then moves the main looper's
 * clock forward with idle so delayed steps such as the 3 s splash delay and the notification posts
 * actually run. The helpers launch, shownBar and click turn a started intent or a posted
 * notification into something assertable. NotificationBar holds a static instance, so it is
 * cleared before every test to keep tests independent.
 */
package com.zalnelia.flashlights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;
import com.zalnelia.flashlights.ad.AdMobvistaWall;
import com.zalnelia.flashlights.notification.NotificationBar;
import com.zalnelia.flashlights.service.SupportService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Robolectric gives each test a fresh application, and JUnit makes a new test object per test,
     * so these fields never carry state between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void resetNotificationBar() throws Exception {
        // Passing null as the target works only because instance is static; clearing it keeps an
        // earlier test's bar from affecting a later one.
        field(NotificationBar.class, "instance").set(null, null);
    }

    /**
     * The start command: the app as a user meets it after tapping its icon.
     */
    @Test
    public void launcherStartsServiceAndSdkThenOpensMain() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent carries no from or to extras, so this checks the splash's default
        // route.
        Intent next = launch(launcher);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("In front after the splash: " + next.getComponent().getShortClassName());

        // Index 0 relies on the service having posted exactly one notification by this point.
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(R.layout.notification_bar, shown.contentView.getLayoutId());
        System.out.println("Notification " + notifications.getActiveNotifications()[0].getId() + " with layout "
                + app.getResources().getResourceEntryName(shown.contentView.getLayoutId()));

        // The key is read back from the preferences file that the startup path fills, which proves
        // the SDK was initialised when the service started.
        String appKey = app.getSharedPreferences("sharedpreferences_obrivio_settings", Context.MODE_PRIVATE)
                .getString("obrivio_api_param_appkey", null);
        assertEquals("YOUR_OBRIVIO_APP_KEY", appKey);
        System.out.println("App key stored by the SDK: " + appKey);
    }

    @Test
    public void toolbarAndLockEntriesOpenTheirScreens() throws Exception {
        Intent light = launch(splash("toolbar", ScreenLightActivity.class.getSimpleName()));
        assertEquals(ScreenLightActivity.class.getName(), light.getComponent().getClassName());
        // Only the clear-task bit is checked here, while the lock entry below must match its flags
        // exactly.
        assertTrue((light.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        Intent main = launch(splash("lock", MainActivity.class.getSimpleName()));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
    }

    @Test
    public void splashMovesOnAfterAReturnAndNotAfterBack() throws Exception {
        // An interstitial loads, the user leaves and comes back: the new ad is not loaded yet.
        ActivityController<SplashActivity> returned = Robolectric.buildActivity(SplashActivity.class).setup();
        ((InterstitialAd) field(SplashActivity.class, "googleInterstitialAd").get(returned.get())).getAdListener().onAdLoaded();
        // The pause and resume stand for the user leaving and returning after the interstitial
        // loaded; the splash must still move on once the 3 s have passed.
        returned.pause().resume();
        idle(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(returned.get()).getNextStartedActivity().getComponent().getClassName());

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back followed by destroy must cancel the pending move, so no activity is started even
        // after the delay.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(3000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void notificationClickAreasOpenScreensAndWifiButtonSwitchesWifi() throws Exception {
        Robolectric.buildService(SupportService.class).create();
        // The 500 ms idle lets the service post its notification before the bar is inflated.
        idle(500);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The test expects Wi-Fi to start enabled, so the icon checked next is the enabled one.
        assertTrue(wifi.isWifiEnabled());
        View bar = shownBar();
        assertEquals(R.drawable.notice_wifi, shadowOf(((ImageView) bar.findViewById(R.id.iv_wifi)).getDrawable()).getCreatedFromResId());

        assertEquals(SplashActivity.class.getName(), click(bar, R.id.liner_main).getComponent().getClassName());
        // The CPU and cleaner areas both start an intent whose to extra names its target screen.
        assertEquals("MainActivity", click(bar, R.id.liner_cpu).getStringExtra("to"));
        assertEquals("ScreenLightActivity", click(bar, R.id.liner_rubbish_clean).getStringExtra("to"));
        assertEquals(FreeMemAnimActivity.class.getName(), click(bar, R.id.rl_notification_security).getComponent().getClassName());

        // The Wi-Fi button with a wrong id changes nothing; the notification's own click does.
        app.sendBroadcast(new Intent(NotificationBar.ACTION_BUTTON).putExtra(NotificationBar.INTENT_BUTTONID_TAG, 7));
        idle(0);
        assertTrue(wifi.isWifiEnabled());
        bar.findViewById(R.id.liner_memory_speed).performClick();
        idle(0);
        assertFalse(wifi.isWifiEnabled());
        // The notification is inflated again because the view from earlier still shows the old
        // icon.
        assertEquals(R.drawable.notice_wifi_off, shadowOf(((ImageView) shownBar().findViewById(R.id.iv_wifi)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void batteryBroadcastUpdatesStatus() throws Exception {
        Robolectric.buildService(SupportService.class).create();
        // The assertions below read private fields of this object, which the battery broadcasts
        // are expected to update.
        NotificationBar bar = NotificationBar.initInstance(null);
        app.sendBroadcast(battery(315, 3900).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_AC));
        idle(500);
        // For example, 315 tenths of a degree becomes 31 by integer division, level 50 out of 200
        // becomes 25 percent, and 3900 mV becomes 3.9 V.
        assertEquals(31, field(NotificationBar.class, "temperature").get(bar));
        assertEquals(25, field(NotificationBar.class, "batteryLevel").get(bar));
        assertEquals(3.9, bar.getvoltageValue(), 1e-9);
        assertEquals(true, field(NotificationBar.class, "charging").get(bar));
        assertEquals(true, field(NotificationBar.class, "plugged").get(bar));
        // Updates replace the notification with the same id, so the count stays at one.
        assertEquals(1, notifications.getActiveNotifications().length);

        // Not charging leaves plugged as it was; hundredths and volts are scaled too.
        app.sendBroadcast(battery(0, 390).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra("plugged", BatteryManager.BATTERY_PLUGGED_USB));
        idle(0);
        assertEquals(3.9, bar.getvoltageValue(), 1e-9);
        assertEquals(false, field(NotificationBar.class, "charging").get(bar));
        assertEquals(true, field(NotificationBar.class, "plugged").get(bar));
        app.sendBroadcast(battery(0, 4));
        idle(0);
        assertEquals(4.0, bar.getvoltageValue(), 1e-9);
    }

    @Test
    public void notificationSwitchAndServiceStop() throws Exception {
        ServiceController<SupportService> service = Robolectric.buildService(SupportService.class).create();
        NotificationBar bar = NotificationBar.initInstance(null);
        idle(500);
        // Switching off removes the notification at once, and a refresh while it is off must not
        // post it again.
        bar.notificationSwitcher(false);
        assertEquals(0, notifications.getActiveNotifications().length);
        bar.notificationRefresh();
        idle(500);
        assertEquals(0, notifications.getActiveNotifications().length);
        bar.notificationSwitcher(true);
        idle(500);
        assertEquals(1, notifications.getActiveNotifications().length);

        // Destroying the service clears the notification, and a later battery broadcast must not
        // bring it back.
        service.destroy();
        assertEquals(0, notifications.getActiveNotifications().length);
        app.sendBroadcast(battery(315, 3900));
        idle(500);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void screenLightIsAtFullBrightness() {
        ScreenLightActivity light = Robolectric.buildActivity(ScreenLightActivity.class).setup().get();
        // A value of 1f is the maximum window brightness.
        assertEquals(1f, light.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void freeMemoryKillsOtherAppsBackgroundProcesses() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One process belongs to this app and one to another package; only the other package's
        // background processes may be killed.
        shadowOf(manager).setProcesses(Arrays.asList(process(app.getPackageName(), 1), process("com.other.app", 2)));
        Robolectric.buildActivity(FreeMemAnimActivity.class).setup();
        // The shadow records the package that was passed to killBackgroundProcesses.
        assertEquals("com.other.app", shadowOf(manager).getBackgroundPackage());
    }

    @Test
    public void appWallHandsUnitAndColoursToMobvista() {
        AdMobvistaWall wall = new AdMobvistaWall(Robolectric.buildActivity(MainActivity.class).setup().get(), "unit-7");
        wall.preload();
        wall.startMvWall();
        // MvWallHandler keeps the last handler made in its static field last, along with the map
        // it was given and its counts of load and startWall calls.
        Map<String, Object> properties = MvWallHandler.last.properties;
        assertEquals("unit-7", properties.get("unit_id"));
        for (String colour : new String[]{"wall_status_color", "wall_navigation_color", "wall_title_background_color"}) {
            assertEquals(R.color.black_top, properties.get(colour));
        }
        assertEquals(1, MvWallHandler.last.loads);
        assertEquals(1, MvWallHandler.last.starts);
        // The factory hands out one shared SDK whose preload list only grows, so the newest entry
        // is the one this test added.
        Map<String, Object> preload = MobVistaSDKFactory.getMobVistaSDK().preloads.get(MobVistaSDKFactory.getMobVistaSDK().preloads.size() - 1);
        assertEquals("unit-7", preload.get("unit_id"));
    }

    /**
     * Runs the splash for the given intent, with the service that it starts, past its 3 s delay,
     * and returns the activity intent that it then starts.
     */
    private Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent service = null;
        // If more than one SupportService start is recorded, the loop keeps the last one.
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(SupportService.class.getName())) {
                service = started;
            }
        }
        assertNotNull("SupportService started", service);
        // The recorded intent is replayed into a real service with flags 0 and start id 1, as the
        // system would deliver it.
        Robolectric.buildService(SupportService.class, service).create().startCommand(0, 1);
        idle(3000);
        // Each call takes the next started activity from the queue, so repeated launches do not
        // see earlier results.
        return shadowOf(splash).getNextStartedActivity();
    }

    private Intent splash(String from, String to) {
        return new Intent(app, SplashActivity.class).putExtra("from", from).putExtra("to", to);
    }

    private static Intent battery(int temperature, int voltage) {
        // With level 50 and scale 200, every battery intent reports 25 percent.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", temperature)
                .putExtra("level", 50).putExtra("scale", 200).putExtra("voltage", voltage);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        // The process name doubles as its only package name.
        return new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name});
    }

    /**
     * The posted notification 10086 as it shows.
     */
    private View shownBar() {
        Notification notification = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(10086, notifications.getActiveNotifications()[0].getId());
        // Applying the RemoteViews into a throwaway parent inflates real views, whose clicks fire
        // the notification's pending intents.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private Intent click(View bar, int id) {
        bar.findViewById(id).performClick();
        // idle(0) runs only work that is already due, such as the started activity or the
        // broadcast the click sends.
        idle(0);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void idle(long millis) {
        // idleFor moves the main looper's clock forward and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones, and
        // setAccessible lets the tests read and write private fields.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

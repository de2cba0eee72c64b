/*
 * Robolectric tests for the ad SDK's init, ad loading, alarm cancelling and offline request
 * replay. Each test clears the scheduler and dispatcher singletons and starts a fresh offer server
 * stub, whose address init reads from the settings store. Assertions then read the SDK's
 * SharedPreferences stores, the scheduled alarms, the toasts and the results map that the listener
 * callbacks fill.
 */
package com.obrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obrivio.impl.core.AlarmScheduler;
import com.obrivio.impl.core.SdkSettings;
import com.obrivio.impl.entry.AdSdkInitializer;
import com.obrivio.impl.request.RequestDispatcher;
import com.obrivio.stub.OfferServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ObrivioSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Opened by name, so tests read and write the same stores the SDK uses for settings and for
     * pending requests.
     */
    private final SharedPreferences settings = app.getSharedPreferences("sharedpreferences_obrivio_settings", Context.MODE_PRIVATE);

    private final SharedPreferences requests = app.getSharedPreferences("sharedpreferences_obrivio_requests", Context.MODE_PRIVATE);

    /**
     * Each callback lands here under its placement: the ad object on success, the error text on
     * failure.
     */
    private final Map<String, Object> results = new HashMap<String, Object>();

    private OfferServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing both singletons makes the next getInstance build a new scheduler and
        // dispatcher, so a receiver or pending work from an earlier test cannot leak in; the
        // dispatcher's field is private, hence the reflection.
        AlarmScheduler.instance = null;
        Field dispatcher = RequestDispatcher.class.getDeclaredField("instance");
        dispatcher.setAccessible(true);
        dispatcher.set(null, null);
        server = OfferServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initRefusesBadChannelAndEmptyKey() {
        BatAdConfig config = new BatAdConfig();
        config.setChannel("bad channel!");
        AdSdkInitializer.init(app, "key", config);
        assertEquals("Only letters(a-z,A-Z),characters(-,_) and numbers to setChannel.", ShadowToast.getTextOfLatestToast());
        AdSdkInitializer.init(app, "", null);
        assertEquals("AppKey is required", ShadowToast.getTextOfLatestToast());
        // Both refusals happen before anything is stored or scheduled.
        assertTrue(settings.getAll().isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void initStoresConfigAndSchedulesAlarm() {
        init(2);
        assertEquals("key-1", settings.getString("obrivio_api_param_appkey", null));
        assertEquals("ch_1", SdkSettings.channel);
        assertEquals(2, SdkSettings.adsNum);
        assertEquals(Integer.valueOf(1), SdkSettings.downloadType);
        assertEquals("img", SdkSettings.creatives);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // A second init without a config keeps the stored config and replaces the alarm.
        AdSdkInitializer.init(app, "key-2", null);
        assertEquals("ch_1", SdkSettings.channel);
        assertEquals("key-2", SdkSettings.appKey);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void loadAdReachesListenerForEachType() throws Exception {
        init(2);
        load("inter", BatAdType.INTERSTITIAL);
        load("banner", BatAdType.Banner.NORMAL);
        load("rect", BatAdType.Banner.RECTANGLE);
        load("native", BatAdType.NATIVE);
        // The loads finish on the pool thread and report through the main looper, so await idles
        // it until all four callbacks have run.
        await(() -> results.size() == 4);
        assertTrue(results.get("inter") instanceof BatInterstitialAd);
        assertTrue(results.get("banner") instanceof BatBannerAd);
        assertTrue(results.get("rect") instanceof BatRectangleBanner);
        assertTrue(results.get("native") instanceof BatNativeAd);
        String offers = app.getSharedPreferences("sharedpreferences_obrivio_offers", Context.MODE_PRIVATE).getString("rect", null);
        // init(2) asks for two offers, and the array stored for "rect" must hold at least two, the
        // second with id rect-2.
        assertEquals("rect-2", new JSONArray(offers).getJSONObject(1).getString("id"));
    }

    @Test
    public void loadAdReportsServerErrorAndMissingAddress() {
        init(0);
        // Removing the app key and reloading leaves the request without appkey, which the stub is
        // expected to refuse with 400.
        settings.edit().remove("obrivio_api_param_appkey").commit();
        SdkSettings.reload();
        load("p", BatAdType.INTERSTITIAL);
        await(() -> results.size() == 1);
        assertEquals("error status 400", results.get("p"));

        settings.edit().remove("obrivio_api_url").commit();
        // init re-reads the settings store, so SdkSettings.apiUrl becomes null and the load fails
        // before any connection.
        AdSdkInitializer.init(app, "key-1", null);
        load("q", BatAdType.NATIVE);
        await(() -> results.size() == 2);
        assertEquals("no offer server address", results.get("q"));
    }

    @Test
    public void cancelAlarmDropsScheduler() {
        init(0);
        AlarmScheduler scheduler = AlarmScheduler.getInstance(app);
        // cancelAlarm must remove the alarm, unregister the receiver and drop the singleton, so
        // the next getInstance returns a new object.
        AdSdkInitializer.cancelAlarm(app);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent("com.action.alarm.manager")));
        assertNull(scheduler.pendingIntent);
        assertNotSame(scheduler, AlarmScheduler.getInstance(app));
    }

    @Test
    public void requestsAreStoredOfflineAndReplayedWithOneAttemptLess() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the dispatcher stores the URL with 3 attempts instead of sending
        // it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RequestDispatcher.getInstance(app).fetch(server.url());
        assertEquals(3, requests.getInt(server.url(), 0));

        // Online again: each alarm sends the stored ones; the server refuses them (no app key), so
        // 3 comes back as 2 and 1 is dropped.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        init(0);
        // A second request with a single attempt left, to show that a request failing at 1 is
        // removed rather than kept at 0.
        requests.edit().putInt(server.url() + "?last", 1).commit();
        // Firing the scheduled alarm delivers the broadcast to the scheduler's receiver, which
        // starts the dispatcher's run.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        await(() -> requests.getInt(server.url(), 0) == 2);
        assertFalse(requests.contains(server.url() + "?last"));
    }

    /**
     * Inits with the stand-in's address and a full config asking for adsNum offers.
     */
    private void init(int adsNum) {
        // Written before init, so init picks the stub's address up from the settings store.
        settings.edit().putString("obrivio_api_url", server.url()).commit();
        BatAdConfig config = new BatAdConfig();
        config.setChannel("ch_1");
        config.setAdsNum(adsNum);
        config.setDownloadType(1);
        config.setCreatives("img");
        AdSdkInitializer.init(app, "key-1", config);
    }

    /**
     * Loads one ad; its result lands in results under the placement: the ad, or the error.
     */
    private void load(final String placement, BatAdType type) {
        // The listener keys results by placement, so each load in a test needs its own placement
        // id.
        AdSdkInitializer.loadAd(new BatAdBuild(app, placement, type, new BatAdListener() {
            @Override
            public void onAdLoaded(Object ad) {
                results.put(placement, ad);
            }

            @Override
            public void onAdFailed(Object ad, String message) {
                results.put(placement, message);
            }
        }));
    }

    private static void await(BooleanSupplier done) {
        // Up to 200 rounds of 25 ms, about five seconds. Each round idles the main looper, where
        // Robolectric runs the posted callbacks on the test thread; the last assert fails the test
        // on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}

/*
 * Checks and saves the ad SDK configuration, schedules a repeating alarm broadcast, builds and
 * loads ads by type, and cancels that alarm. init stops early with a toast if the channel has a
 * character outside letters, digits, "_" and "-", or if the app key is empty. Otherwise it writes
 * the key and config to the settings preferences and then calls SdkSettings.reload. init and
 * cancelAlarm both work on fields of the AlarmScheduler singleton: init sets pendingIntent, and
 * cancelAlarm clears it and the static instance. Every method catches Throwable and only prints
 * it, so callers never see a failure.
 */
package com.obrivio.impl.entry;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obrivio.AdUtil;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdConfig;
import com.obrivio.BatAdType;
import com.obrivio.BatBannerAd;
import com.obrivio.BatInterstitialAd;
import com.obrivio.BatNativeAd;
import com.obrivio.BatRectangleBanner;
import com.obrivio.LogUtil;
import com.obrivio.impl.SdkEnvironment;
import com.obrivio.impl.core.AlarmScheduler;
import com.obrivio.impl.core.EncodedStrings;
import com.obrivio.impl.core.SdkSettings;
import com.obrivio.impl.core.StringCodec;
import com.obrivio.impl.offer.OfferCache;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdSdkInitializer {

    /**
     * Matches any run of characters outside letters, digits, underscore and hyphen, so find()
     * succeeding means the channel is rejected: "my.channel" fails on "." and "my_channel-2"
     * passes.
     */
    private static final Pattern CHANNEL_PATTERN = Pattern.compile("[^0-9a-zA-Z_-]+");

    public static void init(Context context, String appKey, BatAdConfig batAdConfig) {
        try {
            // The channel is checked before the app key, so a bad channel aborts with nothing
            // written; a null config or empty channel skips the check.
            if (null != batAdConfig && !TextUtils.isEmpty(batAdConfig.getChannel())) {
                Matcher matcher = CHANNEL_PATTERN.matcher(batAdConfig.getChannel());
                if (matcher.find()) {
                    Toast.makeText(context, "Only letters(a-z,A-Z),characters(-,_) and numbers to setChannel.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // With no app key nothing is saved and no alarm is scheduled; the toast is the only
            // signal.
            if (TextUtils.isEmpty(appKey)) {
                Toast.makeText(context, "AppKey is required", Toast.LENGTH_LONG).show();
                return;
            } else {
                // When the environment identifier equals the decoded reset identifier, the offers
                // and market URL preference files and the in-memory OfferCache are all wiped
                // before the new settings are written.
                String identifier = SdkEnvironment.getIdentifier(context);
                if (!TextUtils.isEmpty(identifier) && identifier.equals(StringCodec.decode(EncodedStrings.RESET_IDENTIFIER))) {
                    SharedPreferences store = AdUtil.getSharedPreferences("sharedpreferences_obrivio_offers", context);
                    SharedPreferences.Editor editor = store.edit();
                    // commit() writes synchronously, so the cleared store is on disk before init
                    // continues.
                    editor.clear();
                    editor.commit();

                    store = AdUtil.getSharedPreferences("sharedpreferences_obrivio_ad_marketurl", context);
                    editor = store.edit();
                    editor.clear();
                    editor.commit();

                    OfferCache.clear();
                }
            }

            // Only non-empty strings, a positive adsNum and a non-null downloadType are written,
            // so an omitted field keeps whatever an earlier init stored: adsNum 0 leaves the
            // previous obrivio_api_param_adsnum in place.
            SharedPreferences.Editor editor = AdUtil.getSettingsSharedPreferences(context).edit();
            if (!TextUtils.isEmpty(appKey)) {
                editor.putString("obrivio_api_param_appkey", appKey);
            }
            if (null != batAdConfig) {
                if (!TextUtils.isEmpty(batAdConfig.getChannel())) {
                    editor.putString("obrivio_api_param_channel", batAdConfig.getChannel());
                }
                if (batAdConfig.getAdsNum() > 0) {
                    editor.putInt("obrivio_api_param_adsnum", batAdConfig.getAdsNum());
                }
                if (null != batAdConfig.getDownloadType()) {
                    editor.putInt("obrivio_api_param_downloadtype", batAdConfig.getDownloadType().intValue());
                }
                if (!TextUtils.isEmpty(batAdConfig.getCreatives())) {
                    editor.putString("obrivio_api_param_creatives", batAdConfig.getCreatives());
                }
            }
            // commit() is synchronous, so anything SdkSettings.reload reads from these preferences
            // already has the new values.
            editor.commit();

            SdkSettings.reload();

            AlarmScheduler scheduler = AlarmScheduler.getInstance(context);
            LogUtil.out(AlarmScheduler.TAG, "startAlarmManager called..", Log.DEBUG);
            Intent intent = new Intent();
            intent.setAction("com.action.alarm.manager");
            try {
                // Request code 0 plus the fixed action identify the PendingIntent, and
                // FLAG_UPDATE_CURRENT reuses a matching one, so repeated init calls keep a single
                // alarm target. If this throws, pendingIntent keeps its earlier value and the
                // alarm below is still set with it.
                scheduler.pendingIntent = PendingIntent.getBroadcast(scheduler.context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } catch (Exception ex) {
                LogUtil.out(AlarmScheduler.TAG, "failed to start " + ex.toString(), Log.DEBUG);
            }
            // repeats at a random interval between one and three hours
            scheduler.alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    (long) (3.6E06 + Math.random() * 7.2E06), scheduler.pendingIntent);

            // Shows the SDK version string through LogUtil.showToast after scheduling succeeds.
            LogUtil.showToast(context, "当前sdk版本:224");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Takes Object, so anything that is not a BatAdBuild, including null, is ignored without a
     * callback.
     */
    public static void loadAd(Object object) {
        try {
            if (null != object && object instanceof BatAdBuild) {
                BatAdBuild build = (BatAdBuild) object;

                // Each ad type gets the caller's mAdListener wrapped together with the ad object
                // before load(); a type matching none of the four branches does nothing.
                if (build.getType() == BatAdType.INTERSTITIAL.getType()) {
                    BatInterstitialAd interstitialAd = new BatInterstitialAd(build.getContext(), build);
                    interstitialAd.setAdListener(new InterstitialListenerWrapper(build.mAdListener, interstitialAd));
                    interstitialAd.load();
                } else if (build.getType() == BatAdType.Banner.NORMAL.getType()) {
                    BatBannerAd bannerAd = new BatBannerAd(build.getContext(), build);
                    bannerAd.setAdListener(new BannerListenerWrapper(build.mAdListener, bannerAd));
                    Log.i("wss","loadBanner333333");
                    bannerAd.load();
                } else if (build.getType() == BatAdType.Banner.RECTANGLE.getType()) {
                    BatRectangleBanner rectangleBanner = new BatRectangleBanner(build.getContext(), build);
                    rectangleBanner.setAdListener(new RectangleBannerListenerWrapper(build.mAdListener, rectangleBanner));
                    rectangleBanner.load();
                } else if (build.getType() == BatAdType.NATIVE.getType()) {
                    // Native ads differ: the ad is built from the placement id alone, and the
                    // BatAdBuild is passed to load instead.
                    BatNativeAd nativeAd = new BatNativeAd(build.getContext(), build.mPlacementId);
                    nativeAd.setAdListener(new NativeListenerWrapper(build.mAdListener, nativeAd));
                    nativeAd.load(build);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Unregisters the scheduler's receiver only when both context and receiver are set, cancels
     * the alarm only if a PendingIntent exists, then nulls receiver, pendingIntent and the static
     * instance.
     */
    public static void cancelAlarm(Context context) {
        try {
            AlarmScheduler scheduler = AlarmScheduler.getInstance(context);
            if (scheduler.context != null && scheduler.receiver != null) {
                scheduler.context.unregisterReceiver(scheduler.receiver);
            }
            scheduler.receiver = null;

            LogUtil.out(AlarmScheduler.TAG, "cancleAlarmManager to called ", Log.DEBUG);

            if (scheduler.pendingIntent != null)
                scheduler.alarmManager.cancel(scheduler.pendingIntent);

            scheduler.pendingIntent = null;
            AlarmScheduler.instance = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

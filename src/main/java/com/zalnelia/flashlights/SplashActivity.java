/*
 * Splash screen that starts analytics, a support service and ad SDK init, then routes to the next
 * screen after 3 seconds. onResume loads an AdMob interstitial. When the delay ends, GotoRunnable
 * shows the ad if it has loaded, or goes on directly. Closing the ad also goes on through
 * gotoNextActivity. The "from" and "to" extras pick the target activity and its launch flags, and
 * isAdReady is the state shared between the ad listener and the delayed runnable.
 */
package com.zalnelia.flashlights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.adjust.sdk.Adjust;
import com.obrivio.ObrivioLib;
import com.zalnelia.flashlights.service.SupportService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private static final int RQ_OPEN_LOCK_ACT = 3;
    /**
     * Delay in milliseconds before GotoRunnable decides between showing the ad and moving on.
     */
    private static final int SLEEPTIME = 3 * 1000;

    private String fromFlag, toFlag;

    private boolean isAdReady = false;

    private InterstitialAd googleInterstitialAd;

    private final Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Either extra may be null; gotoNextActivity calls equals on constants, so null values
        // just fall to its default branch.
        fromFlag = getIntent().getStringExtra("from");
        toFlag = getIntent().getStringExtra("to");

        MobileAds.initialize(this, "YOUR_ADMOB_ID");

        MobclickAgent.onEvent(SplashActivity.this, "entry_splash_activity_count");
        startService(new Intent(this, SupportService.class));

        // The application context is passed, so the SDK is not given this activity.
        ObrivioLib.init(getApplicationContext(), "YOUR_OBRIVIO_APP_KEY");

        // Posted once, so the ad-or-continue choice is made only at the 3-second mark.
        handler.postDelayed(new GotoRunnable(this), SLEEPTIME);
    }

    private void preLoadGoogleInterstitialAd() {
        // The new ad replaces any loaded one, so none is ready to show until it loads.
        isAdReady = false;
        googleInterstitialAd = new InterstitialAd(this);
        googleInterstitialAd.setAdUnitId("YOUR_ADMOB_ID");
        googleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The interstitial is only shown from GotoRunnable, so closing it is the point
                // where routing continues.
                gotoNextActivity();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Read by GotoRunnable; an ad that loads after the 3 seconds have passed is never
                // shown.
                isAdReady = true;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                isAdReady = false;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        googleInterstitialAd.loadAd(adRequest);
    }

    private void showInterstitial() {
        googleInterstitialAd.show();
    }

    class GotoRunnable implements Runnable {
        final  SplashActivity activity;

        GotoRunnable(SplashActivity activity){
            this.activity = activity;
        }

        @Override
        public void run() {
            // With no loaded ad the splash moves on at once instead of waiting.
            if (isAdReady){
                showInterstitial();
            } else {
                gotoNextActivity();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back or finish within SLEEPTIME: GotoRunnable must not start anything afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the foreground builds and loads a new
        // interstitial, replaces the field and clears isAdReady.
        preLoadGoogleInterstitialAd(); // 谷歌
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(SplashActivity.this);
        Adjust.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(SplashActivity.this);
        Adjust.onPause();
    }

    /**
     * "toolbar" sends Main or ScreenLight with NEW_TASK|CLEAR_TASK and passes "to" on; "lock" uses
     * NEW_TASK|SINGLE_TOP and passes no "to". Any other or missing "from" opens Main tagged
     * "toolbar". If "from" is toolbar or lock and "to" matches neither activity, nothing starts
     * and the splash is not finished.
     */
    private void gotoNextActivity() {
        if ("toolbar".equals(fromFlag)) {
            if (MainActivity.class.getSimpleName().equals(toFlag)) {
                MobclickAgent.onEvent(SplashActivity.this, "entry_startup_activity_tb_main_count");
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "toolbar");
                intent.putExtra("to", toFlag);
                startActivity(intent);
                finish();
            } else if (ScreenLightActivity.class.getSimpleName().equals(toFlag)) {
                MobclickAgent.onEvent(SplashActivity.this, "entry_startup_activity_tb_main_count");
                Intent intent = new Intent(SplashActivity.this, ScreenLightActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "toolbar");
                intent.putExtra("to", toFlag);
                startActivity(intent);
                finish();
            }
        } else if ("lock".equals(fromFlag)) {
            if (MainActivity.class.getSimpleName().equals(toFlag)) {
                MobclickAgent.onEvent(SplashActivity.this, "entry_startup_activity_key_memory_count");
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // SINGLE_TOP keeps the existing task, unlike the CLEAR_TASK used for toolbar
                // launches, which empties it first.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();
            } else if (ScreenLightActivity.class.getSimpleName().equals(toFlag)) {
                MobclickAgent.onEvent(SplashActivity.this, "entry_startup_activity_key_memory_count");
                Intent intent = new Intent(SplashActivity.this, ScreenLightActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();
            }
        } else {
            // This default branch logs the same event and extras as a toolbar launch into
            // MainActivity.
            MobclickAgent.onEvent(SplashActivity.this, "entry_startup_activity_tb_main_count");
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("from", "toolbar");
            intent.putExtra("to", toFlag);
            startActivity(intent);
            finish();
        }
    }
}

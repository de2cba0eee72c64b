/*
 * Loads one placement's offers and reports the outcome to a listener. load hands fetchOffers to
 * HttpRequestTask.EXECUTOR, and fetchOffers builds a query from the static SdkSettings values plus
 * this ad's placement id and type, reads and parses the answer, and keeps the offers in OfferCache
 * and a SharedPreferences store. Its result, null or an error text, is then posted to the main
 * looper for the ListenerWrapper. SdkSettings must already hold the stored settings when load
 * runs, or the load fails for lack of a server address.
 */
package com.obrivio;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrivio.impl.core.SdkSettings;
import com.obrivio.impl.entry.ListenerWrapper;
import com.obrivio.impl.offer.OfferCache;
import com.obrivio.impl.request.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What the four ads share: loading a placement's offers from the offer server and telling the
 * ad's listener how it went.
 */
abstract class BatAd {

    private static final String TAG = BatAd.class.getName();

    /**
     * Held as the application context, so an ad the host keeps does not keep an Activity alive;
     * fetchOffers uses it to open the offer store.
     */
    private final Context context;

    private final String placementId;

    private final BatAdType type;

    private ListenerWrapper listener;

    BatAd(Context context, String placementId, BatAdType type) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        this.type = type;
    }

    /**
     * The field is read only when the result is delivered on the main thread, so a listener set
     * after load but before delivery still gets it; with none set, the result is dropped.
     */
    public void setAdListener(ListenerWrapper listener) {
        this.listener = listener;
    }

    /**
     * Asks the offer server on the shared pool, then reports on the main thread: loaded when the
     * answer holds at least one offer, else failed with the reason.
     */
    public void load() {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpRequestTask.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String error = fetchOffers();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (error == null) {
                            listener.onAdLoaded();
                        } else {
                            listener.onAdFailed(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends what init stored with the placement id and ad type, and keeps the offers in
     * OfferCache and the offer store. Returns null on success, else why it failed.
     */
    private String fetchOffers() {
        if (TextUtils.isEmpty(SdkSettings.apiUrl)) {
            return "no offer server address";
        }
        // appendParam leaves empty or null values out; adsNum is sent only above 0 and
        // downloadType only when set. For example, app key k, placement p, an interstitial and
        // nothing else set gives ?appkey=k&placementid=p&adtype=1.
        Uri.Builder uri = Uri.parse(SdkSettings.apiUrl).buildUpon();
        appendParam(uri, "appkey", SdkSettings.appKey);
        appendParam(uri, "channel", SdkSettings.channel);
        appendParam(uri, "adsnum", SdkSettings.adsNum > 0 ? String.valueOf(SdkSettings.adsNum) : null);
        appendParam(uri, "downloadtype", SdkSettings.downloadType == null ? null : SdkSettings.downloadType.toString());
        appendParam(uri, "creatives", SdkSettings.creatives);
        appendParam(uri, "placementid", placementId);
        appendParam(uri, "adtype", String.valueOf(type.getType()));

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            int status = connection.getResponseCode();
            // Any status but 200 fails with its code, such as "error status 400", and the body is
            // not read.
            if (status != HttpURLConnection.HTTP_OK) {
                return "error status " + status;
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while (null != (line = reader.readLine())) {
                body.append(line);
            }
            reader.close();

            // The answer must be a JSON object; a missing or empty "offers" array counts as
            // failure, so nothing is cached or stored then.
            JSONArray offers = new JSONObject(body.toString()).optJSONArray("offers");
            if (offers == null || offers.length() == 0) {
                return "no offers";
            }
            OfferCache.put(placementId, offers);
            // Stored under the placement id as JSON text, replacing what an earlier load of that
            // placement left.
            SharedPreferences.Editor editor = AdUtil.getSharedPreferences("sharedpreferences_obrivio_offers", context).edit();
            editor.putString(placementId, offers.toString());
            editor.commit();
            return null;
        } catch (JSONException e) {
            return "unreadable answer";
        } catch (Exception e) {
            LogUtil.out(TAG, "offer request failed " + e);
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one leaves the parameter out.
     */
    private static void appendParam(Uri.Builder uri, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            uri.appendQueryParameter(name, value);
        }
    }
}

package com.obrivio.impl.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrivio.AdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the requests that are waiting to be sent, URL to attempts left, in a SharedPreferences
 * store.
 */
public class RequestStore {

    private final SharedPreferences store;

    public RequestStore(Context context) {
        store = AdUtil.getSharedPreferences("sharedpreferences_obrivio_requests", context);
    }

    public synchronized void save(String url, int times) {
        store.edit().putInt(url, times).commit();
    }

    /**
     * Returns every stored request and removes them, so each is sent once a run and only the
     * failures come back.
     */
    public synchronized List<PendingRequest> loadAll() {
        List<PendingRequest> requests = new ArrayList<PendingRequest>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            requests.add(new PendingRequest(entry.getKey(), (Integer) entry.getValue()));
        }
        store.edit().clear().commit();
        return requests;
    }
}

/*
 * Sends GET requests through HttpRequestTask and keeps unsent or failed ones in RequestStore with
 * a retry count. fetch starts a request when a network is active and otherwise stores it with 3
 * tries. A failed request is stored again with one try fewer. run replays everything in the store
 * when online. One instance is built from the application context, and fetch and run synchronize
 * on the class.
 */
package com.obrivio.impl.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RequestDispatcher implements HttpRequestTask.Listener, Runnable {

    private Context context;

    private RequestStore store;

    private static RequestDispatcher instance = null;

    private static boolean running = false;

    private RequestDispatcher(Context context) {
        this.context = context;
        this.store = new RequestStore(context);
    }

    /**
     * Returns null for a null context; creation goes through the synchronized createInstance,
     * which checks instance again so two racing callers end up with the same object.
     */
    public static RequestDispatcher getInstance(Context context) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            instance = createInstance(context.getApplicationContext());
        }
        return instance;
    }

    public final void fetch(String url) {
        synchronized (RequestDispatcher.class) {
            // Every new URL starts with 3 attempts.
            PendingRequest request = new PendingRequest(url, 3);
            if (isNetworkAvailable(context)) {
                HttpRequestTask.start(request, this);
            } else {
                // While offline the request is only stored, keeping all 3 attempts for a later
                // run().
                store.save(url, 3);
            }
        }
    }

    private static synchronized RequestDispatcher createInstance(Context context) {
        if (instance == null) {
            instance = new RequestDispatcher(context.getApplicationContext());
        }
        return instance;
    }

    private static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if ((info != null) && (info.isConnected())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final void onFailure(PendingRequest request) {
        int times = request.retryTimes - 1;
        if (times > 0) {
            store.save(request.url, times);
        }
    }

    @Override
    public void run() {
        // The running flag makes a call that arrives while a replay is under way return at once;
        // finally resets it even if loading the store throws.
        if (running)
            return;

        running = true;

        synchronized (RequestDispatcher.class) {
            try {
                if (isNetworkAvailable(context)) {
                    // Tasks run asynchronously, so the lock covers only starting them; their
                    // failures come back later through onFailure.
                    for (PendingRequest request : store.loadAll())
                        HttpRequestTask.start(request, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                running = false;
            }
        }
    }
}

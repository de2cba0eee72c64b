/*
 * Performs one HTTP GET on a shared cached thread pool and reports failures through Listener.
 * start is the only way to create a task, because the constructor is private. The response body is
 * read line by line, but success has no callback; only onFailure exists.
 */
package com.obrivio.impl.request;

import com.obrivio.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequestTask implements Runnable {

    private static final String TAG = HttpRequestTask.class.getName();

    /**
     * A cached pool creates threads on demand and reuses idle ones, so every request starts
     * without waiting for others.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private PendingRequest request;

    private Listener listener;

    private HttpRequestTask(PendingRequest request, Listener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream stream = null;
        StringBuilder builder = new StringBuilder();
        BufferedReader reader;
        String line;

        try {
            URL url = new URL(request.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            // Connect timeout is 60 000 ms and read timeout 180 000 ms; hitting either throws into
            // the catch below and reports failure.
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(3 * 60 * 1000);
            connection.setRequestMethod("GET");

            // HttpURLConnection throws an IOException here for error statuses such as 404 or 500,
            // so those reach the catch rather than the status check that follows.
            stream = connection.getInputStream();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (listener != null)
                    listener.onFailure(request);
            }

            reader = new BufferedReader(new InputStreamReader(stream));

            // readLine drops line terminators, so the builder holds the lines joined with no
            // separators.
            while (null != (line = reader.readLine())) {
                builder.append(line);
            }

            LogUtil.out(TAG, "http:" + request.url);
        } catch (Exception e) {
            if (listener != null)
                listener.onFailure(request);
        } finally {
            // Runs on both paths, so the stream is closed and the connection released even after a
            // failure.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    public static void start(PendingRequest request, Listener listener) {
        EXECUTOR.execute(new HttpRequestTask(request, listener));
    }

    public interface Listener {

        void onFailure(PendingRequest request);
    }
}

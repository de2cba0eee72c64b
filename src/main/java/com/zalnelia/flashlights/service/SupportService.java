/*
 * A started service that creates the notification bar when created and unregisters it when
 * destroyed; it accepts no binding.
 */
package com.zalnelia.flashlights.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalnelia.flashlights.notification.NotificationBar;

/**
 * Keeps the status notification up while the app runs; sticky, so the system restarts it.
 */
public class SupportService extends Service {

    private NotificationBar notificationBar;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationBar = NotificationBar.initInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored, so a restart by the system with a null intent does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        notificationBar.unregister();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Keeps one object per process that owns the alarm receiver. Building it registers, on the
 * application context, a receiver for the "com.action.alarm.manager" broadcast that runs
 * RequestDispatcher each time the broadcast arrives.
 */
package com.obrivio.impl.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrivio.impl.request.RequestDispatcher;

/**
 * Singleton behind the repeating alarm. Its receiver makes RequestDispatcher replay the stored
 * requests each time the alarm fires.
 */
public final class AlarmScheduler {

    public static final String TAG = AlarmScheduler.class.getName();

    /**
     * Public so the instance can be dropped, after which getInstance builds one anew and registers
     * a new receiver.
     */
    public static AlarmScheduler instance;

    public Context context;

    public AlarmManager alarmManager;

    public PendingIntent pendingIntent;

    public BroadcastReceiver receiver;

    private AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RequestDispatcher.getInstance(context).run();
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter("com.action.alarm.manager"));
    }

    /**
     * Synchronized so two threads cannot each build one and register two receivers; only the first
     * caller's context is used.
     */
    public static synchronized AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }
        return instance;
    }
}

/*
 * Runs a START_STICKY service whose worker threads log a marker every ten seconds until onDestroy
 * sets the shared quit flag. On Android O and later, each start command first creates a
 * low-importance "push" notification channel and moves the service to the foreground with
 * notification id 1. The service cannot be bound, since onBind returns null.
 */
package com.tordetec.mobileums.integrate.backgroundservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.tordetec.mobileums.integrate.R;

public class pushService extends Service {

    /**
     * volatile so that writes made on the main thread in onDestroy and onStartCommand are seen by
     * the loop threads without locking.
     */
    volatile boolean mQuit;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("push", "======StopPushService()");
        // Every PushThread polls this flag, so each loop ends within one sleep period.
        mQuit = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From O, BootReciver starts this as a foreground service, which must call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_LOW));
            // The channel is created just above because a notification posted to the "push"
            // channel on O and later needs that channel to exist.
            startForeground(1, new Notification.Builder(this, "push").setSmallIcon(R.drawable.icon).build());
        }
        // Each start command starts another PushThread, and all of them share mQuit.
        mQuit = false;
        PushThread thread = new PushThread(this);
        thread.start();

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and so starts a fresh thread.
        return START_STICKY;
    }

    class PushThread extends Thread {
        pushService service;
        public PushThread(pushService service) {
            this.service = service;
        }

        public void run() {
            while (!mQuit) {
                Log.i("push","===================PUSH MESSAGE====================" );
                try {
                    // 10000 ms means one log line every 10 s; an interrupt is only printed, and
                    // the loop goes on checking mQuit.
                    sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}

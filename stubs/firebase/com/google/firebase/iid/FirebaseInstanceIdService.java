/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService.
 * The package registry this project builds from does not serve Firebase. An intent delivered to
 * this service (action com.google.firebase.INSTANCE_ID_EVENT) means the token was refreshed: it
 * calls onTokenRefresh off the main thread, as Firebase does.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseInstanceId.init(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					onTokenRefresh();
				} finally {
					stopSelf(startId);
				}
			}
		}).start();
		return START_NOT_STICKY;
	}

	public void onTokenRefresh() {
	}
}

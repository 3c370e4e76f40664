/*
 * Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService.
 * The package registry this project builds from does not serve Firebase, so this folder holds the
 * members the app calls. A push from the server is an intent with the string extra "msg" delivered
 * to the app's service; as in Firebase, the intent is handled off the main thread, one at a time.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

	private ExecutorService mExecutor;

	@Override
	public void onCreate() {
		super.onCreate();
		mExecutor = Executors.newSingleThreadExecutor();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (intent != null) {
						handleIntent(intent);
					}
				} finally {
					stopSelf(startId);
				}
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Messages already queued are still handled.
		mExecutor.shutdown();
		super.onDestroy();
	}

	/** Runs on the service's worker thread for each delivered intent. */
	public void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onDeletedMessages() {
	}

	public void onMessageSent(String msgId) {
	}

	public void onSendError(String msgId, Exception exception) {
	}
}

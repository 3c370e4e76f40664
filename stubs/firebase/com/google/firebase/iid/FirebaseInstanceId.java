/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId.
 * The package registry this project builds from does not serve Firebase. The token is made once on
 * this device (a random UUID) and kept in the app's preferences, so every later call returns the
 * same token. The application context is handed over by FirebaseInstanceIdService when it starts.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

	private static final String PREFS_NAME = "com.google.firebase.iid";
	private static final String KEY_TOKEN = "token";

	private static Context sContext;

	private final SharedPreferences mPrefs;

	private FirebaseInstanceId(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	static synchronized void init(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The token lives in the preferences, so each instance reads the same one. */
	public static synchronized FirebaseInstanceId getInstance() {
		if (sContext == null) {
			throw new IllegalStateException("FirebaseInstanceId is not initialized");
		}
		return new FirebaseInstanceId(sContext);
	}

	public String getToken() {
		synchronized (FirebaseInstanceId.class) {
			String token = mPrefs.getString(KEY_TOKEN, null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				mPrefs.edit().putString(KEY_TOKEN, token).commit();
			}
			return token;
		}
	}
}

/*
 * Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage.
 * The package registry this project builds from does not serve Firebase; this class wraps the
 * extras of a delivered push intent.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

	private final Bundle mBundle;

	public RemoteMessage(Bundle bundle) {
		mBundle = bundle;
	}

	/** The data payload: the string extras of the push. */
	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<>();
		for (String key : mBundle.keySet()) {
			Object value = mBundle.get(key);
			if (value instanceof String) {
				data.put(key, (String) value);
			}
		}
		return data;
	}
}

package com.tordetec.mobileums.integrate.util;

import android.util.Log;

import com.tordetec.mobileums.integrate.BuildOEM;

/**
 * App log. i, m (method-entry trace) and d are written only while
 * BuildOEM.OEM_OPTION.DEBUG_MODE is on; e is always written.
 */
public class PrintLog {

	private PrintLog() {
	}

	public static void i(String tag, String msg) {
		if (BuildOEM.OEM_OPTION.DEBUG_MODE) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/** Method-entry trace. */
	public static void m(String tag, String msg) {
		if (BuildOEM.OEM_OPTION.DEBUG_MODE) {
			Log.v(tag, "> " + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildOEM.OEM_OPTION.DEBUG_MODE) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}

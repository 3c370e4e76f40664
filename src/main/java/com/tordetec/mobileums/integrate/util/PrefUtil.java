/*
 * Reads and writes values in the app's default SharedPreferences. These are opened lazily from the
 * application context on first use and cached in a static field that every method shares. Getters
 * return the caller's default only when the key is absent, and setters write one key each and
 * commit synchronously. getWidgetId reads the app widget id from an Intent's extras.
 */
package com.tordetec.mobileums.integrate.util;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.tordetec.mobileums.integrate.IumsApp;

public class PrefUtil {
    /**
     * Set once by init() on first access and never cleared afterwards.
     */
    private static SharedPreferences mPref;

    private static void init() {
        if (mPref == null) {
            mPref = PreferenceManager.getDefaultSharedPreferences(IumsApp.getContext());
        }
    }

    public static String getString(String key, String defValue) {
        init();
        // Because of the contains check, the fallback passed to getString here is never used, and
        // defValue applies only to missing keys.
        if (mPref != null && mPref.contains(key)) {
            return mPref.getString(key, "");
        }
        return defValue;
    }

    public static int getInt(String key, int defValue) {
        init();
        if (mPref != null && mPref.contains(key)) {
            return mPref.getInt(key, 0);
        }
        return defValue;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        init();
        if (mPref != null && mPref.contains(key)) {
            return mPref.getBoolean(key, defValue);
        }
        return defValue;
    }

    public static void setValue(String key, int value) {
        init();
        SharedPreferences.Editor e = mPref.edit();
        e.putInt(key, value);
        // commit() writes before returning, and its boolean success result is discarded.
        e.commit();
    }

    public static void setValue(String key, boolean value) {
        init();
        SharedPreferences.Editor e = mPref.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    public static void setValue(String key, String value) {
        init();
        SharedPreferences.Editor e = mPref.edit();
        e.putString(key, value);
        e.commit();
    }

    public static int getWidgetId(Intent intent) {
        // Returns 0 when the intent has no extras, but INVALID_APPWIDGET_ID when extras exist
        // without the id key.
        int widgetId = 0;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        return widgetId;
    }

}

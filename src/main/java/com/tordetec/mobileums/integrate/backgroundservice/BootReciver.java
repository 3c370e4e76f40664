/*
 * Starts the push background service after the device boots, but only if the user has turned push
 * alarms on. On the boot-completed broadcast it reads an int flag from the private "pre"
 * preferences under "pushAlram". It launches pushService only when that flag equals
 * SharePref.PUSH_ALRAM_VALUE_YES. The service is started by explicit component name: as a
 * foreground service from Android O on, and as a plain service before that.
 */
package com.tordetec.mobileums.integrate.backgroundservice;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.tordetec.mobileums.integrate.common.SharePref;

public class BootReciver extends BroadcastReceiver {
    private final String SHARED_NAME = "pre";
    private final String SHARED_KEY = "pushAlram";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.i("push", "BOOT RECEIVER");
            if (getPushServiceFlag(context)) {
                startService(context);
            }
        }
    }

    public boolean getPushServiceFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An absent key reads as -1, so the service starts only when the stored value exactly
        // matches the YES constant.
        int pushFlag = prefs.getInt(SHARED_KEY, -1);

        if (pushFlag == SharePref.PUSH_ALRAM_VALUE_YES) {
            return true;
        }

        return false;
    }

    public void startService(Context context) {
        ComponentName name = new ComponentName(context.getPackageName(), pushService.class.getName());

        // From O on, startForegroundService requires the service to call startForeground soon
        // after starting, which pushService.onStartCommand does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent().setComponent(name));
        } else {
            context.startService(new Intent().setComponent(name));
        }
    }
}

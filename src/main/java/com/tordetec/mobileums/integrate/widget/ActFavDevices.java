/*
 * Configuration screen for a single-device home-screen widget, launched with the widget id in its
 * extras. It lists the favorite devices from the app database. When one is tapped, it builds that
 * widget's layout with the device name and a live-view button, then pushes it through
 * AppWidgetManager. It stores the chosen name in shared preferences under a per-widget key and
 * returns RESULT_OK to the host. Leaving without a choice returns the RESULT_CANCELED preset in
 * onCreate.
 */
package com.tordetec.mobileums.integrate.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;

public class ActFavDevices extends ActBasis implements AdapterView.OnItemClickListener {
    public static final String TAG = ActFavDevices.class.getSimpleName();

    /**
     * Name of the SharedPreferences file that holds the widget choices.
     */
    public static final String PREF_WIDGET_ID = "PREF_WIDGET_ID";
    /**
     * Prefix of the per-widget preference key; widget id 42 gives the key "DEVICE_NAME_42".
     */
    public static final String DEVICE_NAME = "DEVICE_NAME";

    private TextView tvDeviceFavTitle;
    private ListView lvFavDevices;
    private TextView tvFavDeviceEmpty;

    private AdapterFavConfigureDevice mAdapterFavDevices;
    private ArrayList<TableDataDevice> mArrFavDevices;

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or lacks the id, which
     * makes onCreate finish the activity.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private AppWidgetManager mAppWidgetMgr;
    private RemoteViews mRemoteView;

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fra_fav_configure_devices);

        mIntent = getIntent();
        Bundle extras = mIntent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // The result is preset to canceled, carrying the widget id, so that backing out tells the
        // host the setup did not complete; only onItemClick replaces it with RESULT_OK.
        setResult(RESULT_CANCELED, resultValue);

        if(mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() only schedules the close, so the remaining lines of onCreate still run.
            finish();
        }

        PrintLog.i(TAG, "mappwidgetid : "+ mAppWidgetId);

        tvDeviceFavTitle = (TextView) findViewById(R.id.tvDeviceFavTitle);
        lvFavDevices = (ListView) findViewById(R.id.lvFavDevices);
        tvFavDeviceEmpty = (TextView) findViewById(R.id.tvFavDevices_empty);
        lvFavDevices.setOnItemClickListener(this);

        getFavDevices();
    }

    /**
     * A null result from favoritDevice shows the empty-state text; any non-null list, even an
     * empty one, shows the ListView instead.
     */
    private void getFavDevices(){
        mArrFavDevices = new ArrayList<TableDataDevice>();
        mArrFavDevices = TableDataDevice.favoritDevice(ActFavDevices.this, mIumsApp.getSQLiteDb());

        if(mArrFavDevices != null) {
            tvFavDeviceEmpty.setVisibility(TextView.GONE);
            lvFavDevices.setVisibility(ListView.VISIBLE);
            mAdapterFavDevices = new AdapterFavConfigureDevice(ActFavDevices.this, R.layout.adapter_fav_configure_device_row, mArrFavDevices);

            lvFavDevices.setAdapter(mAdapterFavDevices);
        } else {
            tvFavDeviceEmpty.setVisibility(TextView.VISIBLE);
            lvFavDevices.setVisibility(ListView.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        final Context context = ActFavDevices.this;
        AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(this);
        Intent liveIntent = new Intent(context, DeviceWidgetSingle.class);
        // The action embeds the widget id, so widget 42 gets "…ACTION_LIVE_42". PendingIntent
        // matching compares actions but not extras, so every widget gets its own broadcast even
        // though all use request code 0.
        liveIntent.setAction("com.tordetec.mobileums.integrate.ACTION_LIVE_" + mAppWidgetId);
        PendingIntent liveIntentFire = PendingIntent.getBroadcast(context, 0, liveIntent, PendingIntent.FLAG_IMMUTABLE);

        final String deviceName;
        // The position indexes the adapter, which wraps mArrFavDevices.
        deviceName = mAdapterFavDevices.getItem(position).device_name;

        RemoteViews views;

        // The layout depends on IumsApp.mOemAppName, and any unmatched name falls back to
        // device_widget_single. Every layout used here must contain btDeviceSingleWidget and
        // tvDeviceSingleWidgetName.
        if (IumsApp.mOemAppName.equals("mdviewer")) {
            views = new RemoteViews(getPackageName(), R.layout.device_widget_single_md);
        } else if (IumsApp.mOemAppName.equals("specoplayer")) {
            views = new RemoteViews(getPackageName(), R.layout.device_widget_single_ralvivel);
        } else if (IumsApp.mOemAppName.equals("mgate")) {
            views = new RemoteViews(getPackageName(), R.layout.device_widget_single_tnh);
        } else {
            views = new RemoteViews(getPackageName(), R.layout.device_widget_single);
        }
        views.setOnClickPendingIntent(R.id.btDeviceSingleWidget, liveIntentFire);
        // RemoteViews calls TextView.setText by its method name inside the host process.
        views.setCharSequence(R.id.tvDeviceSingleWidgetName,
                "setText", deviceName);
        appWidgetMgr.updateAppWidget(mAppWidgetId, views);



        SharedPreferences.Editor pref =
                context.getSharedPreferences(PREF_WIDGET_ID,
                        Context.MODE_PRIVATE).edit();
        // apply() writes the preference asynchronously; the key follows the DEVICE_NAME pattern
        // above.
        pref.putString(DEVICE_NAME + "_" + mAppWidgetId, deviceName);
        pref.apply();

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                mAppWidgetId);
        // The same widget id goes back with RESULT_OK so the host keeps the widget it placed.
        setResult(RESULT_OK, resultValue);
        finish();
    }


}

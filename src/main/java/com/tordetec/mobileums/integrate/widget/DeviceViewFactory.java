/*
 * Supplies the rows of the device-list widget. onDataSetChanged reloads the favorite devices from
 * the DbQuery database into mArrDevices. getCount and getViewAt then serve those rows to the host.
 * Each row gets a fill-in intent carrying ACTION_LIVE plus the device name, address and port. The
 * host merges it into the template PendingIntent that DeviceWidget sets on the list, so a tap
 * reaches DeviceWidget.onReceive. The favorite-device callback runs the same reload.
 */
package com.tordetec.mobileums.integrate.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;

public class DeviceViewFactory extends ActBasis implements
        RemoteViewsService.RemoteViewsFactory, ActDevices.interfaceFavoriteDevice {

    private static final String TAG = DeviceViewFactory.class.getSimpleName();
    private int appWidgetId;

    private Context mContext;

    public ArrayList<TableDataDevice> mArrDevices;

    public DBHandler mDbHandler;

    public DeviceViewFactory(Context aContext, Intent aIntent) {
        super();
        mContext = aContext;
        // Falls back to INVALID_APPWIDGET_ID when the intent lacks the extra.
        appWidgetId = aIntent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        mDbHandler = new DBHandler(mContext);
    }

    /**
     * Replaces mArrDevices wholesale with the result of favoritDevice; a null result leaves the
     * field null, and every reader treats that as zero rows.
     */
    public void onUpdateDeviceData() {
        PrintLog.m(TAG, "onUpdateDeviceData");
        SQLiteDatabase db = DbQuery.getInstance(mContext).getDb();

        mArrDevices = new ArrayList<TableDataDevice>();
        mArrDevices = TableDataDevice.favoritDevice(mContext, db);

        if (mArrDevices == null || mArrDevices.size() == 0)
            PrintLog.i(TAG, "list size 0");
        else
            PrintLog.i(TAG, "list size : " + mArrDevices.size());

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {

        // The host calls this before it reads the count or the rows, so the list is loaded here.
        onUpdateDeviceData();

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        // Both null and empty give 0, so the host never asks getViewAt for a row of a null list.
        if (mArrDevices == null || mArrDevices.size() == 0)
            return 0;
        else
            return mArrDevices.size();
    }

    /**
     * The position is between 0 and getCount()-1. Each call builds a fresh RemoteViews from
     * device_widget_item, reading the current mArrDevices.
     */
    @Override
    public RemoteViews getViewAt(int position) {
        final RemoteViews views = new RemoteViews(mContext.getPackageName(),
                R.layout.device_widget_item);

        views.setTextViewText(R.id.tvDeviceName, mArrDevices.get(position).device_name);
        views.setTextViewText(R.id.tvIpName, mArrDevices.get(position).addr);

        final Intent intent = new Intent();
        intent.setAction(DeviceWidget.ACTION_LIVE);
        Bundle bundle = new Bundle();

        // These keys must match the ones DeviceWidget.onReceive reads back.
        bundle.putString(DeviceWidget.EXTRAS_DEVICE, mArrDevices.get(position).device_name);
        bundle.putString(DeviceWidget.EXTRAS_ADDR, mArrDevices.get(position).addr);
        bundle.putInt(DeviceWidget.EXTRAS_PORT, mArrDevices.get(position).port);

        intent.putExtras(bundle);

        // Only this fill-in intent is attached per row; the host merges it into the list's
        // template PendingIntent when layout_widget is tapped.
        views.setOnClickFillInIntent(R.id.layout_widget, intent);

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the row positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onUpdateFavDevice() {
        onUpdateDeviceData();
    }

}

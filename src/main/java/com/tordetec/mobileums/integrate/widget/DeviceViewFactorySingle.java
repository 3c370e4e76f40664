/*
 * Row source for the single-device widget collection, built like DeviceViewFactory but with
 * logging. onDataSetChanged and the favorite-device callback both reload mArrDevices from the
 * DbQuery database. getViewAt renders each device with device_widget_item. It attaches a fill-in
 * intent with ACTION_LIVE and the name, address and port, which the host merges into the
 * collection's template PendingIntent. onDestroy serves as both the factory hook and the ActBasis
 * override, and forwards to the superclass.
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

public class DeviceViewFactorySingle extends ActBasis implements
        RemoteViewsService.RemoteViewsFactory, ActDevices.interfaceFavoriteDevice {

    private static final String TAG = DeviceViewFactorySingle.class
            .getSimpleName();
    private int appWidgetId;

    private Context mContext;

    public ArrayList<TableDataDevice> mArrDevices;

    public DBHandler mDbHandler;

    public DeviceViewFactorySingle(Context aContext, Intent aIntent) {
        super();
        mContext = aContext;
        // INVALID_APPWIDGET_ID is used when the intent has no widget id extra.
        appWidgetId = aIntent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        mDbHandler = new DBHandler(mContext);
    }

    /**
     * The list is replaced, not merged; a null result from favoritDevice stays null, and getCount
     * reports it as 0.
     */
    public void onUpdateDeviceData() {
        PrintLog.m(TAG, "onupdatedevicedata");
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

        PrintLog.m(TAG, "onDataSetchanged single");
        // The host calls this before reading rows, so mArrDevices is current when getCount and
        // getViewAt run.
        onUpdateDeviceData();

    }

    @Override
    public void onDestroy() {
        // The method implements RemoteViewsFactory.onDestroy and also overrides the ActBasis one,
        // so this call runs the superclass teardown.
        super.onDestroy();
    }

    @Override
    public int getCount() {

        // A null list and an empty list both report zero rows, which keeps getViewAt from being
        // called on null.
        if (mArrDevices == null || mArrDevices.size() == 0)
            return 0;
        else
            return mArrDevices.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        PrintLog.m(TAG, "getViewAt");
        final RemoteViews views = new RemoteViews(mContext.getPackageName(),
                R.layout.device_widget_item);

        views.setTextViewText(R.id.tvDeviceName, mArrDevices.get(position).device_name);
        views.setTextViewText(R.id.tvIpName, mArrDevices.get(position).addr);

        final Intent intent = new Intent();
        intent.setAction(DeviceWidget.ACTION_LIVE);
        Bundle bundle = new Bundle();

        // The extras use the DeviceWidget keys, so onReceive finds the device by name, address and
        // port.
        bundle.putString(DeviceWidget.EXTRAS_DEVICE, mArrDevices.get(position).device_name);
        bundle.putString(DeviceWidget.EXTRAS_ADDR, mArrDevices.get(position).addr);
        bundle.putInt(DeviceWidget.EXTRAS_PORT, mArrDevices.get(position).port);

        intent.putExtras(bundle);

        // The intent is merged into the template PendingIntent the host holds for the collection;
        // the row itself carries no PendingIntent.
        views.setOnClickFillInIntent(R.id.layout_widget, intent);

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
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
        PrintLog.m(TAG, "onUpdateFavDevice");
        onUpdateDeviceData();
    }

}

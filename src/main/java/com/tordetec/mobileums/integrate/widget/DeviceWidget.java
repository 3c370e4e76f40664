/*
 * Home-screen widget provider for the favorite-device list. onUpdate binds each widget's ListView
 * to WidgetService and attaches a template broadcast aimed back at this provider. When a row is
 * tapped, onReceive gets ACTION_LIVE with that row's name, address and port. It looks up the
 * stored credentials and fills the application-wide DeviceInfo with connection settings, then
 * starts ActLiveView. Every broadcast, ACTION_LIVE included, is also passed to
 * AppWidgetProvider.onReceive, which dispatches the standard widget callbacks.
 */
package com.tordetec.mobileums.integrate.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import java.util.ArrayList;

public class DeviceWidget extends AppWidgetProvider {

    private static final String TAG = DeviceWidget.class.getSimpleName();

    /**
     * Action shared by the template PendingIntent below and the fill-in intents of both view
     * factories.
     */
    public static final String ACTION_LIVE = "ACTION_LIVE";

    /**
     * Extra keys; the factories write the device, addr and port keys into each row's fill-in
     * intent.
     */
    public static final String EXTRAS_DEVICE = "device";
    public static final String EXTRAS_ADDR = "addr";
    public static final String EXTRAS_PORT = "port";
    public static final String EXTRAS_ID = "id";
    public static final String EXTRAS_PW = "pw";

    private Context mContext;
    public IumsApp mIumsApp;

    @Override
    public void onReceive(Context aContext, Intent aIntent) {

        if (aIntent.getAction().equals(ACTION_LIVE)) {
            String device = aIntent.getExtras().getString(EXTRAS_DEVICE);
            String addr = aIntent.getExtras().getString(EXTRAS_ADDR);
            int port = aIntent.getExtras().getInt(EXTRAS_PORT);
            // Credentials are not carried in the click intent but fetched by matching all three
            // values. With no match, id and pw stay null, and string concatenation then makes auth
            // "null:null".
            TableDataDevice favDevice = findFavDevice(aContext, device, addr, port);
            String id = favDevice != null ? favDevice.site_id : null;
            String pw = favDevice != null ? favDevice.site_pw : null;

            // Only when this provider instance has no reference yet does it take the IumsApp
            // application object and give it a new DeviceInfo. Otherwise the existing DeviceInfo
            // is overwritten field by field.
            if (mIumsApp == null) {
                mIumsApp = (IumsApp) aContext.getApplicationContext();
                mIumsApp.mDeviceInfo = new DeviceInfo();
            }

            // For example, addr "a.b" with port 80 gives "a.b:80".
            String portAddr = addr + ":" + Integer.toString(port);

            mIumsApp.mDeviceInfo.deviceName = device;
            mIumsApp.mDeviceInfo.address = portAddr;
            mIumsApp.mDeviceInfo.auth = id + ":" + pw;
            mIumsApp.mDeviceInfo.mode = 0;
            mIumsApp.mDeviceInfo.timestamp = 0;
            mIumsApp.mDeviceInfo.channelMask = 0;
            mIumsApp.mDeviceInfo.temMinute = false;
            mIumsApp.mDeviceInfo.oneChannel = false;
            mIumsApp.mDeviceInfo.p2pConnMode = 0;
            mIumsApp.mDeviceInfo.isPlayback = false;
            mIumsApp.mDeviceInfo.isStreamQuality = false;
            // misEnsDisable true gives isVoMerge 0; false gives 1.
            if (mIumsApp.misEnsDisable)
                mIumsApp.mDeviceInfo.isVoMerge = 0;
            else
                mIumsApp.mDeviceInfo.isVoMerge = 1;
            mIumsApp.mDeviceInfo.splitScreenMode = 4;

            mIumsApp.mDeviceInfo.isExternalPlayback = true;
            // an address without a dot is treated as a P2P id
            if (portAddr.indexOf('.') == -1) {
                mIumsApp.mDeviceInfo.protocol = "P2P";
            } else {
                mIumsApp.mDeviceInfo.protocol = "rtsp";
            }

            final Intent liveView = new Intent(aContext, ActLiveView.class);
            // NEW_TASK is required because a broadcast receiver's context is not an Activity.
            liveView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aContext.startActivity(liveView);
        } else if (aIntent.getAction().equals(
                AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {

        } else if (aIntent.getAction().equals(
                AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

        }

        // The superclass dispatches APPWIDGET_UPDATE and similar actions to onUpdate and the other
        // callbacks; the empty branches above leave that to it.
        super.onReceive(aContext, aIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        for (int index = 0; index < appWidgetIds.length; ++index) {

            // Each widget id gets its own views and its own remote adapter intent.
            RemoteViews views = initViews(context, appWidgetIds[index]);

            Intent liveIntent = new Intent(context, DeviceWidget.class);
            liveIntent.setAction(DeviceWidget.ACTION_LIVE);
            liveIntent.setData(Uri.parse(liveIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // FLAG_MUTABLE lets the host merge each row's fill-in extras into this template;
            // FLAG_UPDATE_CURRENT refreshes any existing matching PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, liveIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.lvWidgetDevice, pendingIntent);

            appWidgetManager.updateAppWidget(appWidgetIds[index], views);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    /**
     * Scans the favorite list in order and returns the first entry whose name, address and port
     * all match. A null list or no match returns null.
     */
    private static TableDataDevice findFavDevice(Context context, String device, String addr, int port) {
        SQLiteDatabase db = DbQuery.getInstance(context).getDb();
        ArrayList<TableDataDevice> devices = TableDataDevice.favoritDevice(context, db);
        if (devices != null) {
            for (TableDataDevice item : devices) {
                if (TextUtils.equals(item.device_name, device)
                        && TextUtils.equals(item.addr, addr) && item.port == port) {
                    return item;
                }
            }
        }
        return null;
    }

    private RemoteViews initViews(Context context, int appWidgetId) {

        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.device_widget);
        Intent intent = new Intent(context, WidgetService.class);

        // Add the app widget id to the intent extras.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so the widget id is copied into the data URI. Different
        // widgets then get distinct intents, and each gets its own factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // Set up the RemoteViews object to use a RemoteViews adapter.
        // This adapter connects
        // to a RemoteViewsService through the specified intent.
        // This is how you populate the data.
        views.setRemoteAdapter(appWidgetId, R.id.lvWidgetDevice, intent);

        return views;
    }
}

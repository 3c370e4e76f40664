/*
 * Home-screen widget that shows one saved device name per widget instance and opens that device's
 * live view when tapped. Each widget id is linked to a device name stored under "DEVICE_NAME_<id>"
 * in the PREF_WIDGET_ID preferences. onUpdate and the APPWIDGET_UPDATE branch of onReceive reload
 * that name from the device table, follow a rename, store it back, and rebuild the views with a
 * click broadcast whose action carries the widget id. The click branch of onReceive fills the
 * application's shared DeviceInfo from the device table and starts ActLiveView. onEnabled
 * schedules a repeating 5-second broadcast to this class, and onDisabled cancels it.
 */
package com.tordetec.mobileums.integrate.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

public class DeviceWidgetSingle extends AppWidgetProvider {
	private final static String TAG = DeviceWidgetSingle.class.getSimpleName();
	/**
	 * Filled in lazily from the context's application object; a fresh DeviceInfo is attached at
	 * that moment.
	 */
	public IumsApp mIumsApp;
	public final static String ACTION_LIVE_SINGLE = "com.tordetec.mobileums.integrate.ACTION_LIVE";
	private RemoteViews views  = null;
	private static final int RESULT_OK = -1;


	@Override
	public void onEnabled(Context context) {
		Intent intent;
		PrintLog.i(TAG, "onEnabled");
		intent = new Intent( context, DeviceWidgetSingle.class );
		intent.putExtra( "mode", "time" );
		PendingIntent pendingIntent = PendingIntent.getBroadcast( context,0,intent,PendingIntent.FLAG_IMMUTABLE ); // 알람 발생 시 실행될 인텐트 선언
		AlarmManager manager = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE ); // 알람 매니저 객체 선언
		// The first alarm fires at once, then every 5000 ms, and RTC_WAKEUP wakes the device for
		// each one.
		manager.setRepeating( AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5000, pendingIntent ); // 인텐트가 발생될 때까지 알람 매니저 설정
		
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String deviceName ="";
		
		// The widget id follows ACTION_LIVE_SINGLE and the "_", so "...ACTION_LIVE_12" gives
		// widget id 12. A suffix that is not a number makes parseInt throw.
		if (intent.getAction().startsWith(ACTION_LIVE_SINGLE + "_")) {
			String action = intent.getAction();
			
			// the widget id follows the "ACTION_LIVE_" prefix
			int appWidgetId = Integer.parseInt( action.substring(ACTION_LIVE_SINGLE.length() + 1) );

			SharedPreferences pref = context.getSharedPreferences("PREF_WIDGET_ID", Context.MODE_PRIVATE);
			// With no stored name, the empty string is what gets looked up in the device table.
			deviceName = pref.getString("DEVICE_NAME_"+appWidgetId, "");

			if( mIumsApp == null ) {
				mIumsApp = (IumsApp)context.getApplicationContext();
				mIumsApp.mDeviceInfo = new DeviceInfo();
			}
			
			TableDataDevice tableDevInfo = TableDataDevice.loadDataDeviceSelected(context, mIumsApp.getSQLiteDb(), deviceName);
			// Kept as "addr:port"; the same string decides the protocol further down.
			String address = tableDevInfo.addr+":"+tableDevInfo.port;

			mIumsApp.mDeviceInfo.deviceName = tableDevInfo.device_name;
			mIumsApp.mDeviceInfo.address = address;
			// Credentials are joined as "site_id:site_pw".
			mIumsApp.mDeviceInfo.auth = tableDevInfo.site_id+":"+tableDevInfo.site_pw;
			// The remaining playback fields are reset so values left by an earlier view do not
			// carry into this live session.
			mIumsApp.mDeviceInfo.mode = 0;
			mIumsApp.mDeviceInfo.timestamp = 0;
			mIumsApp.mDeviceInfo.channelMask = 0;
			mIumsApp.mDeviceInfo.temMinute = false;
			mIumsApp.mDeviceInfo.oneChannel = false;
			mIumsApp.mDeviceInfo.p2pConnMode = 0;
			mIumsApp.mDeviceInfo.isPlayback = false;
			mIumsApp.mDeviceInfo.isStreamQuality = false;
			
			// isVoMerge is 0 when misEnsDisable is set and 1 otherwise.
			if(mIumsApp.misEnsDisable){
				mIumsApp.mDeviceInfo.isVoMerge = 0;
			}
			else
				mIumsApp.mDeviceInfo.isVoMerge = 1;
			mIumsApp.mDeviceInfo.splitScreenMode = 4;
			mIumsApp.mDeviceInfo.isExternalPlayback = true;

			// Any dot selects rtsp, as with a dotted IPv4 host; a bare id such as "ABC123:9000"
			// has none and selects P2P.
			if(address.indexOf('.') == -1 ) // P2P
				mIumsApp.mDeviceInfo.protocol = "P2P";
			else
				mIumsApp.mDeviceInfo.protocol = "rtsp"; // rtsp

			Intent liveView = new Intent( context, ActLiveView.class );
			// A receiver context is not an activity, so starting an activity from it needs
			// NEW_TASK.
			liveView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(liveView);

		}
		else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
			if( mIumsApp == null ) {
				mIumsApp = (IumsApp)context.getApplicationContext();
				mIumsApp.mDeviceInfo = new DeviceInfo();
			}
			try {
				AppWidgetManager awm = AppWidgetManager.getInstance(mIumsApp);
				// Every widget of this provider is redrawn, not only the ids named in the
				// broadcast.
				int[] awIds = awm.getAppWidgetIds(new ComponentName(context, getClass()));
				for (int appWidgetId : awIds) {
					PrintLog.i( TAG, "appwidget id : " + appWidgetId );
					SharedPreferences pref = context.getSharedPreferences("PREF_WIDGET_ID", Context.MODE_PRIVATE);
					deviceName = pref.getString("DEVICE_NAME_"+appWidgetId, "");
					PrintLog.i( TAG, "buttontext1111 : " + deviceName );
					TableDataDevice tableDevInfo = TableDataDevice.loadDataDeviceSingleWidget(context, mIumsApp.getSQLiteDb(), deviceName);
					// A widget with no stored device name is skipped; the remaining widgets are
					// still redrawn.
					if(deviceName.length() <= 0)
						continue;
					// Follows a rename: a stored "Shop" whose row now has device_before_name
					// "Shop" and device_name "Shop1" becomes "Shop1".
					if(deviceName.equals(tableDevInfo.device_before_name))
						deviceName = tableDevInfo.device_name;
					// Writing the name back lets the next tap find the renamed device.
					pref.edit().putString("DEVICE_NAME_" + appWidgetId,	deviceName).apply();

					// The layout is picked by IumsApp.mOemAppName, and any unlisted name gets the
					// default layout.
					if(IumsApp.mOemAppName.equals("mdviewer")){
						views =  new RemoteViews(context.getPackageName(),
								R.layout.device_widget_single_md);
					}
					else if(IumsApp.mOemAppName.equals("specoplayer")){
						views =  new RemoteViews(context.getPackageName(),
								R.layout.device_widget_single_ralvivel);
					}
					else if(IumsApp.mOemAppName.equals("mgate")){
						views =  new RemoteViews(context.getPackageName(),
								R.layout.device_widget_single_tnh);
					}
					else{
						views =  new RemoteViews(context.getPackageName(),
								R.layout.device_widget_single);
					}

					Intent wintent = new Intent(context, DeviceWidgetSingle.class);
					// Calls setText by reflection, with the same effect as setTextViewText in
					// onUpdate.
					views.setCharSequence( R.id.tvDeviceSingleWidgetName, "setText", deviceName );


					// The widget id rides in the action, and the click branch of onReceive parses
					// it back.
					views.setOnClickPendingIntent(R.id.btDeviceSingleWidget, getPendingSelfIntent(context, ACTION_LIVE_SINGLE+"_"+appWidgetId));

					AppWidgetManager.getInstance(mIumsApp).updateAppWidget(appWidgetId,  views);
				}
			}catch (NullPointerException e){
				e.printStackTrace();
			}
		}
	}

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        PrintLog.m(TAG, "onUpdate : "+appWidgetIds.length);
        for (int appWidgetId : appWidgetIds) {
            SharedPreferences pref = context.getSharedPreferences("PREF_WIDGET_ID", Context.MODE_PRIVATE);
            String deviceName = pref.getString("DEVICE_NAME_"+appWidgetId, "");

            // Uses the same single-widget lookup and rename handling as the update branch of
            // onReceive.
            final TableDataDevice tableDevInfo = TableDataDevice.loadDataDeviceSingleWidget(context, mIumsApp.getSQLiteDb(), deviceName);

            if(deviceName.equals(tableDevInfo.device_before_name))
                deviceName = tableDevInfo.device_name;
            SharedPreferences.Editor edit	= pref.edit();
			edit.putString("DEVICE_NAME_" + appWidgetId,	deviceName);
			edit.apply();

            if(IumsApp.mOemAppName.equals("mdviewer")){
                views =  new RemoteViews(context.getPackageName(),R.layout.device_widget_single_md);
            }
            else if(IumsApp.mOemAppName.equals("specoplayer")){
                views =  new RemoteViews(context.getPackageName(),R.layout.device_widget_single_ralvivel);
            }
            else if(IumsApp.mOemAppName.equals("mgate")){
                views =  new RemoteViews(context.getPackageName(),R.layout.device_widget_single_tnh);
            }
            else{
                views =  new RemoteViews(context.getPackageName(),R.layout.device_widget_single);
            }
            Intent wintent = new Intent(context, DeviceWidgetSingle.class);

            views.setTextViewText(R.id.tvDeviceSingleWidgetName, deviceName);

            views.setOnClickPendingIntent(R.id.btDeviceSingleWidget, getPendingSelfIntent(context, ACTION_LIVE_SINGLE+"_"+appWidgetId));

            appWidgetManager.updateAppWidget(appWidgetId,  views);
        }
    }

    /**
     * All of these share request code 0, but the action differs per widget id, so the system keeps
     * a separate PendingIntent for each.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, DeviceWidgetSingle.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 			PendingIntent.FLAG_IMMUTABLE
        );
    }

	/**
	 * Rebuilds only the bare layout; these views set neither the device name nor the click intent.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		RemoteViews optionViews;
		if(IumsApp.mOemAppName.equals("mdviewer")){
			optionViews =  new RemoteViews(context.getPackageName(),
					R.layout.device_widget_single_md);
		}
		else if(IumsApp.mOemAppName.equals("specoplayer")){
			optionViews =  new RemoteViews(context.getPackageName(),
					R.layout.device_widget_single_ralvivel);
		}
		else if(IumsApp.mOemAppName.equals("mgate")){
			optionViews =  new RemoteViews(context.getPackageName(),
					R.layout.device_widget_single_tnh);
		}
		else{
			optionViews =  new RemoteViews(context.getPackageName(),
					R.layout.device_widget_single);
		}
		appWidgetManager.updateAppWidget(appWidgetId,  optionViews);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Only logs the count; nothing else is done for the removed ids.
		PrintLog.m(TAG, "onDeleted : "+appWidgetIds.length);
		
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		AlarmManager manager = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE ); // 알람 매니저 객체 선언
		// Matches the intent from onEnabled (same class, request code 0, no action; extras are
		// ignored in matching), so cancel finds that alarm.
		Intent it = new Intent( context, DeviceWidgetSingle.class ); // 알람 발생 시 실행될 인텐트 선언
		PendingIntent pendingIntent = PendingIntent.getBroadcast( context,0,it,PendingIntent.FLAG_IMMUTABLE );
		manager.cancel(pendingIntent);
		// The PendingIntent itself is cancelled as well, not just the alarm.
		pendingIntent.cancel();
	}
}

/*
 * Shows an alarm popup for the push event held in the static PushMsg fields, or, when started with
 * the "noDialog" extra, loads the newest stored event and its device from the database into
 * mIumsApp.mDeviceInfo and finishes. On resume, getReceiveMessage checks PushMsg, optionally
 * vibrates and builds the popup through setAlertDialog. The popup's RUN button fills mDeviceInfo
 * from PushMsg via setLiveViewData and opens ActLiveView. The dialog is kept in the static
 * mPushDialog, which is shared by every instance and cleared whenever the activity is finished or
 * destroyed.
 */
package com.ralvivel.specoplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.ActLiveView;
import com.tordetec.mobileums.integrate.net.NetworkStatusCheck;
import com.tordetec.mobileums.integrate.push.PushMsg;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.util.FormatUtil;

public class ShowMessageActivity extends ActBasis {

	private final static String TAG = "ShowMessageActivity";

    PushXMLManager mPushXMLManager;
    PowerManager mPowerManager;
    PowerManager.WakeLock mPowerWakeLock;

    /**
     * Static so that a new push can dismiss a popup left by another instance of this activity
     * before showing its own.
     */
    public static AlertDialog mPushDialog;

	private PushEventTime pushEventTime = new PushEventTime();

	private NetworkStatusCheck netStatus;

	// 푸시 받는 곳.
	String _device_name = null;
	String _ip = null;
	int _port = 0;
	String _id = null;
	String _pass = null;

	String event_msg = "";
	private Context mContext;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if((intent != null) && intent.getExtras() != null) {
			Bundle b = intent.getExtras();
			String msg = b.getString("msg");
		}

        mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);

        mPushXMLManager = new PushXMLManager(this);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The database path skips the popup entirely and closes the activity at once.
		if (getIntent().getBooleanExtra("noDialog", false)){
			loadDBPlay();
			finish();
		} else {
			// The lock-screen flags are added only when the screen is off and the screen-off popup
			// preference is set, so the alarm can wake the device and show over the keyguard.
			if (!(mPowerManager.isScreenOn()) && mPushXMLManager.getPushScreenOffPopup()) {
				setTheme(android.R.style.Theme_Black);

				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
						WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
		}
    }

	@Override
	protected void onResume() {
		super.onResume();

		getReceiveMessage();
	}

	/**
	 * An empty or null message, or an empty channel list, closes the activity. Otherwise the
	 * device fields are copied from PushMsg, and a popup is built only if the port is non-zero and
	 * the name and IP are non-null.
	 */
	private void getReceiveMessage() {
		String pushMsg = PushMsg.pushMsg;
		event_msg = pushMsg;
		if(pushMsg == null || pushMsg.equals("")) {
			finish();
			return;
		}

		if(PushMsg.mPushChannelArrayList.size() > 0) {
			// validation 처리 필요 할 듯.

			_device_name = PushMsg.deviceName;
			_ip = PushMsg.ip;
			_port = PushMsg.port;
			_id = PushMsg.id;
			_pass = PushMsg.pass;


			if (_port != 0 && _device_name != null && _ip != null) {

				mContext = ShowMessageActivity.this;

				if (mPushXMLManager.getPushVibe()) {
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(800L);
				}

				if (mPushDialog == null) {

					if (!(mContext instanceof ActLiveView))
						setAlertDialog(getEventMsgIcon(event_msg));

				} else {

					// Any popup that is still showing is dismissed first, so only one alarm dialog
					// is visible at a time.
					if (mPushDialog != null && mPushDialog.isShowing()) {
						mPushDialog.dismiss();
						mPushDialog = null;
					}

					if (!(mContext instanceof ActLiveView))
						setAlertDialog(getEventMsgIcon(event_msg));
				}
			}
		} else {
			finish();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}
	
	/**
	 * The checks run in order, and the first match wins, so a message containing both the
	 * VIDEOLOSS and MOTION texts gets the video-loss icon. SENSOR_OFF and SENSOR_R_OFF are tested
	 * before SENSOR, so a message matching both gets the sensor-off icon. If nothing matches, the
	 * app icon is used. The event must be non-null, which getReceiveMessage ensures.
	 */
	private int getEventMsgIcon(String event) {
		
		int imgId = R.drawable.icon_alarm;

		if(event.indexOf(getResources().getString(R.string.VIDEOLOSS)) > -1) {
			imgId = R.drawable.icon_videoloss;			
		} else if(event.indexOf(getResources().getString(R.string.MOTION)) > -1) {
			imgId = R.drawable.icon_motion;			
		} else if(event.indexOf(getResources().getString(R.string.SENSOR_OFF)) > -1 || 
			event.indexOf(getResources().getString(R.string.SENSOR_R_OFF)) > -1) {
			imgId = R.drawable.icon_sensor_off;
		} else if(event.indexOf(getResources().getString(R.string.SENSOR)) > -1) {
			imgId = R.drawable.icon_sensor;			
		} else if(event.indexOf(getResources().getString(R.string.ALARM)) > -1 ||
			event.indexOf(getResources().getString(R.string.FIRE)) > -1) {
			imgId = R.drawable.icon_alarm;			
		} else {
			imgId = R.drawable.icon;
		}
		
		return imgId;		
	}
	
	private void setLiveViewData() {
		
		mIumsApp.mDeviceInfo = new DeviceInfo();
		_device_name = PushMsg.deviceName;
		_ip = PushMsg.ip;
		_port = PushMsg.port;
		_id = PushMsg.id;
		_pass = PushMsg.pass;

		String address = _ip + ":" + _port;
		String auth = _id + ":" + _pass;

		mIumsApp.mDeviceInfo = new DeviceInfo();
		mIumsApp.mDeviceInfo.deviceName = _device_name;
		mIumsApp.mDeviceInfo.address = address;
		mIumsApp.mDeviceInfo.auth = auth;

		if(_ip.indexOf('.') == -1) {			
			mIumsApp.mDeviceInfo.protocol = "P2P";
		} else {
			mIumsApp.mDeviceInfo.protocol = "rtsp";
		}
		
		mIumsApp.mDeviceInfo.mode = 0;
		mIumsApp.mDeviceInfo.timestamp = 0;
		mIumsApp.mDeviceInfo.channelMask = 0;
		mIumsApp.mDeviceInfo.temMinute = false;
		mIumsApp.mDeviceInfo.oneChannel = false;
		mIumsApp.mDeviceInfo.p2pConnMode = 0;
		mIumsApp.mDeviceInfo.isPlayback = false;
		mIumsApp.mDeviceInfo.isStreamQuality = false;

		if(mIumsApp.misEnsDisable) {
			mIumsApp.mDeviceInfo.isVoMerge = 0;
		} else {
			mIumsApp.mDeviceInfo.isVoMerge = 1;
		}
		// isExternalPlayback marks this DeviceInfo as coming from the alarm popup's RUN button.
		mIumsApp.mDeviceInfo.isExternalPlayback = true; // 알람팝업에서 재생버튼 클릭시 라이브뷰 화면으로 진입하는값...
		
	}

	private void setAlertDialog(int icon_id) {

		// The event time comes from FireBaseMessagingService.mEventTime, not from PushMsg.
		String time = FormatUtil.ConvertParam2ToParamYearTime(FireBaseMessagingService.mEventTime);
		String title = "iUMS+";
		if(IumsApp.mOemAppName.equals("specoplayer")) {
			title = "Ralvivel Player";
		}

		// The dialog is not cancelable, so only its buttons close it. It is stored statically so
		// that onDestroy and later pushes can cancel it.
		mPushDialog = new android.app.AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage("[" + PushMsg.deviceName + "] " + "\n\n" + event_msg + "\n\n" + time)
				.setIcon(icon_id)
				.setNeutralButton(getResources().getString(R.string.RUN), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setLiveViewData();
						Intent intent = new Intent(ShowMessageActivity.this, ActLiveView.class);
						startActivity(intent);

						resetPush();
					}
				})
				.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						mPushDialog = null;
					}
				})
				.setCancelable(false).show();
	}

	/**
	 * Reads only the first row of selectEvent. Columns 0 to 8 and 10 are read, but only the event
	 * time, channel mask and device name decide whether it goes on.
	 */
	public void loadDBPlay(){
		DBHandler handler = DBHandler.open(this);
		Cursor cursor = handler.selectEvent();
		if (!cursor.moveToFirst()) {
			cursor.close();
			return;
		}

		String eventTime = cursor.getString(0);
		int channelMask = cursor.getInt(1);
		int channelStatus = cursor.getInt(2);
		int action = cursor.getInt(3);
		int subDeviceType = cursor.getInt(4);
		int subChannel = cursor.getInt(5);
		int eventType = cursor.getInt(6);
		int eventValue = cursor.getInt(7);
		int modelType = cursor.getInt(8);
		String deviceName = cursor.getString(10);

		// An empty name or time, or a mask of -1 or less, stops here with the row ignored. Each
		// early return closes every cursor opened so far.
		if (deviceName.equals("") || channelMask <= -1 || eventTime.equals("")) {
			cursor.close();
			return;
		}

		Cursor c = handler.selectDeviceInfo(deviceName);
		if (!c.moveToFirst()) {
			cursor.close();
			c.close();
			return;
		}

		// Device columns are read in the order IP, port, id and password, and the address and auth
		// strings are built from them below.
		String _ip = c.getString(0);
		int _port = c.getInt(1);
		String _id = c.getString(2);
		String _pass = c.getString(3);
		if (_ip.equals("")) {
			cursor.close();
			c.close();
			return;
		}
		cursor.close();
		c.close();

		mIumsApp.mDeviceInfo = new DeviceInfo();
		mIumsApp.mDeviceInfo.deviceName = deviceName;
		mIumsApp.mDeviceInfo.address = _ip + ":" + _port;
		mIumsApp.mDeviceInfo.auth = _id + ":" + _pass;

		if(_ip.indexOf('.') == -1) {
			mIumsApp.mDeviceInfo.protocol = "P2P";
		} else {
			mIumsApp.mDeviceInfo.protocol = "rtsp";
		}

		mIumsApp.mDeviceInfo.mode = 0;
		mIumsApp.mDeviceInfo.timestamp = 0;
		mIumsApp.mDeviceInfo.channelMask = 0;
		mIumsApp.mDeviceInfo.temMinute = false;
		mIumsApp.mDeviceInfo.oneChannel = false;
		mIumsApp.mDeviceInfo.p2pConnMode = 0;
		mIumsApp.mDeviceInfo.isPlayback = false;
		mIumsApp.mDeviceInfo.isStreamQuality = false;

		if(mIumsApp.misEnsDisable) {
			mIumsApp.mDeviceInfo.isVoMerge = 0;
		} else {
			mIumsApp.mDeviceInfo.isVoMerge = 1;
		}

		// Clearing the static dialog here keeps a stale reference from blocking the next popup.
		finish();
		mPushDialog = null;
	}

	/**
	 * Called after ActLiveView is started, so this popup activity does not stay in the back stack.
	 */
	private void resetPush() {
		finish();
		mPushDialog = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels the popup so it does not outlive this activity's window, then clears the shared
		// reference.
		if(mPushDialog != null) mPushDialog.cancel();
		mPushDialog = null;
	}
}

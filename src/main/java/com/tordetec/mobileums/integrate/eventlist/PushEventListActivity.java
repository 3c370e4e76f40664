/*
 * Lists the push events stored for a chosen device, and opens playback at the event time for
 * events that have video. Choosing a device reads one stored event for it and rounds that event's
 * time to GMT midnight. The code then reopens the shared UMSC control and connects. onEvent drives
 * a chain of calendar and timeline queries that finds the first recorded day and an offset, kept
 * in mFirstRecDay. Each end of that chain, and a device with no stored events, rebuilds the list
 * through onLoadPushEventList, which also closes the progress dialog. mControl is shared by the
 * connect, event and teardown paths, which set it to null after closing so that later checks skip
 * it.
 */
package com.tordetec.mobileums.integrate.eventlist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.calendar.CalendarInfo;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.liveviewer.LiveView;
import com.tordetec.mobileums.integrate.liveviewer.SelectedDeviceInfo;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableDataEvent;
import com.tordetec.mobileums.integrate.util.ByteUtil;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.util.StreamAudio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * initControl registers this activity as the UMSC event handler. handleMessage provides the
 * Handler.Callback part.
 */
public class PushEventListActivity extends ActBasis implements AdapterView.OnItemClickListener, UMSCEventHandler ,Handler.Callback{
	private final static String TAG = PushEventListActivity.class.getSimpleName();	
	private Context mContext;
	/** 선택된 디바이스 명 */
	private String mSelectDevice;
	/**
	 * Type filter for the event query: empty for position 0, otherwise motion, sensor or fire. It
	 * stays null until the type spinner fires while a device is chosen.
	 */
	private String mSelectType;
	
	private CalendarInfo mSelectCalInfo;
	/**
	 * Search date. It is set from the stored event, truncated to GMT midnight by searchMonthData,
	 * then moved to the 1st of a later month or to the first recorded day during the calendar
	 * chain.
	 */
	private Date mStartDate;
	/** Starting month */
	private long mStartMonth;
	/**
	 * Its unit changes during the search chain: first the milliseconds of the first recorded day's
	 * GMT midnight, then seconds plus the no-recording offset.
	 */
	private long mFirstRecDay;
	/**
	 * Day of the month, as text, taken from the lowest set bit of the day mask;
	 * setSelectFirstRecDay parses it back.
	 */
	private String mSelectStartRecDate;
	/** DeviceList 결과 저장 리스트*/
	private ArrayList<TableDataDevice> mDevices;
	/** EventList 결과 저장 리스트*/
	private ArrayList<TableDataEvent> mEvents;
	/** EventList 결과 저장 리스트*/
	private ArrayList<TableDataEvent> mEventsLimit1;
	/** UI */
	private Spinner spDeviceSelect;
	private Spinner spTypeSelect;
	private ListView lvEventList;
	private TextView tvEventListNotdata,tvTypeSelect;
	
	private AdapterEvents mAdapterEvents;
	
	public UMSCControl mControl = null;
	public StreamAudio mStreamAudio = null;
	private boolean mIsHomeKey;
	public boolean mConnectionRetry;

/*====================
* Event Lis data
*=======================*/
	public int mChannelCount = 0;
	/**
	 * Passed as it stands to setEnabledChannelMask in initControl.
	 */
	public long mChannelMask = 0;
	/**
	 * Set to 1 after connect returns 0, or to the login failure status after EVENT_LOGIN_FAILURE.
	 */
	public int mNetworkStatus = 0;
	private ProgressDialog mProgressDialog;
	private Handler mProgressHandler;
	
	/**
	 * 30 days: 2,592,000 s × 1000 = 2,592,000,000 ms. The L suffixes keep the product in long,
	 * because it exceeds the int limit of 2,147,483,647.
	 */
	private static final long mOneMonthMillseconds = (2592000L * 1000L);
	
	/**
	 * Hex code chosen in initControl from the app name and sent as oem= in the connect string.
	 */
	private String mOEM_Code;
	private String mOemAppName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PrintLog.m(TAG, "oncreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_event_list);

		/** Spinner container */
		spDeviceSelect = (Spinner)findViewById(R.id.sp_deviceSelect);
		spTypeSelect = (Spinner)findViewById(R.id.sp_typeSelect);

		/** list data container */
		lvEventList = (ListView)findViewById(R.id.lv_eventList);
		tvEventListNotdata = (TextView)findViewById(R.id.tv_eventdata_empty);
		tvTypeSelect = (TextView)findViewById(R.id.tvsubtype);

		mContext = this;
		/** 변수 선언 */
		mDevices = new ArrayList<>();
		mEvents = new ArrayList<>();
		mProgressDialog = new ProgressDialog(mContext);		
		// Starts with an empty DeviceInfo; initControl replaces it and Play fills it in.
		mIumsApp.mDeviceInfo = new DeviceInfo();

		// The device spinner is filled first. Its item 0 is the SELECT_DEVICE prompt, so position
		// 0 means that no device is chosen.
		onLoadPushDevice();
		setSpinnerModeType();		

		/********************************
		 * Device Select spinner Callback
		 ********************************/
		spDeviceSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,final int position, long id) {
				mSelectDevice = spDeviceSelect.getItemAtPosition(position).toString();
				PrintLog.i(TAG, "select device : "+mSelectDevice+" / positon : "+position);
				// Both branches show the same spinner dialog, which is dismissed in
				// onLoadPushEventList or on EVENT_CONNECT_FAILED. Only the first branch also
				// disconnects and closes the control of the previous device before a new one
				// opens.
				if ((position != 0) && (mControl != null) ) {
					PrintLog.i(TAG, "mcontrol not null");
					runOnUiThread(new Runnable() {public void run() {
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialog.setMessage("Load Log Data. Please Wait");
						mProgressDialog.setCanceledOnTouchOutside(false);
						mProgressDialog.show();
						}
					});

					changeDeviceControlDisconnect();

				} else if ((position != 0) && (mControl == null) ) {
					PrintLog.i(TAG, "mcontrol null");
					runOnUiThread(new Runnable() {
						public void run() {
							mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialog.setMessage("Load Log Data. Please Wait");
							mProgressDialog.setCanceledOnTouchOutside(false);
							mProgressDialog.show();
						}
					});

				}

				if( position != 0 ) {
					// Resets the type filter to position 0 whenever a new device is chosen.
					spTypeSelect.setSelection(0);
					/** 선택된 카메라에 대한 Event 를 가지오는 루틴 */
					SQLiteDatabase db = DbQuery.getInstance(mContext).getDb();
					mEventsLimit1 = TableDataEvent.loadDataEVENTSelectedLimit1(mContext, db, mSelectDevice);
					// Only element 0 of the result seeds the search start. When the result is
					// null, nothing connects and the list shows that there are no events.
					if (mEventsLimit1 != null) {
						/** 선택된 카메라의 Event 시간으로 검색 시작일 설정 */
						mStartDate = FormatUtil.formyyyyMMddHHmmNoSeparatorGMT(mEventsLimit1.get(0).time);
						PrintLog.i(TAG, "convert startMonthDate : " + mStartDate.getTime());

						// Holds the raw event time for now; searchMonthData inside initControl
						// truncates it to GMT midnight.
						mStartMonth = mStartDate.getTime();
						initControl(mSelectDevice);
					} else {
						spTypeSelect.setSelection(0);
						onLoadPushEventList();
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> view) {}
		});
		/********************************
		* Type Select spinner Callback
		********************************/
		spTypeSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Type changes do nothing until a device other than the prompt is chosen. The list
				// is then reloaded from the database without contacting the device, using the
				// mFirstRecDay already known.
				if (spDeviceSelect.getSelectedItemPosition() != 0) {
					switch (position) {
						case 0:mSelectType = "";break;
						case 1:mSelectType = "motion";break;
						case 2:mSelectType = "sensor";break;
						case 3:mSelectType = "fire";break;
					}
					onLoadPushEventList();
				}
			}

			public void onNothingSelected(AdapterView<?> view) {}
		});

		/********************************
		 * List Item click callback
		 ********************************/
		lvEventList.setOnItemClickListener(this);
	}

	/**
	 * Fills the device spinner with the devices marked for push. When there are none, the type row
	 * is hidden and the device spinner gets no adapter.
	 */
	private void onLoadPushDevice() {
		/** 등록된 PUSH DEVICE 가 있는지 확인 */
		SQLiteDatabase db = DbQuery.getInstance(mContext).getDb();
		ArrayList<String> items = new ArrayList<String>();
		items.add(getResources().getString(R.string.SELECT_DEVICE));
		mDevices = TableDataDevice.loadDataDeviceSelectedPush(mContext, db);
		
		if (mDevices == null || mDevices.size() == 0) {
			PrintLog.i(TAG, "push on device 0");
			tvTypeSelect.setVisibility(View.GONE);
			spTypeSelect.setVisibility(View.GONE);
		} else {
		// Spinner position i + 1 matches mDevices.get(i). The device name text is the key that
		// later queries use.
		for (int i = 0; i < mDevices.size(); i++)
			items.add(mDevices.get(i).device_name);

			ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(
					this,android.R.layout.simple_spinner_item,items);
			spinAdapter.setDropDownViewResource(R.layout.spinner_text);

			spDeviceSelect.setAdapter(spinAdapter);
		}
	}

	/**
	 * The order of these items fixes positions 0 to 3, which the type listener maps to filter
	 * strings.
	 */
	private void setSpinnerModeType() {
		ArrayList<String> items = new ArrayList<String>();
		items.add(getResources().getString(R.string.LOG_OPTION_TAB4));
		items.add(getResources().getString(R.string.MOTION));
		items.add(getResources().getString(R.string.SENSOR));
		items.add(getResources().getString(R.string.FIRE));
		ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,items);
		spinAdapter.setDropDownViewResource(R.layout.spinner_text);
		spTypeSelect.setAdapter(spinAdapter);
	}

	/**
	 * Reads the events for mSelectDevice filtered by mSelectType. It shows them, or the empty-data
	 * text when the result is null or empty. The adapter gets mFirstRecDay as it stands at this
	 * moment. Callers working inside event callbacks post this method to the UI thread.
	 */
	private void onLoadPushEventList() {
		PrintLog.i(TAG, "onLoadPushEventList");
		SQLiteDatabase db = DbQuery.getInstance(mContext).getDb();

		PrintLog.i(TAG, "mselectTYpe : "+mSelectType);
		
		mEvents = TableDataEvent.loadDataEVENTSelectedDesc(mContext, db, mSelectDevice,
				mSelectType);

		if (mEvents == null || mEvents.size() == 0) {

			tvEventListNotdata.setVisibility(View.VISIBLE);
			lvEventList.setVisibility(View.GONE);

		} else {
			/** 선택된 Event DB 의 데이타가 있으면 ListView 에 해당 Time Line 에 대한 Timeblock 설정 */
			tvEventListNotdata.setVisibility(View.GONE);
			lvEventList.setVisibility(View.VISIBLE);

			mAdapterEvents = new AdapterEvents(this, R.layout.push_event_list_item,
					mEvents, mFirstRecDay);

			lvEventList.setAdapter(mAdapterEvents);
		}

		// Closes the dialog opened on device selection, whichever way the list turned out.
		if (mProgressDialog.isShowing())
			mProgressDialog.dismiss();

	}

	/**
	 * An item whose isPlay is "N" only shows a toast; any other value starts playback. This relies
	 * on mAdapterEvents from the last load of a non-empty list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TableDataEvent item = mAdapterEvents.getItem(position);
		if (item.isPlay.equals("N")) {
			Toast.makeText(mContext, getResources().getString(R.string.PUSH_EVENT_NO_VIDEO),
					Toast.LENGTH_LONG).show();
					
		} else {
			Play(position);
		}
	}

	/**
	 * Copies the selected device's address and credentials into the static SelectedDeviceInfo and
	 * into mIumsApp.mDeviceInfo. It sets the event time as the playback timestamp, then opens
	 * LiveView with the address and protocol.
	 */
	private void Play(int position) {

		// Parsed with the pattern that includes seconds, not the GMT minute pattern that onCreate
		// uses for the start date.
		Date eventTime = FormatUtil.formyyyyMMddHHmmssNoSeparator(mAdapterEvents.getItem(position).time);

		PrintLog.i(TAG, "long time : " + eventTime.getTime());

		TableDataDevice device = TableDataDevice.loadDataDeviceSelected(this,
				mIumsApp.getSQLiteDb(), mSelectDevice);

		SelectedDeviceInfo.device = device.device_name;
		SelectedDeviceInfo.ip = device.addr;
		SelectedDeviceInfo.port = device.port;
		SelectedDeviceInfo.id = device.site_id;
		SelectedDeviceInfo.pass = device.site_pw;

		mIumsApp.mDeviceInfo.deviceName = device.device_name;
		mIumsApp.mDeviceInfo.address = device.addr + ":"	+ device.port;
		mIumsApp.mDeviceInfo.auth = device.site_id + ":"	+ device.site_pw;
		mIumsApp.mDeviceInfo.mode = 1;
		mIumsApp.mDeviceInfo.timestamp = eventTime.getTime();
		mIumsApp.mDeviceInfo.isPlayback = true;
		mIumsApp.mDeviceInfo.protocol = "rtsp";
		// Uses mChannelCount from the last EVENT_ESTABLISHED.
		mIumsApp.mDeviceInfo.splitScreenMode = setSplitCount();

		Intent intent = LiveView.getIntent(mContext,
				mIumsApp.mDeviceInfo.address, mIumsApp.mDeviceInfo.protocol);

		startActivity(intent);

	}

	/*=================================================
	* Control create
	*==================================================*/
	private void changeDeviceControlDisconnect() {
		// Runs before a new device is opened. It resets the relay mode, then disconnects and
		// closes the old control on the calling thread while logging how long the close took.
		// Finally it sets mControl to null.
		PrintLog.m(TAG, "changeDeviceControlDisconnect");

		mIumsApp.mDeviceInfo.p2pConnMode = 0;
		
		if (mControl != null) {
			deviceDisConnect();
			final long start = System.currentTimeMillis();
			PrintLog.i(TAG, "Closing control ...");
			mControl.close();
			final long stop = System.currentTimeMillis();
			PrintLog.i(TAG, "Control closed (" + (stop - start) + " ms elapsed).");

			mControl = null;
		}

	}

	/**
	 * Prepares DeviceInfo for the chosen device and rounds the start date. It then gets the shared
	 * control, closes and reopens it, registers this activity for events and connects. Any
	 * Throwable during that setup shows a toast and finishes the activity without connecting.
	 */
	private void initControl(String deviceName) {
	
		mOemAppName = BuildOEM.getInstance().getAppName();

		// Any app name not listed falls back to 0x0000.
		if (mOemAppName.equals("mdviewer")) {
			mOEM_Code = "0x000c";
		} else if (mOemAppName.equals("nvrx")) {
			mOEM_Code = "0x0029";
		} else if (mOemAppName.equals("microcam")) {
			mOEM_Code = "0x0024";
		} else if (mOemAppName.equals("vdvrclient")) {
			mOEM_Code = "0x0028";
		} else if (mOemAppName.equals("specoplayer")) {
			mOEM_Code = "0x0010";
		} else if (mOemAppName.equals("mgate")) {
			mOEM_Code = "0x002a";
		} else {
			mOEM_Code = "0x0000";
		}		

		TableDataDevice device = TableDataDevice.loadDataDeviceSelected(this,
				mIumsApp.getSQLiteDb(), deviceName);
		
		// Replaces the DeviceInfo made in onCreate. timestamp stays 0 here; Play sets the event
		// time.
		mIumsApp.mDeviceInfo = new DeviceInfo();
		mIumsApp.mDeviceInfo.deviceName = device.device_name;
		mIumsApp.mDeviceInfo.address = device.addr + ":"	+ device.port;
		mIumsApp.mDeviceInfo.auth = device.site_id + ":"	+ device.site_pw;
		mIumsApp.mDeviceInfo.mode = 1;
		mIumsApp.mDeviceInfo.timestamp = 0;
		mIumsApp.mDeviceInfo.isPlayback = true;
		mIumsApp.mDeviceInfo.protocol = "rtsp";
		// mChannelCount is 0 before the first EVENT_ESTABLISHED, which gives a split of 4. After a
		// previous device it keeps that device's count.
		mIumsApp.mDeviceInfo.splitScreenMode = setSplitCount();

		// Must run before connecting, because EVENT_ESTABLISHED queries the calendar with
		// mStartMonth.
		searchMonthData();
		
		try {
			mControl = IUMSContext.getInstance().getControl();
			// Closing first means open always starts from a closed control, whatever state it was
			// left in.
			mControl.close();
			mControl.open("");
			mControl.addHandler(this);
			mControl.setEnabledChannelMask(mChannelMask);
		} catch (Throwable e) {
			Toast.makeText(mIumsApp, "Internal component error!", Toast.LENGTH_SHORT).show();
			Log.i(TAG, "Cannot create UMSC control: " + e.getMessage());
			finish();
			
			return;
		}
		
		mStreamAudio = new StreamAudio();
		mStreamAudio.setControl(mControl);
		mConnectionRetry = false;
		deviceConnect();
	}

	/**
	 * Maps the channel count to a grid size: up to 4 gives 4, 5 to 9 gives 9, and above 9 gives
	 * 16. Zero and negative counts also give 4. Example: 8 channels gives 9.
	 */
	private int setSplitCount() {

		int split = 0;
		if (mChannelCount <= 4) {
			split = 4;
		} else if (mChannelCount >= 5 && mChannelCount <= 9) {
			split = 9;
		} else {
			split = 16;
		}

		return split;
	}

	/**
	 * Truncates mStartDate to 00:00:00.000 GMT of the same GMT day and copies the result into
	 * mStartMonth. For example, an event at 13:45 GMT becomes midnight GMT of that day. mStartDate
	 * must already be set.
	 */
	private void searchMonthData() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTime(mStartDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		mStartDate = calendar.getTime();
		mStartMonth = mStartDate.getTime();		

		PrintLog.i(TAG, "time date : " + mStartDate.getTime() + " mills : "
				+ mStartMonth + " convert time : "
				+ FormatUtil.toSlashDateSec(mStartDate));

	}	

	/**
	 * Builds a semicolon-separated key=value description and calls connect. A non-zero return
	 * finishes the activity. Zero sets mNetworkStatus to 1, and later progress arrives through
	 * onEvent.
	 */
	private void deviceConnect() {
		PrintLog.m(TAG, "deviceConnect");
		if (mControl == null) {return;}

		String p2pConfig = "";
		String[] address = mIumsApp.mDeviceInfo.address.split(":", 2);
		// Applies only to protocol "P2P" with an address of the form host[@cluster]:port. For
		// example, "cam@eu:9000" gives the address "cam:9000" and the cluster "eu"; without '@'
		// the cluster is "production".
		if ((address.length == 2) && (mIumsApp.mDeviceInfo.protocol.equals("P2P"))) {
			final String[] addr_pool = address[0].split("@", 2);
			String host;
			String cluster;

			if (addr_pool.length != 2) {
				host = address[0];
				cluster = "production";
			} else {
				host = addr_pool[0];
				cluster = addr_pool[1];
			}
			
			mIumsApp.mDeviceInfo.address = host + ":" + address[1];

			// Copies the p2p.conf asset into the cache directory and passes its path as config=.
			// If the copy fails, only a warning is logged and the path is still passed.
			final File conf = new File(getCacheDir(), "p2p.conf");

			try {
				final InputStream input = getAssets().open("p2p.conf");
				final OutputStream output = new FileOutputStream(conf);
				final byte[] buffer = new byte[1024];
				int size;

				while ((size = input.read(buffer)) > 0) {output.write(buffer, 0, size);}
				input.close();
				output.close();
			} catch (IOException e) {
				Log.w(TAG, "No P2P configuration!");
			}

			p2pConfig += "loglevel=3;";
			p2pConfig += "cluster=" + cluster + ";";
			p2pConfig += "config=" + conf.getPath() + ";";
		}

		final int networkStatus = mControl.connect("autologin=true;" +
			"reconnect=true;" +
			"droplevel=0;" +
			"protocol=" + mIumsApp.mDeviceInfo.protocol + ";"+
			"mode=0;" +
			"oem=" + mOEM_Code + ";"+
			"address=" + mIumsApp.mDeviceInfo.address + ";" +
			"auth=" + mIumsApp.mDeviceInfo.auth + ";" +
			"relay=" + mIumsApp.mDeviceInfo.p2pConnMode + ";" +
			p2pConfig);
	
		// Logs the same description with auth replaced by ***, so the credentials are never
		// written to the log.
		PrintLog.i(TAG, "DESCRIPTION: " + "autologin=true;" +
				"reconnect=true;" +
				"droplevel=0;" +
				"protocol=" + mIumsApp.mDeviceInfo.protocol + ";" +
				"mode=0;" +
				"oem=" + mOEM_Code + ";"+
				"address=" + mIumsApp.mDeviceInfo.address + ";" +
				"auth=***;" +
				"relay=" + mIumsApp.mDeviceInfo.p2pConnMode + ";" +
				p2pConfig);
		
			if (networkStatus != 0) {
				finish();
			} else {
				mNetworkStatus = 1;
			}
	}

	/*=================================================
	* Event control
	*==================================================*/
	@Override
	public void onEvent(UMSCEvent event) {
		// Events that arrive once the activity is finishing are dropped, so no UI or control work
		// runs during teardown.
		if (isFinishing())
			return;

		final int status = event.param;
		switch (event.what) {

		case UMSCConstants.EVENT_LOGIN_FAILURE:// Login failed
			mNetworkStatus = status;
			Log.w(TAG, "Login failed: " + mNetworkStatus);
			// Sleeps 3 s on the thread that delivered the event before showing the failure dialog.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			loginFailedAlertMsg(mNetworkStatus);
			break;
		case UMSCConstants.EVENT_ESTABLISHED:// User logged in
			mChannelCount = mControl.getChannelCount();
		
			// Only channel 0 starts the day-mask query for mStartMonth and records the channel
			// count for playback.
			if (event.channel == 0) {
				mControl.fetchSearchCalendar(0, 0, mStartMonth);
			
				mIumsApp.mDeviceInfo.playbackChannelCount = mChannelCount;
				
				// Protocol version 7 or lower leaves DeviceInfo without a control. Higher versions
				// share this control through DeviceInfo.
				if (mControl.getProtocolVersion() <= 7) {
					mIumsApp.mDeviceInfo.mControl = null;
				} else {
					mIumsApp.mDeviceInfo.mControl = mControl;
				}
			}
			break;
		case UMSCConstants.EVENT_CONNECT_FAILED:// Connect failed: no data
			// Acts only while the dialog is showing. The view changes are posted to the UI thread.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						lvEventList.setVisibility(View.GONE);
						tvEventListNotdata.setVisibility(View.VISIBLE);
					}});
			}
			break;
			
		case UMSCConstants.EVENT_SEARCHCALENDAR:// Got search calendar
			if (event.channel == 0) {
				setConvertDayMask(mControl.getSearchDayMask());
			}
			break;

		case UMSCConstants.EVENT_SEARCHTIMELINE:// Got search timeline
			// Uses a fixed 750-byte buffer. The return value of getSearchTimeline is taken as the
			// count of valid bytes.
			byte[] timeline = new byte[750];
			final int timelineSize = mControl.getSearchTimeline(event.channel,
					timeline);
			setConvertTimelineMask(timelineSize, timeline);
			break;
		}
	}

	/*
	* Calendar Convert
	*/
	private void setConvertDayMask(long dayMask) {

		// Bits 0 to 30 of dayMask stand for days 1 to 31, and higher bits are ignored. Example:
		// mask 0x14 (binary 10100) has bits 2 and 4 set, which gives days "3" and "5". The first
		// of these, day 3, becomes mSelectStartRecDate.
		PrintLog.i(TAG, "dayMask to hexString : "
				+ Long.toHexString(dayMask));

		ArrayList<String> buffer = new ArrayList<>();
		static_day : {
			ByteUtil.toHexString(ByteUtil.longToBytes(dayMask));
			for (int i = 0; i <= 30; i++ ) {
				long bitmask = (dayMask >> i) & 0x1;
				if (bitmask == 1)
					buffer.add(Integer.toString((i + 1)));
			}
		}

		if (buffer.size() != 0) {
			mSelectStartRecDate = buffer.get(0).toString();
			setSelectFirstRecDay();
		} else {
			// An empty mask moves the search to the 1st of the next month and asks again. The chain
			// ends when a mask with a set bit comes back or the next month starts after now; then
			// no recording is known and every event is marked not playable.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			calendar.setTimeInMillis(mStartMonth);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			// Setting day 1 and then adding one month gives the 1st of the next GMT month, at the
			// time of day mStartMonth holds, which is midnight after searchMonthData.
			calendar.add(Calendar.MONTH, 1);
			mStartMonth = calendar.getTimeInMillis();
			mStartDate = new Date(mStartMonth);
			if (mStartMonth > System.currentTimeMillis()) {
				// Stored in seconds, the same unit setConvertTimelineMask leaves in this field.
				mFirstRecDay = mStartMonth / 1000;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLoadPushEventList();
					}
				});
				return;
			}
			mControl.fetchSearchCalendar(0, 0, mStartMonth);
		}
	}

	private void setConvertTimelineMask(int len, byte buf[]) {
		// Only whether each byte is zero matters, so the list holds 1 or 0 for each of the first
		// len bytes. len must not exceed buf.length, which is 750.
		ArrayList<Integer> buffer = new ArrayList <>();
		static_time : {
			ByteUtil.toHexString(buf);

			for (int i = 0; i < len; i++) {
				if (buf[i] != 0) {
					buffer.add(1);
				} else {
					buffer.add(0);
				}
			}
		}

		// Counts the bytes that come before the first non-zero byte.
		int noRecTime = 0;
		for (int i = 0; i < buffer.size(); i++) {
			if (buffer.get(i) != 0) {
				break;
			}
			noRecTime++;
		}
		// Each zero byte before the first non-zero byte adds 120. With 3 leading zero bytes
		// noRecTime is 3 * 15 * 8 = 360; if every byte is zero it becomes len * 120.
		noRecTime = noRecTime * 15 * 8;

		// This changes mFirstRecDay from milliseconds to seconds and adds the offset. For example,
		// 1,000,000,000,000 ms with noRecTime 360 gives 1,000,000,360. AdapterEvents gets whichever
		// unit mFirstRecDay holds when the list is built.
		mFirstRecDay = (mFirstRecDay / 1000) + noRecTime;
		// Ends the search chain by posting the list rebuild to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				onLoadPushEventList();
			}
		});

	}

	/*
	* Calendar Timer write
	*/
	private void setSelectFirstRecDay() {
		// Moves mStartDate to midnight GMT on the chosen day of its month and keeps that time in
		// milliseconds in mFirstRecDay. It then calls fetchSearchCalendar for that day with 1 as
		// the second argument. Example: a mSelectStartRecDate of "3" gives 00:00 GMT on the 3rd.
		PrintLog.i(TAG, "setSelectFirstRecDay");
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTime(mStartDate);
		// parseInt cannot fail here, because the text comes from Integer.toString in
		// setConvertDayMask.
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(mSelectStartRecDate));
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		mStartDate = calendar.getTime();
		mFirstRecDay = mStartDate.getTime();
		mControl.fetchSearchCalendar(0, 1, mFirstRecDay);
	}

	/*=================================================
	* Network fail Message
	*==================================================*/
	private void loginFailedAlertMsg(int networkStatus) {

		// Codes not listed get the generic message. ERRNO_HOLEPUNCH_END leaves the text empty, so
		// that dialog shows only its title and its button.
		String alertMsgText = "";
		switch (networkStatus) {

		default: {
			alertMsgText = getResources().getString(R.string.CONNECT_STATUS_MSG_2);
		}
		
			break;
		case UMSCConstants.ERRNO_TIMEDOUT: {
			alertMsgText = getResources().getString(R.string.CONNECT_STATUS_MSG_3);
		}
		
			break;
		case UMSCConstants.ERRNO_USERNAME: {
			alertMsgText = getResources().getString(R.string.CONNECT_STATUS_MSG_4);
		}
		
			break;
		case UMSCConstants.ERRNO_PASSWORD: {
			alertMsgText = getResources().getString(R.string.CONNECT_STATUS_MSG_5);
		}
		
			break;
		case UMSCConstants.ERRNO_MAX_CLIENT: {
			alertMsgText = getResources().getString(R.string.CONNECT_STATUS_MSG_6);
		}
		
			break;
		case UMSCConstants.ERRNO_LOCAL_PB: {
			alertMsgText = getResources().getString(R.string.CONNECT_STATUS_MSG_7);
		}
		
			break;
		case UMSCConstants.ERRNO_REMOTE_PB: {
			alertMsgText = getResources().getString(R.string.CONNECT_STATUS_MSG_8);
		}
		
			break;
		case UMSCConstants.ERRNO_BLOCKED: {
			alertMsgText = getResources().getString(R.string.CONNECT_STATUS_MSG_9);
		}
		
		break;
		case UMSCConstants.ERRNO_HOLEPUNCH_END:
			break;
		case UMSCConstants.ERRNO_INV_ADDR:
			alertMsgText = getResources().getString(R.string.CONNECT_STATUS_MSG_11);
			break;
		}

		// The dialog cannot be cancelled; the only way out is OK, which finishes the activity.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog
				.setTitle(getResources().getString(R.string.LOGIN_FAILED))
				.setMessage(alertMsgText)
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						finish();

					}
				});

		// runOnUiThread runs the code at once when already on the UI thread and posts it
		// otherwise, so this method can be called from the event callback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				alertDialog.show();
			}
		});

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 1 is logged. Returning false leaves every message unhandled by this
		// callback.
		if (msg.what == 1) {
			PrintLog.i(TAG, "on handle message");
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PrintLog.m(TAG, "onResume");
	}

	/*=================================================
	* Control destory
	*==================================================*/	
	public void deviceDisConnect() {
		// Stops the audio if it exists, then disconnects. mControl must be non-null, and each
		// caller here checks that first.
		PrintLog.m(TAG, "deviceDisConnect");
	
		if (mStreamAudio != null) {
			mStreamAudio.stop();
		}
		
		mControl.disconnect();
	}

	private void destroyActivity() {		

		// mControl is cleared before the background close, so later null checks skip it. The close
		// runs in an AsyncTask, and finish does not wait for it.
		mIumsApp.mDeviceInfo.p2pConnMode = 0;
		
		if (mControl != null) {
			deviceDisConnect();
			// The local copy keeps a reference for the background task after the field is cleared.
			final UMSCControl control = mControl;
			
			mControl = null;

			// Close the control off the UI thread
			new AsyncTask<Void,Void,Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					final long start = System.currentTimeMillis();
					Log.i(TAG, "Closing control ...");
					control.close();
					final long stop = System.currentTimeMillis();
					Log.i(TAG, "Control closed (" + (stop - start)
							+ " ms elapsed).");
					return null;
				}
			}.execute();                        
		}

		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		PrintLog.m(TAG, "ondestory");

		// When a control is live, tears it down and clears the control shared through DeviceInfo.
		if (mControl != null) {
			deviceDisConnect();
			destroyActivity();
			mIumsApp.mDeviceInfo.mControl = null;
		}

	}

	/**
	 * Override key event handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		PrintLog.i(TAG, "onkeydown : " + keyCode);

		// HOME only sets the flag read by onUserLeaveHint. BACK tears down the control when one
		// exists and finishes in both cases. Returning false lets the default key handling run as
		// well.
		if (keyCode == KeyEvent.KEYCODE_HOME) {

			mIsHomeKey = true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
				/** 모니터링 통신중 일때(Null 아닐때) 앱종료(BACK 누를때) */
				if( mControl != null) {
					/** UMSC control disconnect, Activity Finish */
					deviceDisConnect();
					destroyActivity();
					mIumsApp.mDeviceInfo.mControl = null;
				} else {
					finish();
				}
		}
		return false;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		PrintLog.m(TAG, "onUserLeaveHint");
		// Teardown here needs both a live control and an earlier HOME key press. Leaving any other
		// way keeps the connection open.
		if (mControl != null && mIsHomeKey) {
			deviceDisConnect();
			destroyActivity();
			mIumsApp.mDeviceInfo.mControl = null;
		}

	}	

}

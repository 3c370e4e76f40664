/*
 * Lists the devices stored in the app's SQLite database, filters them by the typed text, and lets
 * each row either start a push register or unregister job or, when tapped, open channel selection
 * for that device. A push job runs on a worker thread behind a modal progress dialog. The thread
 * opens a UMSCControl connection and waits up to PUSH_TIMEOUT for it to connect, then up to
 * PUSH_TIMEOUT again for a reply. The library's onEvent callbacks send the push command and record
 * the outcome in the static task_status and in the database. The thread then messages
 * stopRegDialog on the main thread, which dismisses the dialog, shows any error and reloads the
 * list.
 */
package com.tordetec.mobileums.integrate.device;

import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.libumsc.UMSCConstants;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelect;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelectXMLMgr;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the listener for the title bar buttons, the per-row push buttons of AdapterSearchDevice,
 * and taps on list rows.
 */
public class SearchDevices extends ActBasis
		implements View.OnClickListener, AdapterSearchDevice.ListBtnSearchClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = SearchDevices.class.getSimpleName();

	private Context mContext = null;
	private DBHandler mDbHandler;

	/**
	 * The worker thread and event callbacks write this and the main-thread handler reads it, hence
	 * volatile; values at or below zero are shown as failures.
	 */
	public static volatile int task_status;

	private ImageButton mTitlebarBackButton;
	private ImageButton mTitlebarClearButton;
	private EditText mSearchEditText;
	private ListView mSearchListView;
	private ArrayList<TableDataDevice> mSearchArrayList;
	private AdapterSearchDevice mSearchDevicesAdapter;
	private ToggleButton select_toggle;
	private Cursor mCursor;
	private ProgressDialog prog;
	/**
	 * Both are filled from PushXMLManager in onCreate and read by the push thread when it builds
	 * the connect descriptor.
	 */
	public String mPhoneNumber;
	public String mRegistrationID;
	private ChannelSelectXMLMgr mChannelSelectXMLMgr;
	private String mDevice;
	private String mProtocol;
	private PushXMLManager pushXMLManager;
	/**
	 * Set in onCreate only when a non-empty registration ID was read.
	 */
	private boolean setupGetPushFlag = false;

	/**
	 * Bounds the connect wait and the reply wait separately, so one job can take about twice this
	 * long.
	 */
	private static final int PUSH_TIMEOUT = 5000; // (msec);
	private int mCmd = 0;

	/**
	 * Created lazily by the first push thread and reused by later jobs; each run closes it before
	 * opening it again.
	 */
	UMSCControl mControl = null;

	public class PushToDvrTask implements Runnable, UMSCEventHandler {
		Thread thread = null;
		volatile boolean threadExit = false;
		volatile boolean completed = false;
		TableDataDevice mDVRInfo = null;
		int cmd = 0;
		/**
		 * Only the first six bytes are turned into the stored hex MAC string.
		 */
		byte mac[] = new byte[12];

		public PushToDvrTask(TableDataDevice dvr, int command) {
			// Reset per job so the handler never sees the previous job's result.
			SearchDevices.task_status = Contants.TASK_STATUS_INIT;
			mDVRInfo = dvr;
			cmd = command;
		}

		/**
		 * Must run on the main thread because it builds and shows the dialog; the dialog is not
		 * cancelable, so only stopRegDialog dismisses it.
		 */
		public void start() {
			prog = new ProgressDialog(mContext);
			prog.setTitle("Push ON/OFF");
			prog.setMessage(mContext.getResources().getString(R.string.WAIT));
			prog.setIndeterminate(true);
			prog.setCancelable(false);
			prog.show();
			// On a new task the thread is still null, so this returns at once.
			stop();

			thread = new Thread(this);
			thread.start();
		}

		public void stop() {
			if (thread == null)
				return;
			// Makes onEvent ignore further events, wakes a sleeping loop and blocks the caller
			// until the thread ends.
			threadExit = true;
			thread.interrupt();
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
		}

		@Override
		public void run() {
			// Cleared so events from this connection are handled.
			threadExit = false;
			if (mControl == null)
				mControl = new UMSCControl();

			// Closing first drops any connection left open by an earlier job; clearing handlers
			// ensures only this task receives events.
			mControl.close();
			mControl.open("nodecoder=true");
			mControl.clearHandler();
			mControl.addHandler(this);
			Log.i(TAG, "PushEvent: connect ...");

			// Semicolon-separated key=value descriptor that carries the password and push token,
			// which is why logDesc masks them.
			String desc = "protocol=rtsp;raw=true;" + "ip=" + mDVRInfo.addr
					+ ";port=" + mDVRInfo.port + ";" + "id=" + mDVRInfo.site_id
					+ ";" + "password=" + mDVRInfo.site_pw + ";" + "udevid="
					+ mPhoneNumber + ";" + "udevtoken=" + mRegistrationID + ";";
			String logDesc = "protocol=rtsp;raw=true;" + "ip=" + mDVRInfo.addr
					+ ";port=" + mDVRInfo.port + ";" + "id=" + mDVRInfo.site_id
					+ ";" + "password=***;" + "udevid="
					+ mPhoneNumber + ";" + "udevtoken=***;";

			mControl.connect(desc);
			PrintLog.m(TAG,"desc : " + logDesc);
			final long connectStartTime = System.currentTimeMillis();
			// Polls every 300 ms and gives up once more than 5000 ms have passed, e.g. after about
			// 17 sleeps.
			while (mControl.isConnected(0) == 0) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				PrintLog.i(TAG, "Wait for connecting ...");
				long next = System.currentTimeMillis();
				if ((next - connectStartTime) > PUSH_TIMEOUT) {
					break;
				}
			}

			// Checked again because the loop may have ended by timeout; only a live connection
			// waits for onEvent to set completed.
			if (mControl.isConnected(0) != 0) {
				final long replyStartTime = System.currentTimeMillis();
				while (completed == false) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					PrintLog.i("push", TAG + "Wait for task completion ...");
					long next = System.currentTimeMillis();
					if ((next - replyStartTime) > PUSH_TIMEOUT) {
						break;
					}
				}
			} else {
				task_status = Contants.TASK_STATUS_DVR_CONNECT_ERROR;
			}
			// Closes the connection and marks the thread finished before notifying the UI, so late
			// callbacks return early.
			mControl.close();
			threadExit = true;
			stopRegDialog.sendEmptyMessage(0);
		}

		@Override
		public void onEvent(UMSCEvent event) {
			int errorCode;
			int param;

			// Events arriving after stop() or the end of run are dropped.
			if (threadExit)
				return;

			switch (event.what) {
			case UMSCConstants.EVENT_CONNECTED:
				// A non-zero cmd registers this phone for push; zero sends the on/off command with
				// 0. A negative return ends the reply wait at once with a generic error.
				if (cmd != 0) {
					int reg_result = mControl.pushEvent(UMSCConstants.PUSHEVENT_REGISTER, 1);
					if (reg_result < 0) {
						completed = true;
						task_status = Contants.TASK_STATUS_DEF_ERROR;
					}
				} else {
					int reg_result = mControl.pushEvent(UMSCConstants.PUSHEVENT_ONOFF, 0);
					if (reg_result < 0) {
						completed = true;
						task_status = Contants.TASK_STATUS_DEF_ERROR;
					}
				}
				break;

			case UMSCConstants.EVENT_PUSHEVENT:
				// low byte: signed result code, second byte: push state
				errorCode = (event.param & 0xFF);
				param = (event.param >> 8) & 0xFF;

				if (errorCode >= 0x80)
					errorCode -= 0x100;

				switch (errorCode) {
				case -1:
					task_status = Contants.TASK_STATUS_PUSH_DVR_ID_ERR;
					break;
				case -2:
					task_status = Contants.TASK_STATUS_PUSH_DVR_PASS_ERR;
					break;
				case -3:
					task_status = Contants.TASK_STATUS_PUSH_DVR_NO_PERMISSION;
					break;
				case -4:
					task_status = Contants.TASK_STATUS_PUSH_DVR_NO_EXIST;
					// The device has push on, so its stored push flag is cleared.
					if (param == 1) {
						task_status = Contants.TASK_STATUS_PUSH_DVR_NO_EXIST;
						int result = mDbHandler.updatePush(mDVRInfo.device_name, 0);
					}
					break;
				case 0:
					// State 0 means registration succeeded: the MAC is formatted as twelve hex
					// digits, high nibble then low, so byte 0x0A gives "0a". It is then stored
					// with push set to 1; either update returning -1 turns the result into an
					// error.
					if (param == 0) {
						task_status = Contants.TASK_STATUS_REGIST_OK;
						int set_push = 1;
						mControl.getMACAddress(mac);
						String mstr = "";
						for (int i = 0; i < 6; i++) {
							mstr += Integer.toHexString((mac[i] >> 4) & 0xF);
							mstr += Integer.toHexString((mac[i] >> 0) & 0xF);
						}

						int result = mDbHandler.updateMac(mDVRInfo.device_name,
								mstr);
						int update = mDbHandler.updatePush(
								mDVRInfo.device_name, set_push);
						if ((result == -1) || (update == -1)) {
							task_status = Contants.TASK_STATUS_DEF_ERROR;
						}

					} else {
						// Any other state means push was turned off, so the stored flag goes to 0.
						task_status = Contants.TASK_STATUS_PUSH_STOP_OK;
						int set_push = 0;
						int result = mDbHandler.updatePush(
								mDVRInfo.device_name, set_push);
						if (result == -1) {
							task_status = Contants.TASK_STATUS_DEF_ERROR;
						}
					}
					break;
				default:
					task_status = Contants.TASK_STATUS_DEF_ERROR;
					break;
				}
				// Any push reply, success or error, ends the wait loop in run.
				completed = true;
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchdevices);

		mContext = this;

		// Kept open for the activity's lifetime and closed in onDestroy.
		mDbHandler = DBHandler.open(mContext);

		mTitlebarBackButton = (ImageButton) findViewById(R.id.titlebar_back_btn);
		mTitlebarClearButton = (ImageButton) findViewById(R.id.titlebar_clear_btn);
		mSearchEditText = (EditText) findViewById(R.id.search_edTxt);
		mSearchListView = (ListView) findViewById(R.id.search_listView);

		mTitlebarBackButton.setOnClickListener(this);
		mTitlebarClearButton.setOnClickListener(this);
		mTitlebarClearButton.setVisibility(View.INVISIBLE);

		// Only afterTextChanged acts: it re-filters the list by lowercased text and shows the
		// clear button only while text is present.
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				PrintLog.m(TAG, "beforeTextChanged");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				PrintLog.m(TAG, "onTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				PrintLog.m(TAG, "afterTextChanged");
				String text = mSearchEditText.getText().toString()
						.toLowerCase(Locale.getDefault());
				// The adapter exists only when devices were loaded, as set up at the end of
				// onCreate.
				if (mSearchArrayList != null) {
					mSearchDevicesAdapter.getTextFilter(text);
				}

				if (text.length() != 0) {
					mTitlebarClearButton.setVisibility(View.VISIBLE);
				} else {
					mTitlebarClearButton.setVisibility(View.INVISIBLE);
				}

			}
		});

		readDBFile();
		pushXMLManager = new PushXMLManager(this);
		prog = new ProgressDialog(this);

		mRegistrationID = pushXMLManager.getPushDeviceID();

		if (mRegistrationID.length() != 0) {
			setupGetPushFlag = true;
		}
		mPhoneNumber = pushXMLManager.getPhoneID();

		mChannelSelectXMLMgr = new ChannelSelectXMLMgr(this);

		// With no stored devices there is nothing to search, so the user is told to add one and
		// the activity closes.
		if (mSearchArrayList == null || mSearchArrayList.size() == 0) {
			Toast.makeText(this,
					getResources().getString(R.string.DEVICE_ADD_TO_SEARCH),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {

			mSearchDevicesAdapter = new AdapterSearchDevice(this,
					R.layout.list_row, mSearchArrayList, this);

			mSearchListView.setAdapter(mSearchDevicesAdapter);
			mSearchListView.setOnItemClickListener(this);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDbHandler.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_btn:
			finish();
			break;
		case R.id.titlebar_clear_btn:
			// Clearing fires afterTextChanged, which resets the filter and hides this button.
			mSearchEditText.getText().clear();
		default:
			break;
		}
	}

	private void readDBFile() {
		mSearchArrayList = new ArrayList<TableDataDevice>();
		mSearchArrayList = TableDataDevice.loadDataDevice(this,
				mIumsApp.getSQLiteDb());
	}

	private void errorDialog(String str) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);

		dlg.setMessage(str).setNeutralButton(
				getResources().getString(R.string.OK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		dlg.show();
	}

	/**
	 * Each request creates a new task, which shows its own progress dialog and starts its own
	 * thread.
	 */
	private void pushTaskProgress(TableDataDevice dvr, int cmd) {

		PrintLog.m(TAG, "pushTaskProgress : " + cmd);

		new PushToDvrTask(dvr, cmd).start();
		return;
	}

	public static interface ListBtnClickListener {
		void onListBtnClick(TableDataDevice dvr, int cmd, int push);
	}

	@Override
	public void onListBtnClick(TableDataDevice dvr, int cmd, int position) {
		pushTaskProgress(dvr, cmd);
	}

	/**
	 * Reloads devices from the database and rebuilds the adapter so rows show updated push and MAC
	 * values, then re-applies the current search text.
	 */
	private void refreshData() {
		mSearchArrayList = new ArrayList<TableDataDevice>();
		String text = mSearchEditText.getText().toString()
				.toLowerCase(Locale.getDefault());
		mSearchArrayList = TableDataDevice.loadDataDevice(this,
				mIumsApp.getSQLiteDb());
		mSearchDevicesAdapter = new AdapterSearchDevice(this, R.layout.list_row,
				mSearchArrayList, this);
		mSearchListView.setAdapter(mSearchDevicesAdapter);
		if (mSearchArrayList != null) {
			PrintLog.i(TAG, "refreshdata set text : " + text);
			mSearchDevicesAdapter.getTextFilter(text);
		}
	}

	/**
	 * Created as a field during activity construction on the main thread, so messages are handled
	 * on the UI thread.
	 */
	Handler stopRegDialog = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if (prog == null) {
				return;
			}
			prog.dismiss();

			// Failures flip the toggle back; the listed statuses also force it off and pick a
			// specific message, and any other value gets the generic one.
			if (task_status <= 0) {
				String task_msg = "";

				if (select_toggle != null)
					select_toggle.setChecked(!select_toggle.isChecked());
				switch (task_status) {
				case Contants.TASK_STATUS_DVR_CONNECT_ERROR:
					task_msg = getResources().getString(
							R.string.TASK_STATUS_DVR_CONNECT_ERROR);
					if (select_toggle != null)
						select_toggle.setChecked(false);
					break;
				case Contants.TASK_STATUS_PUSH_DVR_ID_ERR:
					task_msg = getResources().getString(
							R.string.CONNECT_STATUS_MSG_4);
					if (select_toggle != null)
						select_toggle.setChecked(false);
					break;
				case Contants.TASK_STATUS_PUSH_DVR_PASS_ERR:
					task_msg = getResources().getString(
							R.string.CONNECT_STATUS_MSG_5);
					if (select_toggle != null)
						select_toggle.setChecked(false);
					break;
				case Contants.TASK_STATUS_PUSH_DVR_NO_PERMISSION:
					task_msg = getResources().getString(
							R.string.TASK_STATUS_PUSH_DVR_NO_PERMISSION);
					if (select_toggle != null)
						select_toggle.setChecked(false);
					break;
				case Contants.TASK_STATUS_PUSH_DVR_NO_EXIST:
					task_msg = getResources().getString(
							R.string.TASK_STATUS_PUSH_DVR_NO_EXIST);
					if (select_toggle != null)
						select_toggle.setChecked(false);
					break;
				default:
					task_msg = getResources()
							.getString(R.string.DEF_ERR);
				}
				Log.i("push", TAG + "PUSH_TASK_FAIL...");
				// Shown as, for example, "[Error:-4] : " followed by the localized text when the
				// status is -4.
				String str = "[Error:" + task_status + "] : " + task_msg;
				errorDialog(str);

				refreshData();
			} else {
				Log.i("push", TAG + "PUSH_TASK_OK...");
				refreshData();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		PrintLog.m(TAG, "onitemclick");
		SQLiteDatabase db;
		DbQuery query = DbQuery.getInstance(getApplicationContext());

		// The row is read through the adapter, so the position refers to the filtered list.
		mDevice = mSearchDevicesAdapter.getItem(position).device_name;
		if (mDevice.contains("\'")) {
			mDevice.replaceAll("\'", "\'\'");
		}

		db = query.getDb();

		if(mSearchDevicesAdapter.getItem(position).addr.indexOf('.') == -1){
			mProtocol = "P2P";
		}else{
			mProtocol = "rtsp";
		}

		String addr = mSearchDevicesAdapter.getItem(position).addr
				+ ":"
				+ mSearchDevicesAdapter.getItem(position).port;
		String sur_id= "";
		String sur_pw= "";

		sur_id = mSearchDevicesAdapter.getItem(position).site_id;
		sur_pw = mSearchDevicesAdapter.getItem(position).site_pw;

		// Credentials are passed on as "id:password".
		String autentication = sur_id + ":" + sur_pw;

		db.close();

		// The selected device is stored on the application object before ChannelSelect is started.
		mIumsApp.mDeviceInfo = new DeviceInfo();
		mIumsApp.mDeviceInfo.deviceName = mDevice;
		mIumsApp.mDeviceInfo.address = addr;
		mIumsApp.mDeviceInfo.auth = autentication;
		mIumsApp.mDeviceInfo.protocol = mProtocol;

		// Connect mode 1 selects direct TCP; any other value turns it off.
		if (mSearchDevicesAdapter.getItem(position).rtsp_connect_mode == 1) {
			mIumsApp.mDeviceInfo.mIsDirectTcp = true;
		} else {
			mIumsApp.mDeviceInfo.mIsDirectTcp = false;
		}

		startActivity(new Intent(this, ChannelSelect.class));

	}
}

/*
 * Shows the devices stored in the local database as a list and starts a live, playback or
 * remote-log session for the tapped device, based on a play mode picked from a radio group and
 * kept in static fields. Each tap copies the device's address, credentials and protocol into a
 * fresh DeviceInfo on the host activity's app object before launching LiveView. A long press
 * offers edit or delete. A per-row toggle starts a PushToDvrTask worker thread that connects to
 * the recorder, sends a push register or push off command, and writes the outcome to the shared
 * task_status and to the database. The worker then posts to stopRegDialog on the UI thread, which
 * closes the wait dialog, reports any error and flips the toggle back on failure.
 */
package com.tordetec.mobileums.integrate.device;

import com.tordetec.libumsc.UMSCConstants;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.TabMenuList;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelectXMLMgr;
import com.tordetec.mobileums.integrate.liveviewer.LiveView;
import com.tordetec.mobileums.integrate.liveviewer.PlayBackDate;
import com.tordetec.mobileums.integrate.liveviewer.RemoteLogFragment;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.Calendar;

public class DeviceFragment extends Fragment {
	
	private OnDeviceActivity_Tab mOnDeviceActivity_Tab;
	private ToggleButton select_toggle;
	private CheckBox tenMinChecker;
	private ChannelSelectXMLMgr xmlMgr;
	private ProgressDialog prog;
	/**
	 * Applies separately to the connect wait and the reply wait, so one push task can block for
	 * roughly ten seconds plus one 300 ms sleep.
	 */
	private static final int PUSH_TIMEOUT = 5000; // 5 sec
	/**
	 * Results are positive for success and negative for errors. stopRegDialog treats anything at
	 * or below zero as failure, so a task that never gets a reply and stays at INIT shows the
	 * default error.
	 */
	public static final int TASK_STATUS_INIT = 0;
	public static final int TASK_STATUS_REGIST_OK = 1;
	public static final int TASK_STATUS_PUSH_STOP_OK = 2;
	public static final int TASK_STATUS_DVR_CONNECT_ERROR = -1;
	public static final int TASK_STATUS_DEF_ERROR = -2;
	public static final int TASK_STATUS_PUSH_DVR_ID_ERR = -101;
	public static final int TASK_STATUS_PUSH_DVR_PASS_ERR = -102;
	public static final int TASK_STATUS_PUSH_DVR_NO_PERMISSION = -103;
	public static final int TASK_STATUS_PUSH_DVR_NO_EXIST = -104;
	private final static String TAG = "DeviceFragment";
	private ListView mDeviceListView;
	
	/**
	 * Rebuilt by each main() call; list positions, toggle tags and the delete position all index
	 * into it directly.
	 */
	private ArrayList<DatabaseDvrInfo> arrSrc;
	
	private Cursor mCursor;
	private DBHandler mDbHandler;
	private Boolean deviceCheckFlag;
	private String mDevice;
	/**
	 * Sized in main() and filled row by row in the adapter's getView; itemClick reads the entry
	 * for the tapped position, which has been filled because that row was drawn.
	 */
	private String mProtocol[];
	private TextView mDevice_Exist_Txt;
	/**
	 * Static one-shot flag: when set, the next row tap opens the modify screen instead of a
	 * session and clears the flag.
	 */
	public static boolean mEditMode;
	private TabMenuList mAct;
	private DeviceListAdapter mDeviceListAdapter;
	/**
	 * Written by the worker thread and its event callback, and read on the UI thread in
	 * stopRegDialog, hence volatile.
	 */
	public static volatile int task_status;

	/**
	 * Shared across push tasks; each run closes and reopens it before connecting.
	 */
	UMSCControl mControl = null;

	private boolean setupGetPushFlag = false;

	String registration_id;
	String phone_num;

	class DatabaseDvrInfo {
		String dvr_name;
		String dvr_ip;
		int port;
		String site_id;
		String site_pass;
	}
	
	private RadioGroup playmode_radioGroup; 
	private RadioButton live_Radio; 
	private RadioButton playback_Radio; 
	private RadioButton remotelog_Radio; 

	/**
	 * Mode 2 selects remote log and has no named constant.
	 */
	public final static int PLAYTYPE_LIVEVIEW = 0x00;
	public final static int PLAYTYPE_PLAYBACK = 0x01;
	

	public static boolean ONE_CHANNEL_MODE = false;
	//LiveView Mode
	public static int			mModeSelect	= 0; 
	public static Calendar		calDateTime			= Calendar.getInstance ();
	
	public static PlayBackDate pbDate = new PlayBackDate();
	
	/**
	 * Playback - true, Live View - false
	 */
	public static boolean playbackMode = false;
	/**
	 * Mirrors the 3G checkbox; copied into DeviceInfo.temMinute on each tap and saved on pause.
	 */
	public static boolean mTenMinCheck = false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast to TabMenuList sits outside the try, so its failure surfaces as a plain
		// ClassCastException; the custom message covers only the listener interface.
		mAct = (TabMenuList) activity; 
		try{
			mOnDeviceActivity_Tab = (OnDeviceActivity_Tab) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnDeviceActivity_Tab");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_fragment, container, false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opened here, before main() first runs from onResume, and closed in onDestroy.
		mDbHandler = DBHandler.open(getActivity());
		mDevice_Exist_Txt = (TextView) getView().findViewById(R.id.device_exist_txt);
		prog = new ProgressDialog(getActivity());
		// An empty stored push id keeps every push toggle hidden.
		registration_id = new PushXMLManager(getActivity()).getPushDeviceID();
		if (registration_id.length() != 0)
			setupGetPushFlag = true;
		// Sent to the recorder as udevid in the push connect string.
		if (phone_num == null)
			phone_num = "0000";
		Log.i(TAG, "PushEvent: run flag " + setupGetPushFlag
			+ " phone " + phone_num );
	}

	@Override
	public void onStart() {
		super.onStart();
		playmode_radioGroup = (RadioGroup)getView().findViewById(R.id.playmode_radioGroup);
		live_Radio = (RadioButton)getView().findViewById(R.id.live_radio);
		playback_Radio = (RadioButton)getView().findViewById(R.id.playback_radio);
		remotelog_Radio = (RadioButton)getView().findViewById(R.id.remotelog_radio);
		
		remotelog_Radio.setVisibility(View.GONE);
		
		// Writes the static mode fields that itemClick reads later. For example, checking the
		// playback radio sets playbackMode true and mModeSelect 1.
		playmode_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId){
				if (checkedId == R.id.live_radio){
					playbackMode = false;
					mModeSelect = PLAYTYPE_LIVEVIEW;
				}
				else if (checkedId == R.id.playback_radio){
					playbackMode = true;
					mModeSelect = PLAYTYPE_PLAYBACK;
				}
				else if (checkedId == R.id.remotelog_radio){
					// Remote log also counts as playback mode for playbackMode.
					playbackMode = true;
					mModeSelect = 2;
				}
				Log.i("ji", "onCheckedChanged playModeSelect : " + mModeSelect);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (xmlMgr == null)
			xmlMgr = new ChannelSelectXMLMgr(getActivity());
		tenMinChecker = (CheckBox)getView().findViewById(R.id.tenminchecker);
		// Restores the saved 3G option into both the checkbox and its mirror field on each resume.
		if (tenMinChecker != null && xmlMgr != null)
		{
			tenMinChecker.setChecked(xmlMgr.loadXML_3GCheckerOption());
			mTenMinCheck = tenMinChecker.isChecked();
		}
		else
			mTenMinCheck = false;

		//blackhawk builds hide the 3G connection checkbox
		if(getActivity().getPackageName().indexOf("sc.blackhawk") != -1){
			tenMinChecker.setVisibility(View.GONE);
		}
                
		// Rebuilds the list on every resume, so changes made in DeviceModify_Activity appear on
		// return.
		main();
	}
	
	 @Override
	    public void onPause() {
	        super.onPause();
	        saveCheckBoxValue();
	    }

	/**
	 * Reloads every device row from the database into arrSrc and binds a new adapter; with no rows
	 * it shows the empty-list text and detaches any old adapter.
	 */
	public void main(){
		mDevice_Exist_Txt.setText(getResources().getString(R.string.DEVICE_NOT_EXIST));
		
		deviceCheckFlag = mDbHandler.deviceFind();
		 if(deviceCheckFlag == false){
			 mDevice_Exist_Txt.setVisibility(View.VISIBLE);
			 // Clears a list left over from before, for example after the last device is deleted.
			 if (mDeviceListView != null)
				 mDeviceListView.setAdapter(null);
		 }else{
			
			 mDeviceListView = (ListView) getView().findViewById(R.id.list);
			 mDevice_Exist_Txt.setVisibility(View.GONE);
			 // The old cursor is unmanaged and closed before it is replaced, so the activity
			 // manages only one cursor at a time.
			 if (mCursor != null) {
				 getActivity().stopManagingCursor(mCursor);
				 mCursor.close();
			 }
			 mCursor = mDbHandler.getAllDeviceInfo();
			 
			 mCursor.moveToFirst();
			 
			 	arrSrc =  new ArrayList<DatabaseDvrInfo>();
			 	
				// A do-while is usable because deviceFind reported at least one row. Columns are
				// read in order: name, address, port, id and password.
				do{			
					String dvrName = mCursor.getString(0);
					String dvrIp = mCursor.getString(1);
					int dvrPort = mCursor.getInt(2);
					String siteId = mCursor.getString(3);
					String sitePass = mCursor.getString(4);

					DatabaseDvrInfo data = new DatabaseDvrInfo();
					data.dvr_ip = dvrIp;
					data.dvr_name = dvrName;
					data.port= dvrPort;
					data.site_id = siteId;
					data.site_pass = sitePass;

					arrSrc.add(data);
				}while(mCursor.moveToNext());
			 
			 getActivity().startManagingCursor(mCursor);
				// One protocol slot per device, left empty until getView fills it.
				mProtocol = new String[arrSrc.size()];
				
			 mDeviceListAdapter = new DeviceListAdapter(arrSrc, getActivity(), R.layout.list_row);
			 mDeviceListView.setAdapter(mDeviceListAdapter);
			 mDeviceListView.setOnItemClickListener(itemClick);
			 mDeviceListView.setOnItemLongClickListener(itemLongClick);
		 }
	}
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

			// The device name comes from the row's TextView and is used as the database key.
			TextView selectMem = (TextView) view.findViewById(R.id.deviceName);
			String name = selectMem.getText().toString();
			
			if(mEditMode == false){
				mDevice = selectMem.getText().toString();
				Cursor getCursor = mDbHandler.getDeviceInfo(mDevice);
				String protocol = mProtocol[position];
				
				String dvrInfo = getCursor.getString(0) + ":" + getCursor.getInt(1);
				String siteInfo = getCursor.getString(2) + ":" + getCursor.getString(3);
				boolean isTenMinute = mTenMinCheck;
				
				
				getCursor.close();
				// Each tap replaces the whole DeviceInfo on the app object, so no fields carry
				// over from the previous device.
				mAct.mIumsApp.mDeviceInfo = new DeviceInfo();
				mAct.mIumsApp.mDeviceInfo.address = dvrInfo;
				
				if(mModeSelect	== PLAYTYPE_LIVEVIEW){
					mAct.mIumsApp.mDeviceInfo.deviceName = mDevice;
					mAct.mIumsApp.mDeviceInfo.auth = siteInfo;
					mAct.mIumsApp.mDeviceInfo.protocol = protocol;
					mAct.mIumsApp.mDeviceInfo.mode =  mModeSelect;
					mAct.mIumsApp.mDeviceInfo.timestamp =  0;
					mAct.mIumsApp.mDeviceInfo.channelMask =  0;
					mAct.mIumsApp.mDeviceInfo.temMinute = isTenMinute;
					mAct.mIumsApp.mDeviceInfo.oneChannel = false;
					mAct.mIumsApp.mDeviceInfo.p2pConnMode = 3;
					mAct.mIumsApp.mDeviceInfo.isPlayback = false;
					mAct.mIumsApp.mDeviceInfo.isStreamQuality = false;
					
					Intent intent = LiveView.getIntent(getActivity(), dvrInfo, protocol);
					startActivity(intent);
				}
				else if (mModeSelect == PLAYTYPE_PLAYBACK){
					PrintLog.i(TAG, "modeselect : " + mModeSelect);
					mAct.mIumsApp.mDeviceInfo.deviceName = mDevice;
					mAct.mIumsApp.mDeviceInfo.auth = siteInfo;
					mAct.mIumsApp.mDeviceInfo.protocol = protocol;
					mAct.mIumsApp.mDeviceInfo.mode = mModeSelect;
					mAct.mIumsApp.mDeviceInfo.timestamp =  0;
					mAct.mIumsApp.mDeviceInfo.channelMask =  0;
					mAct.mIumsApp.mDeviceInfo.temMinute = isTenMinute;
					mAct.mIumsApp.mDeviceInfo.oneChannel = false;
					mAct.mIumsApp.mDeviceInfo.p2pConnMode = 3;
					mAct.mIumsApp.mDeviceInfo.isPlayback = true;
					mAct.mIumsApp.mDeviceInfo.isStreamQuality = false;
					
					Intent intent = LiveView.getIntent(getActivity(), dvrInfo, protocol);
					startActivity(intent);
				}
				else if (mModeSelect == 2) //remote log
				{					
					// Remote log takes its values as constructor arguments and shows as a dialog
					// instead of starting LiveView.
					RemoteLogFragment fr = new RemoteLogFragment(mDevice, protocol, dvrInfo, siteInfo, mModeSelect, 0L, 0L, mTenMinCheck, false);
					fr.show(getFragmentManager(), "remoteLog");
				}
			}else{
				mEditMode = false;
				Intent intent = new Intent(getActivity(), DeviceModify_Activity.class);
				intent.putExtra("device_name", name);
				startActivity(intent);
			}		
		}
	};

	
	AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
			
			
			TextView selectMem = (TextView) view.findViewById(R.id.deviceName);
			String name = selectMem.getText().toString();

				// Returning true consumes the long press, so no ordinary click follows it.
				deleteDeviceAlretDialog(name, position);
			
			return true;
		}
	};
	
	private void deleteDeviceAlretDialog(final String device_name, final int pos){
		
		// The neutral button edits the device and the negative button deletes it.
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity()).setMessage(getResources().getText(R.string.CHOICE)).setNeutralButton(getResources().getString(R.string.EDIT), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), DeviceModify_Activity.class);
				intent.putExtra("device_name", device_name);
				startActivity(intent);
			}
		}).setNegativeButton(getResources().getString(R.string.DELETE), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {

				// If push is on for this device, a push-off task (cmd 0) is started first. The
				// rows are then deleted straight away; the task keeps its own DatabaseDvrInfo
				// reference for the connection.
				Cursor details = mDbHandler.selectPushFlag(device_name);
				if (details.moveToFirst()) {
					int pushFlag = details.getInt(details.getColumnIndex("push"));
					if (pushFlag == 1)
						pushTaskProgress(arrSrc.get(pos), 0);
				}
				if (details != null)
					details.close();

				mDbHandler.deviceDeleteRow(device_name);
				mDbHandler.deviceChannelInfoDeleteRow(device_name);
				// Redraws the list without the deleted device.
				main();
			}
		});
		
		ab.show();
		
	}

	public class DeviceListAdapter extends BaseAdapter{
		
		ArrayList<DatabaseDvrInfo> arSrc;
		
		LayoutInflater inflater;

        int rowLayout;
        Context context;

        public DeviceListAdapter(ArrayList<DatabaseDvrInfo> mData, Context context, int rowLayout) {
            arSrc = mData;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.rowLayout = rowLayout;
            this.context = context;
        }

        public int getCount() {
			return arSrc.size();
		}

		public Object getItem(int position) {
			return this.arSrc.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Rows are recycled through convertView, so the tag, visibility, checked state and
		 * listener are set again for every row.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(rowLayout, parent, false);
            }
			TextView device_name = (TextView) convertView.findViewById(R.id.deviceName);
			device_name.setText(arrSrc.get(position).dvr_name);
			
			TextView ip_name = (TextView) convertView.findViewById(R.id.ipName);
			ip_name.setText(arrSrc.get(position).dvr_ip);

			ToggleButton push_toggle = (ToggleButton)convertView.findViewById(R.id.PUSH_TOGGLE);

			// Lets the shared tgClick listener find the row's index in arrSrc.
			push_toggle.setTag(Integer.valueOf(position)); //push on/off button tag
			String address = ip_name.getText().toString();

			if (address.indexOf('.') == -1) //no dot in address: P2P id
				mProtocol[position] = "P2P";
			else
				mProtocol[position] = "rtsp";

			//check push flag from db
			if (setupGetPushFlag == true && !mProtocol[position].equals("P2P")) {
				push_toggle.setVisibility(View.VISIBLE);

				// Reads the stored push flag on every row draw; a value of 1 shows the toggle as
				// on.
				Cursor details = mDbHandler.selectPushFlag(arrSrc.get(position).dvr_name);
				boolean checked = false;
				if (details.moveToFirst()) {
					int pushFlag = details.getInt(details.getColumnIndex("push"));
					if (pushFlag == 1) checked = true;
				}
				if (details != null)
					details.close();

				 Log.i("push", TAG + "[" + device_name.getText().toString() + "] DB PUSH FLAG : " + checked);

				push_toggle.setChecked(checked);
			}
			else
				push_toggle.setVisibility(View.GONE);

			push_toggle.setOnClickListener(tgClick);

			return convertView;
		}
	}
	
	public interface OnDeviceActivity_Tab{
		public void onDeviceActivityListener(String viewName);
		public void onDeviceActivityListener(String viewName, String deviceName);
	}

	/**
	 * A ToggleButton has already flipped when onClick runs, so isChecked gives the state the user
	 * asked for: 1 registers push and 0 turns it off.
	 */
	View.OnClickListener tgClick = new View.OnClickListener() {
		public void onClick(View view) {

			if (arrSrc == null)
				return;

			ToggleButton toggle = (ToggleButton)view;
			Integer pos = (Integer)toggle.getTag(); //read pos from tag

			// Kept so stopRegDialog can flip this toggle back if the task fails.
			select_toggle = toggle;	

			int checked = 0;
			checked = select_toggle.isChecked() ? 1 : 0;
	
			pushTaskProgress(arrSrc.get(pos), checked);
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * results from the worker thread are handled there.
	 */
	Handler stopRegDialog = new Handler() {
		public void handleMessage(Message msg) {

			if (prog == null)
				return;

			//dismiss register dialog
			prog.dismiss();

			String errorMsg = "[Error:" + task_status + "] : ";
			String result = "";

			// On failure the toggle is flipped back. For example, a user turns push on, the
			// connect times out with status -1, and the toggle returns to off.
			if (task_status <= 0) {
				if (select_toggle != null) {
						select_toggle.setChecked(select_toggle.isChecked() != true);

				}

				switch(task_status)
				{
				case TASK_STATUS_DVR_CONNECT_ERROR:
					result = getResources().getString(R.string.TASK_STATUS_DVR_CONNECT_ERROR);
					break;

				case TASK_STATUS_PUSH_DVR_ID_ERR:
					result = getResources().getString(R.string.CONNECT_STATUS_MSG_4);
					break;

				case TASK_STATUS_PUSH_DVR_PASS_ERR:
					result = getResources().getString(R.string.CONNECT_STATUS_MSG_5);
					break;

				case TASK_STATUS_PUSH_DVR_NO_PERMISSION:
					result = getResources().getString(R.string.TASK_STATUS_PUSH_DVR_NO_PERMISSION);
					break;
				case TASK_STATUS_PUSH_DVR_NO_EXIST:
					result = getResources().getString(R.string.TASK_STATUS_PUSH_DVR_NO_EXIST);
					// Forces the toggle off whatever the flip gave, matching the push flag cleared
					// in the database.
					if (select_toggle != null)
						select_toggle.setChecked(false);
					break;

				default:
					result = getResources().getString(R.string.DEF_ERR);
					break;
				}

				Log.i("push", TAG + "PUSH_TASK_FAIL...");

				errorDialog(errorMsg + result);
			}
			else
				Log.i("push", TAG + "PUSH_TASK_OK...");
		}
	};

	/**
	 * Shows a modal, non-cancelable wait dialog that only stopRegDialog dismisses, then runs the
	 * task on its own thread.
	 */
	private void pushTaskProgress(DatabaseDvrInfo item, int cmd) {

		if (prog == null)
			prog = new ProgressDialog(getActivity());
		prog.setTitle("Push ON/OFF");
		prog.setMessage( getResources().getString(R.string.WAIT) );
		prog.setIndeterminate(true);
		prog.setCancelable(false);
		prog.show();

		Log.i(TAG, "Push task progress...");
		new PushToDvrTask(item, cmd).start();
	}

	private void errorDialog(String msg) {
			AlertDialog.Builder ab = new AlertDialog.Builder(getActivity()).setMessage(msg).setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			}
			});
			
			ab.show();
	}

	/**
	 * Runs one push command on a worker thread and receives library events as the registered
	 * handler. run() waits on flags that onEvent sets.
	 */
	class PushToDvrTask implements Runnable, UMSCEventHandler {

		Thread thread = null;
		volatile boolean threadExit = false;
		volatile boolean completed = false;
		DatabaseDvrInfo mDVRInfo = null;
		int cmd = 0;
		/**
		 * Filled by getMACAddress; only the first 6 bytes are formatted.
		 */
		byte mac[] = new byte[12];

		public PushToDvrTask(DatabaseDvrInfo dvrInfo, int command) {
			// Resets the shared status so results from an earlier task cannot leak into this one.
			DeviceFragment.task_status = TASK_STATUS_INIT;
			mDVRInfo = dvrInfo;
			cmd = command;
		}

		/**
		 * On a newly built task, stop() finds no thread and returns at once.
		 */
		public void start() {
			stop();

			thread = new Thread(this);
			thread.start();
		}

		public void stop() {
			if (thread == null)
				return;

			// Setting threadExit first makes onEvent ignore late events. The interrupt wakes any
			// sleep, and join waits for run() to end.
			threadExit = true;
			thread.interrupt();

			try {
				thread.join();
			} catch (InterruptedException e) {
			}
		}

		@Override
		public void run() {
			threadExit = false;
			if (mControl == null) {
				mControl = new UMSCControl();
			}
			// Closing first drops any connection left from a previous task before reopening.
			mControl.close();
			mControl.open("nodecoder=true");
			// Clears old handlers so only this task receives the connection's events.
			mControl.clearHandler();
			mControl.addHandler(this);

			Log.i(TAG, "PushEvent: connect ...");
			mControl.connect(
                            "protocol=rtsp;raw=true"
                            + ";ip=" + mDVRInfo.dvr_ip
                            + ";port=" + mDVRInfo.port
                            + ";id=" + mDVRInfo.site_id
                            + ";password=" + mDVRInfo.site_pass
                            + ";udevid=" + phone_num
                            + ";udevtoken=" + registration_id
                        );

			long waitStartTime = 0;

			//wait until connection is established
			waitStartTime = System.currentTimeMillis();
			// Polls every 300 ms until connected or until PUSH_TIMEOUT passes, which is about 17
			// checks for 5000 ms.
			while (true) {
				if (mControl.isConnected(0) != 0)
					break;

				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Log.i("push", TAG + "Wait for connecting ...");

				if (System.currentTimeMillis() - waitStartTime > PUSH_TIMEOUT)
					break;
			}

			// Checked again because the loop above also ends on timeout.
			if (mControl.isConnected(0) != 0) {

				//wait until push/stop task is completed (or error)
				waitStartTime = System.currentTimeMillis();
				// Waits for onEvent to set completed after a reply or a send failure; a timeout
				// leaves task_status unchanged.
				while (true) {
					if (completed == true)
						break;

					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Log.i("push", TAG + "Wait for task completion ...");

					if (System.currentTimeMillis() - waitStartTime > PUSH_TIMEOUT)
						break;
				}
			}
			else
				DeviceFragment.task_status = TASK_STATUS_DVR_CONNECT_ERROR;

			// The connection is closed and event handling stopped before the UI is told to show
			// the result.
			mControl.close();

			threadExit = true;
			stopRegDialog.sendEmptyMessage(0);
		}

		@Override
		public void onEvent(UMSCEvent e) {

			int r;
			if (threadExit == true)
				return;

			switch (e.what) {
			// Once connected, a nonzero cmd sends a push register request and zero sends push off.
			case UMSCConstants.EVENT_CONNECTED: //connected: push or stop
				Log.i(TAG, "PushEvent: connected (cmd " + cmd + ")");
				if (cmd != 0) {
					r = mControl.pushEvent(UMSCConstants.PUSHEVENT_REGISTER, 1);
				}
				else
					r = mControl.pushEvent(UMSCConstants.PUSHEVENT_ONOFF, 0);
				Log.i(TAG, "PushEvent: result " + r);
				// A negative send result ends the reply wait at once with the default error.
				if (r < 0) {
					completed = true;
					DeviceFragment.task_status = TASK_STATUS_DEF_ERROR;
				}

				break;

			case UMSCConstants.EVENT_PUSHEVENT: //push reply
				// The low byte of param is a signed status and the next byte is the reply command.
				// For example, param 0x01FC gives status 252, which becomes -4, and replyCmd 1.
				int status = (e.param & 0x000000FF);
				int replyCmd = ((e.param >> 8) & 0x000000FF);

				if (status >= 128) //error
					status -= 256;
				Log.i(TAG, "PushEvent: event (replyCmd " + replyCmd + " error code " + status + ")!");
				switch (status) {

				case -1: //dvr id not matched...
					DeviceFragment.task_status = TASK_STATUS_PUSH_DVR_ID_ERR;
					break;

				case -2:
					DeviceFragment.task_status = TASK_STATUS_PUSH_DVR_PASS_ERR;
					break;

				case -3:
					DeviceFragment.task_status = TASK_STATUS_PUSH_DVR_NO_PERMISSION;
					break;

				case -4:
					DeviceFragment.task_status = TASK_STATUS_PUSH_DVR_NO_EXIST;
					// For a missing-device reply to command 1, the stored push flag is also
					// cleared.
					if (replyCmd == 1) { //dvr no exist, push off error
						DeviceFragment.task_status = TASK_STATUS_PUSH_DVR_NO_EXIST;

						//DB UPDATE
						mDbHandler.updatePush(mDVRInfo.dvr_name, 0);
					}
					break;

				case 0:
					// Reply command 0 confirms registration: the recorder's MAC and push flag 1
					// are stored.
					if (replyCmd == 0) {//listen request

						mControl.getMACAddress(mac);
						String macStr = "";

						// Masking each nibble with 0x0F handles signed bytes. For example, byte
						// 0xAB (-85) gives "a" then "b".
						for(int i = 0; i < 6; i++) {
							macStr += Integer.toHexString((mac[i] >> 4) & 0x000F);
							macStr += Integer.toHexString((mac[i] >> 0) & 0x000F);
						}
						Log.i(TAG, "PushEvent: MAC " + macStr);
						DeviceFragment.task_status = TASK_STATUS_REGIST_OK;

						int updateMac = mDbHandler.updateMac(mDVRInfo.dvr_name, macStr);
						int updatePush = mDbHandler.updatePush(mDVRInfo.dvr_name, 1);
						// Either database update returning -1 turns the success into the default
						// error.
						if (updateMac == -1 || updatePush == -1)
							DeviceFragment.task_status = TASK_STATUS_DEF_ERROR;
					}
					else { //unlisten request
						DeviceFragment.task_status = TASK_STATUS_PUSH_STOP_OK;

						//DB UPDATE
						if (mDbHandler.updatePush(mDVRInfo.dvr_name, 0) == -1)
							DeviceFragment.task_status = TASK_STATUS_DEF_ERROR;
					}
					break;

				default:
					DeviceFragment.task_status = TASK_STATUS_DEF_ERROR;
					break;
				}
				// Any push reply, success or error, ends the wait in run().
				completed = true;
				break;
			}
		}
	};

	
	/**
	 * Saves the 3G option through xmlMgr; without xmlMgr nothing is saved, and a missing checkbox
	 * saves false.
	 */
	public void saveCheckBoxValue(){
		if (xmlMgr == null){
						
			return;
		}
		
		if (tenMinChecker == null){
			mTenMinCheck = false;
		}
		else{
			if(getActivity().getPackageName().indexOf("sc") != -1){
				mTenMinCheck = false;
			}else{
				mTenMinCheck = tenMinChecker.isChecked();
			}
			mTenMinCheck = tenMinChecker.isChecked();
		}		
		// Loaded again by onResume into the checkbox.
		xmlMgr.saveXML_3GCheckerOption(mTenMinCheck);
	}

	
		
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the handler opened in onActivityCreated. A fragment restored on recreation and
		// replaced before that never opened one.
		if (mDbHandler != null) mDbHandler.close();
	}
}

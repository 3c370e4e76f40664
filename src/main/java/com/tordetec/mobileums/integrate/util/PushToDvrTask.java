/*
 * Runs one push command against a DVR on a worker thread while a modal progress dialog is shown.
 * start() fills the app's shared DeviceInfo and UmscController from the table row, shows the
 * dialog and launches run(). run() opens the control, registers this object as the only event
 * handler and issues devicePushConfig. It then polls for up to 5 s for a connection and up to 5 s
 * more for completed. onEvent, called by the library, sends the get or set command once connected
 * and turns the push result into task_status, updating the database and notifying the listener.
 * When run() ends it closes the control and posts to stopPushRegDialog, which dismisses the dialog
 * and reports any non-positive status. mContext is not set by either constructor and must be
 * assigned before start().
 */
package com.tordetec.mobileums.integrate.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.libumsc.UMSCPushConfig;
import com.tordetec.libumsc.UMSCPushConfigHandler;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.UmscController;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.table.DataPushConfig;
import com.tordetec.mobileums.integrate.table.TableDataDevice;

import java.util.ArrayList;
import java.util.List;

public class PushToDvrTask implements Runnable, UMSCEventHandler, UMSCPushConfigHandler{
	public static final String TAG = PushToDvrTask.class.getSimpleName();

	/**
	 * Milliseconds, applied separately to each of the two wait loops in run(), so one run can last
	 * about 10 s plus a 300 ms sleep.
	 */
	private static final int PUSH_TIMEOUT = 5000;
	private ProgressDialog prog;

	Thread thread = null;
	/**
	 * Shared by the UI thread, the worker and the library callback; set by stop() and at the end
	 * of run(), after which onEvent ignores events.
	 */
	volatile boolean threadExit = false;
	/**
	 * Set by onEvent when a result or a send failure arrives; ends the second wait loop in run().
	 */
	volatile boolean completed = false;
	
	TableDataDevice mDVRInfo = null;
	public int mCmd = 0;
	public Context mContext;
	
	public IumsApp mIumsApp;
	
	public String mRegistrationID;
	public String mPhoneNumber;
	public DBHandler mDbHandler;
	private int mPushConnectType;
	private InterfacePushDevices mListenerPushDevices;

	public List<DataPushConfig> mListConfig;
	private String mOEMCode;
	
	/**
	 * Leaves mListConfig null until a GETCONFIG result fills it in onEvent.
	 */
	public PushToDvrTask(TableDataDevice dvrInfo, int cmd, IumsApp iumsApp, String registrationID, String phoneNumber, DBHandler dbHandler, int pushConnectType, InterfacePushDevices listenerPushDevices, String oemCode)
	{
		mDVRInfo = dvrInfo;
		mCmd = cmd;
		mIumsApp = iumsApp;
		mRegistrationID = registrationID;
		mPhoneNumber = phoneNumber;
		mDbHandler = dbHandler;
		mPushConnectType = pushConnectType;
		mListenerPushDevices = listenerPushDevices;
		mOEMCode = oemCode;
	}

	public PushToDvrTask(TableDataDevice dvrInfo, int cmd, IumsApp iumsApp, String registrationID, String phoneNumber, DBHandler dbHandler, int pushConnectType, InterfacePushDevices listenerPushDevices,List<DataPushConfig> listConfig, String oemCode)
	{
		mDVRInfo = dvrInfo;
		mCmd = cmd;
		mIumsApp = iumsApp;
		mRegistrationID = registrationID;
		mPhoneNumber = phoneNumber;
		mDbHandler = dbHandler;
		mPushConnectType = pushConnectType;
		mListenerPushDevices = listenerPushDevices;
		mListConfig = listConfig;
		mOEMCode = oemCode;
	}

	public void start() {
		
		// Joins any earlier worker before the shared DeviceInfo and controller are replaced, so an
		// old run cannot keep using them.
		stop();

		mIumsApp.mDeviceInfo = new DeviceInfo();

		mIumsApp.mDeviceInfo.deviceName = mDVRInfo.device_name;
		mIumsApp.mDeviceInfo.address = mDVRInfo.addr+":"+ mDVRInfo.port;
		// Joined with ':' here and split again in run(); auth is split with limit 2, so
		// "admin:a:b" gives id "admin" and password "a:b".
		mIumsApp.mDeviceInfo.auth = mDVRInfo.site_id+":"+mDVRInfo.site_pw;
		mIumsApp.mUmscController = new UmscController(mDVRInfo.device_name, mIumsApp.mDeviceInfo, mContext);
		
		if( prog != null ) {
			prog.dismiss();
		}
		prog = new ProgressDialog(mContext);
		prog.setMessage(mContext.getString(R.string.WAIT));
		prog.setIndeterminate(true);
		// Not cancelable, so only stopPushRegDialog removes it once run() finishes.
		prog.setCancelable(false);
		prog.show();

		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		// thread is never reset to null, so a later call joins the finished thread and returns at
		// once.
		if( thread == null ) return;

		threadExit = true;
		// The interrupt ends the current sleep early; both wait loops then see threadExit and
		// stop.
		thread.interrupt();
		try {
			thread.join();
		}
		catch (InterruptedException e) {}
	}
	
	@Override
	public void run() {
		// Reset on every run, because the previous run leaves threadExit true.
		threadExit = false;	
		completed = false;
		
		if(null == mIumsApp.mUmscController.mControl)
			mIumsApp.mUmscController.mControl = new UMSCControl();
		// Closing before opening resets any earlier session; clearing handlers first means only
		// this task receives events.
		mIumsApp.mUmscController.mControl.close();
		mIumsApp.mUmscController.mControl.open("nodecoder=true");
		mIumsApp.mUmscController.mControl.clearHandler();
		mIumsApp.mUmscController.mControl.addHandler(this);

		String[] addressParts = mIumsApp.mDeviceInfo.address.split(":");
		String[] authParts = mIumsApp.mDeviceInfo.auth.split(":", 2);
		
		String ip = addressParts[0];
		String port = addressParts[1];
		String id = authParts[0];
		String pass = authParts[1];
		 
		
		// The outcome arrives asynchronously through onEvent, not through a return value.
		mIumsApp.mUmscController.devicePushConfig(ip, port, id, pass, mPhoneNumber, mRegistrationID, 65, mOEMCode);
		
		long start = System.currentTimeMillis();
		// Wait until the connection state leaves 0, the timeout expires or stop() is called
		while( !threadExit && mIumsApp.mUmscController.mControl.isConnected(0) == 0 ){
			
			try {
				Thread.sleep(300);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
			
	        if( System.currentTimeMillis() - start > PUSH_TIMEOUT){
	        	PrintLog.i(TAG, "push connect timeout");
	        	break;
	        }
		}
	
		// Checked again after the loop, so a timeout or stop() that leaves the state at 0 takes
		// the error branch.
		if( mIumsApp.mUmscController.mControl.isConnected(0) != 0){
			PrintLog.i(TAG, "connection not error");
			// 연결이 성공  푸쉬설정인지 푸쉬등록인지 체크... OK
			start = System.currentTimeMillis();

			// If this wait times out, task_status keeps its earlier value, 0 for a new task, which
			// stopPushRegDialog reports as an error.
			while( !completed && !threadExit ) {
				
				try {
					Thread.sleep(300);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
				if ( System.currentTimeMillis() - start > PUSH_TIMEOUT)
					break;
			}
			
		}
		else {
			//	연결실패
			PrintLog.i(TAG, "connection error");
			task_status = Contants.TASK_STATUS_DVR_CONNECT_ERROR;
		}
	
		
		mIumsApp.mUmscController.mControl.close();

		// Marks the task finished so that late callbacks from the library are dropped in onEvent.
		threadExit = true;

		// Posts to the Handler instead of touching the dialog from the worker; the no-argument
		// Handler is bound to the Looper of the thread that built this task.
		stopPushRegDialog.sendEmptyMessage(0);
	}
	
	/**
	 * Runs only while prog is set. Any status of 0 or below counts as failure, so 0 and -2 both
	 * fall to DEF_ERR; 1 (push on, configuration read or saved) and 2 (push off) only log.
	 */
	Handler stopPushRegDialog = new Handler() {
		public void handleMessage(Message msg) {
			if( prog == null ) return;
			prog.dismiss();

			int status = task_status;

			String errStr;
			if( task_status <= 0 ) {
				switch( task_status ) {
				case Contants.TASK_STATUS_DVR_CONNECT_ERROR: errStr = mIumsApp.getResources().getString(R.string.TASK_STATUS_DVR_CONNECT_ERROR); break;
				case -101: errStr = mIumsApp.getResources().getString(R.string.CONNECT_STATUS_MSG_4); break;
				case -102: errStr = mIumsApp.getResources().getString(R.string.CONNECT_STATUS_MSG_5); break;
				case Contants.TASK_STATUS_PUSH_DVR_NO_PERMISSION: errStr = mIumsApp.getResources().getString(R.string.TASK_STATUS_PUSH_DVR_NO_PERMISSION); break;
				case Contants.TASK_STATUS_PUSH_DVR_NO_EXIST: errStr = mIumsApp.getResources().getString(R.string.TASK_STATUS_PUSH_DVR_NO_EXIST);  break;
				default: errStr = mIumsApp.getResources().getString(R.string.DEF_ERR);
				}
				PrintLog.i("push", TAG + "PUSH_TASK_FAIL...");
				
				// For example, a status of -101 produces "[Error:-101] : " followed by the
				// CONNECT_STATUS_MSG_4 text.
				errStr = "[Error:" + status + "] : " + errStr;
				
				errorDialog(errStr);
			}
			else {
				PrintLog.i("push", TAG + "PUSH_TASK_OK...");
			}
		}
	};
	

	/**
	 * Written on the worker and callback threads and read on the UI thread, hence volatile.
	 */
	private volatile int task_status = 0;
	
	@Override
	public void onEvent(UMSCEvent e) {
		
		if(threadExit)
			return;
		
		int nSt = -1;
		
		
		switch (e.what) {
		// Once this event arrives, the command for mCmd is sent; any mCmd other than
		// PUSHEVENT_GETCONFIG or PUSHEVENT_SETCONFIG sends nothing and leaves the wait to time out.
		case UMSCConstants.EVENT_CONNECTED:
			mIumsApp.mUmscController.mControl.getChannelCount();
			
			int config_res = 0;
			
      		if( mCmd == UMSCConstants.PUSHEVENT_GETCONFIG)
      		{		
				config_res = mIumsApp.mUmscController.mControl.pushEvent(UMSCConstants.PUSHEVENT_GETCONFIG, 0);
      		}
      		else if(mCmd == UMSCConstants.PUSHEVENT_SETCONFIG)

      		{
      					
      			// mListConfig must be non-null here, so PUSHEVENT_SETCONFIG needs the constructor
      			// that takes listConfig; every item is set before pushEvent(PUSHEVENT_SETCONFIG, 0).
      			for(int i =0; i < mListConfig.size(); i++){
					mIumsApp.mUmscController.mControl.setPushEventConfigItem(mListConfig.get(i).eventType, mListConfig.get(i).enable, mListConfig.get(i).value);
				}
				config_res = mIumsApp.mUmscController.mControl.pushEvent(UMSCConstants.PUSHEVENT_SETCONFIG, 0);
      		}
			
      		// config_res stays 0 when no command was sent; a negative return ends the wait at once
      		// with the default error.
      		if(config_res < 0 ) {
				completed = true;  
				task_status = Contants.TASK_STATUS_DEF_ERROR;
			}
      			
			break;
		case UMSCConstants.EVENT_PUSHEVENT:
			// The low byte of param holds the result as a signed byte and the next byte holds the
			// command it answers: param 0x02FD gives 253, corrected below to -3, with notify 2.
			int result = e.param&0xff;	
			
			int notify = ((e.param>>8)&0xff);
			if( result >= 128 ) {
				result = result-256;
			}
			
			switch( result ) {
				case 0: {
					String mac= "";
					if( notify == UMSCConstants.PUSHEVENT_REGISTER ) {
						
						//	Push 성공시 DVR,NVR의 특수문자가 들어간 mac 주소를 맵핑함
						mIumsApp.mUmscController.mControl.getMACAddress(mac_bytes);
						// Each of the first six bytes becomes two lowercase hex digits with no
						// separators, so bytes 0x0A 0x1B give "0a1b", and the full address is 12
						// characters.
						for( int i = 0 ; i < 6 ; i++ ) {
							mac += Integer.toHexString((mac_bytes[i]>>4)&0xf);
							mac += Integer.toHexString((mac_bytes[i]>>0)&0xf);
						}
						
						// Success is set before the database writes, so a write that returns -1
						// overwrites it with the default error.
						task_status = 1; 
						int nUpdateMac = mDbHandler.updateMac(mDVRInfo.device_name, mac); 
						int nUpdatePush = mDbHandler.updatePush(mDVRInfo.device_name, 1); 
						if((nUpdateMac == -1) || (nUpdatePush == -1)) 
							task_status = Contants.TASK_STATUS_DEF_ERROR;
					}
					else if(notify == UMSCConstants.PUSHEVENT_GETCONFIG){
						
						UMSCPushConfig config = new UMSCPushConfig();
						nSt = mIumsApp.mUmscController.mControl.getPushEventConfig(config); // Push Configuration get list
						if(nSt == 0){
							String eventType ="";
							String tempkey ="";
							
							// A fresh list replaces any earlier one, so the listener sees only
							// this result.
							mListConfig = new ArrayList<DataPushConfig>(); 
							// Each key is read up to its first zero byte; a key with no zero byte
							// is never added, and its characters carry over into the next entry's
							// eventType.
							for(int i=0; i< config.size();i++){
								for(int j=0; j < config.get(i).key.length; j++){
									if(config.get(i).key[j] != 0){
										eventType+= (char)config.get(i).key[j];
										tempkey+= config.get(i).key[j];
									}
									else{
										
										DataPushConfig pushConfig = new DataPushConfig(eventType, config.get(i).enable, config.get(i).value);
										pushConfig.eventType = eventType; 
										mListConfig.add(i, pushConfig);
										eventType = "";
										break;
									}
								}
							}
							task_status = 1;
							// Called from onEvent before completed is set, with the command that
							// produced the result.
							mListenerPushDevices.setPushOnDevice(mCmd); 
						}
					}
					
					
					else if(notify == UMSCConstants.PUSHEVENT_SETCONFIG){
						
							task_status = 1;
							mListenerPushDevices.setPushOnDevice(mCmd); 
					}
					
					else {
						//	Push 이벤트 취소가 완료되면 DB의 push 타입을 갱신함
						task_status = Contants.TASK_STATUS_PUSH_STOP_OK;		//	set push off
						// Any command other than register, get config or set config is treated as
						// turning push off, so the stored push flag is cleared to 0.
						if(mDbHandler.updatePush(mDVRInfo.device_name, 0) == -1) task_status = Contants.TASK_STATUS_DEF_ERROR;
					}
				}
				break;
			case -4: //No Device
				task_status = Contants.TASK_STATUS_PUSH_DVR_NO_EXIST;
				// Only an on/off command also clears the stored push flag, and the return value of
				// that update is not checked here.
				if( notify == UMSCConstants.PUSHEVENT_ONOFF ) {
					task_status = Contants.TASK_STATUS_PUSH_DVR_NO_EXIST;
					mDbHandler.updatePush(mDVRInfo.device_name, 0);
				}
				break;
			case -3: //No Auth
				task_status = Contants.TASK_STATUS_PUSH_DVR_NO_PERMISSION;
				break;
			case -2: //증가된 갯수의 Push 허용갯수 초과(No Push extend)
				task_status = -102;
				break;
			case -1: //Time out
				task_status = -101;
				break;
			default:
				task_status = Contants.TASK_STATUS_DEF_ERROR;//Fail
			}
			
			// Set for every push result, error or not, which ends the second wait in run().
			completed = true;
			break;
		}
	}
	
	/**
	 * Filled by getMACAddress; only the first six bytes are read.
	 */
	byte[] mac_bytes = new byte[12];
	@Override
	public void onPushConfig(UMSCPushConfig config) {
	}

	/**
	 * Notified after a get or set config succeeds, with the command value that produced it.
	 */
	public interface InterfacePushDevices{
		void setPushOnDevice(int cmd);
	}
	
	/**
	 * The OK button only closes the dialog.
	 */
	private void errorDialog(String msg) {
		new AlertDialog.Builder(mContext).setMessage(msg).setNeutralButton(mIumsApp.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

}

/*
 * Runs the push-notification settings screen, showing the stored push devices and starting
 * registration of the phone with a chosen recorder. initialize reads the phone and push IDs, sets
 * up the navigation drawer and places FragmentPushDevices in the container. A row button in that
 * fragment calls deviceConnect, which picks an OEM code from the app name and starts a
 * PushToDvrTask with this activity as its callback. setPushOnDevice then moves to
 * FragmentPushSetting on the UI thread when the command is 2, and otherwise shows a completion
 * toast.
 */
package com.tordetec.mobileums.integrate.pushsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopSave;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;
import com.tordetec.mobileums.integrate.table.DataPushConfig;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.util.PushToDvrTask;

import java.util.ArrayList;
import java.util.List;

public class ActPushSetting extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct , Handler.Callback, PushToDvrTask.InterfacePushDevices {
	public static final String TAG = "ActPushSetting";
	
	public FraNavigationDrawer mNavigationDrawerFragment;
	public ViewTitleTopSave mViewTitleTop;

	private PushXMLManager pushXMLManager;
	public FrameLayout layoutMain;
	public FragmentPushDevices mFraPushDevices;
	public FragmentPushSetting mFraPushSetting;
	public PushToDvrTask pushRegTask;
	public ArrayList<TableDataDevice> mArrPushDevices;
	public List<DataPushConfig> mArrPushConfig;
	public TableDataDevice mDeviceInfo;
	public Handler mHandler;
	public DBHandler mDbHandler;
	public String mPhoneNumber;
	public String mRegistrationID;
	/**
	 * Thirty days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The L suffixes keep
	 * the product in long arithmetic, because the result is larger than Integer.MAX_VALUE
	 * (2,147,483,647).
	 */
	private static final long	mOneMonthMillseconds = (30L * (24L * (60L * (60L * 1000L))));
	/**
	 * Starts at 16. FragmentPushDevices overwrites it with the chosen device's ch before calling
	 * deviceConnect.
	 */
	public int mChannelCount = 16;
	private String mOemAppName, mOEM_Code;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_push_setting);
		initialize();
	}
	
    public void initialize(){
        PrintLog.m(ActPushSetting.TAG, "initialize");
        
        // The handler delivers messages to handleMessage below, which returns false for every
        // message.
        mHandler = new Handler(this);
        pushXMLManager = new PushXMLManager(this);
        mDbHandler = DBHandler.open(this);
        // The phone ID and push registration ID are read once here and passed to each
        // PushToDvrTask that deviceConnect builds.
        mPhoneNumber = pushXMLManager.getPhoneID();
        mRegistrationID = pushXMLManager.getPushDeviceID();
        mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);		
		// Starts as an empty list, so the size() log in deviceConnect has a list to read.
		mArrPushConfig = new ArrayList<DataPushConfig>();
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.layoutDrawer));
		
		// The drawer is set up first and then closed, so the screen opens with the drawer shut.
		mNavigationDrawerFragment.close();
		
		mViewTitleTop = (ViewTitleTopSave)findViewById(R.id.viewTitleTopMain);
		// If the layout has no title view, a detached one is created so fragments that call
		// setTitle on mViewTitleTop do not get null.
		if(mViewTitleTop == null){
			mViewTitleTop = new ViewTitleTopSave(this);
		}
		
		layoutMain = (FrameLayout)findViewById(R.id.container);		
		mFraPushDevices = new FragmentPushDevices();		
		
		// mViewTitleTop and layoutMain must be assigned before this call, because
		// FragmentPushDevices reads them when it builds its view.
		addFragment(layoutMain.getId(), mFraPushDevices, false); 
	}
    
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onNavigationItem(int resId){
    	PrintLog.m(ActPushSetting.TAG, "onNavigationItem");
    	
    	if (resId == R.id.layoutOption) {
            Intent i = new Intent(this, ActOptions.class);
            startActivity(i);
        }else if (resId == R.id.layoutDeviceMgr) {
            Intent i = new Intent(this, ActDeviceBackup.class);
            startActivity(i);
        }else if (resId == R.id.layoutEvent) {
            Intent i = new Intent(this, ActPushEvent.class);
            startActivity(i);
        }else if (resId == R.id.layoutCapture) {
            Intent i = new Intent(this, ActCaptureScreen.class);
            startActivity(i);
        }else if (resId == R.id.layoutPrivacyPolicy) {
            Intent i = new Intent(this, ActPrivacyPolicy.class);
            startActivity(i);
        }else if (resId == R.id.layoutPush) {
            Intent i = new Intent(this, ActPushSetting.class);
            startActivity(i);
        }else if (resId == R.id.layoutHelp) {
        }else if (resId == R.id.layoutPasswordLock) {
            Intent i = new Intent(this, ActPasswordLock.class);
            startActivity(i);
        }
    }
    
    public void getLoadPushDevices(){
		PrintLog.m(ActPushSetting.TAG, "getLoadpushDevices");
		
		mArrPushDevices = TableDataDevice.pushDataDevices(this, mIumsApp.getSQLiteDb());
		// A null result becomes an empty list, so callers can call size() without a null check.
		if (mArrPushDevices == null) {
			mArrPushDevices = new ArrayList<TableDataDevice>();
		}
	}
    
    @Override
	public void setPushOnDevice(final int cmd){
		
		ActPushSetting.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(cmd == 2){
					mFraPushSetting = new FragmentPushSetting();
					changeFragment(layoutMain.getId(),mFraPushSetting, mFraPushDevices, true);
				}else{
					ActPushSetting.this.showToastMsg(ActPushSetting.this.getString(R.string.PUSH_SETTING_COMPLETE));		
				}
			}
		});
	}
    
	public void deviceConnect(final TableDataDevice device, final int cmd) {
		
    	PrintLog.i(TAG, "device connect : " + cmd);
		mDeviceInfo = device;
		
		mOemAppName = BuildOEM.getInstance().getAppName();
		// The OEM code comes from the app name; any name not listed here gets "0x0000".
		if(mOemAppName.equals("mdviewer")){
			mOEM_Code = "0x000c";
		}else if(mOemAppName.equals("nvrx")){
			mOEM_Code = "0x0029";
		}else if(mOemAppName.equals("microcam")){
			mOEM_Code = "0x0024";
		}else if(mOemAppName.equals("vdvrclient")){
			mOEM_Code = "0x0028";
		}else if(mOemAppName.equals("specoplayer")){
			mOEM_Code = "0x0010";
		}else{
			mOEM_Code = "0x0000";
		}
		PrintLog.i(TAG, "arr config size : " + mArrPushConfig.size());
		
		// With command 2 the task is built without mArrPushConfig. Any other command also passes
		// the config list.
		if(cmd == 2){
			pushRegTask = new PushToDvrTask(device, cmd, mIumsApp, mRegistrationID, 
					mPhoneNumber, mDbHandler, 2, this, mOEM_Code);
		}else{
			pushRegTask = new PushToDvrTask(device, cmd, mIumsApp, mRegistrationID, 
					mPhoneNumber, mDbHandler, 2, this, mArrPushConfig, mOEM_Code);
		}
		
		// The context is assigned before start() so it is already set when the task begins.
		pushRegTask.mContext = this;
		pushRegTask.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}

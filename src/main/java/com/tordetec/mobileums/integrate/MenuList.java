/*
 * Main menu screen. On creation it locks portrait, turns off the debug flag, and opens the
 * database handler. It reads the OEM name, which sets the background theme, the number and order
 * of menu rows, and whether the permission notice is shown. It then starts a thread that opens one
 * HTTP connection and works out a status bar height from screen density. onItemClick maps row
 * positions to screens using the same OEM branches as setMenuList, so the two must be changed
 * together.
 */
package com.tordetec.mobileums.integrate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordetec.mobileums.integrate.about.About_Activity;
import com.tordetec.mobileums.integrate.about.Setting_Activity;
import com.tordetec.mobileums.integrate.backgroundservice.pushService;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.device.DeviceActivity;
import com.tordetec.mobileums.integrate.eventlist.PushEventListActivity;
import com.tordetec.mobileums.integrate.liveviewer.SelectDate;
import com.tordetec.mobileums.integrate.review.ReViewActivity;
import com.tordetec.mobileums.integrate.settingbackup.SettingBackup;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MenuList extends ActBasis implements AdapterView.OnItemClickListener {

	private static final String TAG = MenuList.class.getSimpleName();

	private ListView mListMenu;
	private AdapterMenuList mAdapterMenuList;
	private ArrayList<String> mArrMenuList;
	private String mOemAppName;
	private Context mContext;
	/**
	 * Top, middle and bottom background areas, themed per OEM in setOemTypeTheme.
	 */
	private LinearLayout mMain_Top_Layout, mMain_Middle_Layout, mMain_Bottom_Layout;

	private Thread thread;

	public DBHandler mDbHandler;
	// notification bar
	public static int mStatusBarHeight;
	/**
	 * Exact densityDpi values matched in getStatusBarSize.
	 */
	private static final int DENSITY_120 = 120; // ldpi
	private static final int DENSITY_160 = 160; // mdpi
	private static final int DENSITY_240 = 240; // hdpi
	private static final int DENSITY_320 = 320; // xhdpi
	private static final int DENSITY_480 = 480; // xxhdpi

	/**
	 * Status bar heights in pixels. They track 25 scaled by dpi/160, for example 25 × 240/160 =
	 * 37.5, rounded to 38.
	 */
	private static final int BAR_HEIGHT_120_DPI = 19;
	private static final int BAR_HEIGHT_160_DPI = 25;
	private static final int BAR_HEIGHT_240_DPI = 38;
	private static final int BAR_HEIGHT_320_DPI = 50;
	private static final int BAR_HEIGHT_480_DPI = 75;

	/**
	 * Built in onCreate and used only by stopPushService here; creating the intent does not start
	 * the service.
	 */
	public Intent serviceIntent;

	/**
	 * Opens and closes one HTTP connection and keeps no result; an IOException is only printed. It
	 * runs on its own thread because Android rejects network calls on the main thread.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL("http://www.google.com");
				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection();

				// The 3000 ms limit applies only to establishing the connection.
				urlc.setConnectTimeout(3000);
				urlc.connect();
				urlc.disconnect();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Resets the global debug flag each time this screen is created.
		BuildOEM.OEM_OPTION.DEBUG_MODE = false;
		// maxMemory is in bytes, so dividing by 1024*1024 gives MB; for example 268435456 bytes
		// gives 256.
		Log.i("DEBUG","Heap size = " + Runtime.getRuntime().maxMemory()/(1024*1024) + " MB");
		setContentView(R.layout.menulist);
		mContext = this;
		mMain_Top_Layout = (LinearLayout) findViewById(R.id.main_top_layout);
		mMain_Middle_Layout = (LinearLayout) findViewById(R.id.main_middle_layout);
		mMain_Bottom_Layout = (LinearLayout) findViewById(R.id.main_bottom_layout);
		mListMenu = (ListView) findViewById(R.id.main_menu_list);
		mListMenu.setOnItemClickListener(this);
		mDbHandler = DBHandler.open(this);
		// Must run before setMenuList and setPreferenctCheckPermission, because it assigns
		// mOemAppName, which both call equals on.
		setOemTypeTheme();
		setMenuList();

		setPreferenctCheckPermission();

		serviceIntent =new Intent(this,pushService.class); // pushService declare
		// A new probe thread is started on each creation of this screen.
		thread = new Thread(runnable);
		thread.start();
		// onCreate thread start

		//get status bar size value
		getStatusBarSize();
	}

	/**
	 * Shows the permission notice only when the "permission_popup" preference is still false, the
	 * OEM is not "specoplayer", and the locale's country is "KR". The dialog's OK button stores
	 * true, so the notice appears until it is confirmed once.
	 */
	private void setPreferenctCheckPermission() {
		// permission_popup

		boolean isPermissionPopup = IumsApp.mPref.getBoolean("permission_popup", false);
		// getCountry gives the region code, such as "KR" for ko_KR; a locale without a region
		// gives "", so the notice is skipped.
		String langauge = mContext.getResources().getConfiguration().locale.getCountry();

		PrintLog.i(TAG, "ispermission : " + isPermissionPopup);

		if(IumsApp.mPref.getBoolean("permission_popup", false) || mOemAppName.equals("specoplayer") || !langauge.equals("KR")) {
			// already shown, or not shown for this OEM / country
		} else {
			PermissionInfo permissionInfo = new PermissionInfo(mContext);
			permissionInfo.setPositiveButton(dialogListener);
			permissionInfo.show();
		}

	}

	/**
	 * On a positive click it dismisses any dialog that is not a SelectDate. A SelectDate is
	 * dismissed only when setSelectDate returns a date. PermissionNotiDialog passes itself with
	 * BUTTON_POSITIVE, so it takes the first branch and then also dismisses itself.
	 */
	final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (!(dialog instanceof SelectDate)) {
					dialog.dismiss();
					return;
				}
				java.util.Date return_date = ((SelectDate) dialog).setSelectDate();
				if (return_date != null) {
					dialog.dismiss();
					return;
				}
			}
		}
	};

	/**
	 * Only mdviewer, nvrx and microcam theme the middle area; the other branches leave it as the
	 * layout defines it. Any unlisted OEM name gets the default top and bottom images.
	 */
	private void setOemTypeTheme() {
		mOemAppName = BuildOEM.getInstance().getAppName();
		PrintLog.i(TAG, "oem name : " + mOemAppName);
		if(mOemAppName.equals("mdviewer")) {
			mMain_Top_Layout.setBackgroundResource(R.drawable.mdviewer_main_top);
			mMain_Middle_Layout.setBackgroundResource(R.drawable.mdviewer_main_middle);
			mMain_Bottom_Layout.setBackgroundResource(R.drawable.mdviewer_main_bottom);
		} else if(mOemAppName.equals("nvrx")) {
			mMain_Top_Layout.setBackgroundResource(R.drawable.nvrx_main_top);
			mMain_Middle_Layout.setBackgroundResource(R.drawable.nvrx_main_middle);
			mMain_Bottom_Layout.setBackgroundResource(R.drawable.nvrx_main_bottom);
		} else if(mOemAppName.equals("microcam")) {
			mMain_Top_Layout.setBackgroundResource(R.drawable.microcam_main_top);
			mMain_Middle_Layout.setBackgroundResource(R.drawable.microcam_main_middle);
			mMain_Bottom_Layout.setBackgroundResource(R.drawable.microcam_main_bottom);
		} else if(mOemAppName.equals("actview")) {
			mMain_Top_Layout.setBackgroundResource(R.drawable.actview_main_top);
			mMain_Bottom_Layout.setBackgroundResource(R.drawable.actview_main_bottom);
		} else if(mOemAppName.equals("uplus")) {
			mMain_Top_Layout.setBackgroundResource(R.drawable.lguplus_main_top);
			mMain_Bottom_Layout.setBackgroundResource(R.color.black);
		} else if(mOemAppName.equals("kocom")) {
			mMain_Top_Layout.setBackgroundResource(R.drawable.kocom_top);
			mMain_Bottom_Layout.setBackgroundResource(R.drawable.kocom_bottom);
		} else if(mOemAppName.equals("specoplayer")) {
			mMain_Top_Layout.setBackgroundResource(R.drawable.ralvivel_top);
			mMain_Bottom_Layout.setBackgroundResource(R.drawable.ralvivel_bottom);
			
		} else if(mOemAppName.equals("mgate")) {
			mMain_Top_Layout.setBackgroundResource(R.drawable.thn_top);
			mMain_Bottom_Layout.setBackgroundResource(R.drawable.tnh_bottom);
		}else  {
			mMain_Top_Layout.setBackgroundResource(R.drawable.main_top);
			mMain_Bottom_Layout.setBackgroundResource(R.drawable.main_bottom);
		}
	}

	private void setMenuList(){
		PrintLog.m(TAG, "setMenuList()");
		new AppPackageManager(this).getPackageName();
		mArrMenuList = new ArrayList<String>();
		// Rows per OEM: specoplayer 3 (live, review, setting); mgate 3, where the third label is
		// the raw OEM name rather than a string resource; mdviewer 4 (live, review, setting
		// backup, setting); any other OEM 5, with event log before setting. onItemClick relies on
		// these positions.
		if(mOemAppName.equals("specoplayer")) {
			//Live
			mArrMenuList.add(getResources().getString(R.string.mainmenu_1));
			//REVIEW
			mArrMenuList.add(getResources().getString(R.string.mainmenu_2));
			// SETTING
			mArrMenuList.add(getResources().getString(R.string.RALVIVEL_SETTING));

		} else if(mOemAppName.equals("mgate")) {
			//Live
			mArrMenuList.add(getResources().getString(R.string.mainmenu_1));
			//REVIEW
			mArrMenuList.add(getResources().getString(R.string.mainmenu_2));
			//Help
			mArrMenuList.add(mOemAppName);
		} else if(mOemAppName.equals("mdviewer")) {
			//Live
			mArrMenuList.add(getResources().getString(R.string.mainmenu_1));
			//REVIEW
			mArrMenuList.add(getResources().getString(R.string.mainmenu_2));
			// Setting backup
			mArrMenuList.add(getResources().getString(R.string.MAINMENU_SETTING_BACKUP));
			// SETTING
			mArrMenuList.add(getResources().getString(R.string.SETTING));
		} else {
			//Live
			mArrMenuList.add(getResources().getString(R.string.mainmenu_1));
			//REVIEW
			mArrMenuList.add(getResources().getString(R.string.mainmenu_2));
			// Setting backup
			mArrMenuList.add(getResources().getString(R.string.MAINMENU_SETTING_BACKUP));
			//Event Log
			mArrMenuList.add(getResources().getString(R.string.PUSH_ALARM_EVENT_LOG));
			// SETTING
			mArrMenuList.add(getResources().getString(R.string.SETTING));
		}
		PrintLog.i(TAG, "oemname : " + mOemAppName);
		// The OEM name is passed on so the adapter can choose each row's background.
		mAdapterMenuList = new AdapterMenuList(this, 
				R.layout.menu_list_row, mArrMenuList,mOemAppName);
		mListMenu.setAdapter(mAdapterMenuList);
	}

	/**
	 * Does nothing when onCreate has not yet built the intent.
	 */
	public void stopPushService(){
		if(serviceIntent != null){
			Log.i("iums","stop Service() call");
			stopService(serviceIntent);
		}
	}

	/**
	 * Position 0 always opens live devices and 1 always opens review. At 2, specoplayer opens
	 * Setting_Activity, mgate opens About_Activity, and the rest open SettingBackup. No list has
	 * more than five rows, so these cases cover every row that can be clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;

		switch (position) {
			case 0: // Live
				intent = new Intent(this, DeviceActivity.class);
				break;
			case 1: // review
				intent = new Intent(this, ReViewActivity.class);
				break;
			case 2:
				if(mOemAppName.equals("specoplayer")) {
					intent = new Intent(this, Setting_Activity.class);
				} else if (mOemAppName.equals("mgate")) {
					intent = new Intent(this, About_Activity.class);
				} else {
					intent = new Intent(this, SettingBackup.class);
				}
				break;
			case 3: // Event Logs
				// Position 3 exists only in the mdviewer and default lists; for mdviewer it is the
				// setting row.
				if(mOemAppName.equals("mdviewer")) {
					intent = new Intent(this, Setting_Activity.class);
				} else {
					intent = new Intent(this, PushEventListActivity.class);
				}
				break;
			case 4: // setting
				// Position 4 exists only in the five-row default list; microcam and actview open
				// About here instead of settings.
				if(mOemAppName.equals("microcam") || mOemAppName.equals("actview")) {
					intent = new Intent(this, About_Activity.class);
				} else {
					intent = new Intent(this, Setting_Activity.class);
				}
				break;
		}
		startActivity(intent);
	}

	/**
	 * Notification bar 높이 측정 test
	 */
	public void getStatusBarSize(){
		// Looks up the height by exact densityDpi. Any other value, such as 400 or 560, falls to
		// the default and gets 75 px, the 480-dpi height.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		// Reset so the static value never keeps a height from an earlier call.
		mStatusBarHeight = 0;

		switch(metrics.densityDpi){
			case DENSITY_320:
				mStatusBarHeight = BAR_HEIGHT_320_DPI;
				break;
			case DENSITY_240:
				mStatusBarHeight = BAR_HEIGHT_240_DPI;
				break;
			case DENSITY_160:
				mStatusBarHeight = BAR_HEIGHT_160_DPI;
				break;
			case DENSITY_120:
				mStatusBarHeight = BAR_HEIGHT_120_DPI;
				break;
			case DENSITY_480:
				mStatusBarHeight = BAR_HEIGHT_480_DPI;
				break;
			default:
				mStatusBarHeight = BAR_HEIGHT_480_DPI;
		}
	}
}

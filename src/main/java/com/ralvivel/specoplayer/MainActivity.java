/*
 * Launch screen that seeds a phone id, then either asks for the saved app password or checks
 * runtime permissions before moving on to the device list. onCreate calls getPassWordlock, which
 * shows the password dialog when the lock is on. Otherwise, on API 23 and up, checkPermissions
 * asks for any missing permissions; below that a delayed message is posted at once. Message 0 on
 * mHandler starts ActDevices and finishes this activity, and onDestroy removes it.
 * onRequestPermissionsResult posts the same message again after each granted permission.
 */
package com.ralvivel.specoplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.device.ActDevices;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;

public class MainActivity extends Activity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private static final String OEM_APP_NAME = "specoplayer";
	private static final int PWD_LOCK_DIALOG	= 0;
	private DBAdapter mDbHelper;
	private PushXMLManager mPushXMLManager;
	private EditText app_pwd_Edit ;
	private Dialog pwdlockDialog;
	private String app_pwd_str;
	private static final int MULTIPLE_PERMISSIONS = 101;
	/**
	 * Permissions asked for below API 29; from Q on, storage write is left out and only the list
	 * on the next line is checked.
	 */
	private final String[] permissions_oldSdk = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
	private final String[] permissions_newSdk = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PrintLog.i(TAG,"start oncreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.main);

		mPushXMLManager = new PushXMLManager(this);

		BuildOEM.getInstance().setAppName(OEM_APP_NAME);

		// time-based id used as the phone id on first start
		SimpleDateFormat sdf = new SimpleDateFormat("ssddyymmMMHH");
		// GMT keeps the 12-digit id free of the device's time zone; the pattern runs seconds, day,
		// two-digit year, minutes, month, hour.
		SimpleTimeZone stz = new SimpleTimeZone(0, "GMT");
		Calendar cc = Calendar.getInstance(stz);
		sdf.setCalendar(cc);
		String timeId = sdf.format(cc.getTime());
		// The id is only written while none is stored, so later launches keep the first one.
		if(mPushXMLManager.getPhoneID().length() == 0) {
			mPushXMLManager.setPhoneID(timeId);
		}
		getPassWordlock();


	}


	private void getPassWordlock() {
		// Both values come from SharePref; the stored password is kept as a plain string and
		// compared with equals in the dialog's OK handler.
		boolean isPasswordLock = SharePref.getSharedValue("isPasswordLock", false);
		app_pwd_str = SharePref.getSharedValue("savePasswordLock", "");

		if(isPasswordLock)
			showDialog(PWD_LOCK_DIALOG);
		else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// checkPermissions also posts the delayed launch itself when nothing is missing;
				// its boolean result is not used here.
				checkPermissions();
			}else	mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}


	/**
	 * Copies the database to its backup on a worker thread, tagged AppStart with this package
	 * name, and closes the adapter afterwards; the adapter is created on first use.
	 */
	public void  writeDb(final Activity activity) {
		PrintLog.m(TAG, "writeDb");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				if(mDbHelper == null) {
					mDbHelper = new DBAdapter(activity);
				}
				mDbHelper.copySDcardFromDatabase(DBAdapter.DBBackupType.AppStart, getApplicationContext().getPackageName());
				mDbHelper.close();
			}
		});
		thread.start();
	}
	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Drops a pending launch so ActDevices is not started after this activity is gone.
		mHandler.removeMessages(0);
	}



	/**
	 * Only message 0 is ever posted; any message opens the device list and finishes this screen.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Intent i = new Intent(MainActivity.this, ActDevices.class);
			startActivity(i);
			finish();

		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		// Reached through showDialog(PWD_LOCK_DIALOG); the dialog and its EditText are kept in
		// fields so the OK handler can read and dismiss them.
		switch(id){
		case PWD_LOCK_DIALOG:

			pwdlockDialog = new Dialog(this, R.style.ActivityTheme);
			pwdlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater lInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			View view = lInflater.inflate(R.layout.pwdlockdialog, null);		
			pwdlockDialog.setContentView(view);
			app_pwd_Edit = (EditText) view.findViewById(R.id.app_pwd_et);
			final Button okButton = (Button) view.findViewById(R.id.okbutton);
			final Button cancelButton= (Button) view.findViewById(R.id.cancelbutton);

			// Limits typed input to 8 characters.
			app_pwd_Edit.setFilters(new InputFilter[]{new LengthFilter(8)});
			okButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A match goes straight to ActDevices without the 2-second delay; a wrong
					// non-empty entry gets the retry toast, an empty one the input prompt.
					if(app_pwd_Edit.getText().toString().equals(app_pwd_str)){
						Intent i = new Intent(MainActivity.this, ActDevices.class);
						startActivity(i);
						finish();
						if(pwdlockDialog.isShowing())
							pwdlockDialog.dismiss();
					}
					else if (app_pwd_Edit.getText().toString().length() > 0)
						Toast.makeText(getApplicationContext(), "Wrong password please try again",
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(), "Please input password",
								Toast.LENGTH_SHORT).show();
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel closes the app screen without ever opening the device list.
					finish();				
				}
			});
			return pwdlockDialog;

		default:
			return super.onCreateDialog(id);
		}
	}

	private boolean checkPermissions() {
		List<String> permissionList = new ArrayList<>();

		// On API 29 and up only camera and audio are checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			for (String permission : permissions_newSdk) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(permission);
				}
			}
		}
		else {
			for (String permission : permissions_oldSdk) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(permission);
				}
			}
		}

		// When anything is missing, the launch waits for onRequestPermissionsResult; with
		// everything granted it is posted right away and true is returned.
		if (!permissionList.isEmpty()) {
			ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]),
					MULTIPLE_PERMISSIONS);
			return false;
		} else {
			mHandler.sendEmptyMessageDelayed(0, 2000);
			return true;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MULTIPLE_PERMISSIONS:
				// An empty result array, as when the request is interrupted, only shows the toast,
				// so no launch is posted.
				if (grantResults.length > 0) {
					// Each permission is checked against the list for the running API level. Every
					// denied entry shows the toast, and a granted entry (re)posts the one delayed
					// launch.
					for (int i = 0; i < permissions.length; i++) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							// Example on API 29+: CAMERA granted and RECORD_AUDIO denied gives one
							// repost and one toast, so the device list still opens 2 seconds
							// later.
							if (Arrays.asList(permissions_newSdk).contains(permissions[i])) {
								if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
									showToast_PermissionDeny();
								} else {
									// Removing first keeps only one pending launch, timed from the
									// last grant.
									mHandler.removeMessages(0);
									mHandler.sendEmptyMessageDelayed(0, 2000);
								}
							}
						}
						else {
							if (Arrays.asList(permissions_oldSdk).contains(permissions[i])) {
								if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
									showToast_PermissionDeny();
								} else {
									mHandler.removeMessages(0);
									mHandler.sendEmptyMessageDelayed(0, 2000);
								}
							}
						}
					}
				} else {
					showToast_PermissionDeny();
				}
				break;
		}
	}

	/**
	 * The message text comes from the CHECK_PERMISSION_MESSAGE string resource.
	 */
	private void showToast_PermissionDeny() {
		Toast.makeText(this, getResources().getString(R.string.CHECK_PERMISSION_MESSAGE), Toast.LENGTH_SHORT).show();
	}
}

/*
 * Splash screen that decides phone or tablet, locks phones to portrait, shows the start layout,
 * and leaves for MenuList. Two messages can trigger the switch. One is posted 1500 ms after
 * creation. The other is posted 300 ms after a background thread finishes copying the database at
 * app start. mMenuDone makes the handler act on the first one only, and onDestroy sets it and
 * removes pending messages so a late message cannot open the menu again.
 */
package com.tordetec.mobileums.integrate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.tordetec.mobileums.integrate.db.DBAdapter;
import com.tordetec.mobileums.integrate.util.PrintLog;

/**
 * Application Start. 일정 시간 후 메뉴 화면으로 넘어간다.
 */
public class IUMS_android_Activity extends ActBasis{

	private static final String TAG = IUMS_android_Activity.class.getSimpleName();
	private DBAdapter mDbHelper;
	/**
	 * Static and public, so the result of the size check stays readable after this screen
	 * finishes.
	 */
	public static boolean mIsTablet;
	private boolean mMenuDone;
    
	/**
	 * The first message opens MenuList and finishes this screen; msg.what is not checked.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both the timer and the database thread post message 0, so this guard stops a second
			// MenuList from being opened.
			if(mMenuDone) {
				return;
			}
			mMenuDone = true;
			Intent intent = new Intent(IUMS_android_Activity.this, MenuList.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PrintLog.m(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		isTablet(); //tablet 인지 아닌지 구별을 한다. 
        if(!mIsTablet) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.main);
        // Fallback timer: the menu opens after 1.5 s even if the database copy is still running.
        mHandler.sendEmptyMessageDelayed(0, 1500);
        writeDb(this);
    }
	
	public void writeDb(final Activity act) {
		PrintLog.m(TAG, "writeDb");
		// The copy runs off the UI thread; only the delayed message brings control back to the
		// handler.
		final Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				if(mDbHelper == null) {
					mDbHelper = new DBAdapter(act);
				}
				mDbHelper.copySDcardFromDatabase(DBAdapter.DBBackupType.AppStart, getApplicationContext().getPackageName());
				mDbHelper.close();
				// Posting from this thread is allowed because the handler delivers messages on the
				// thread that created it.
				mHandler.sendEmptyMessageDelayed(0, 300); 
			} 
		});
		thread.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers a message the database thread posts after destruction; removeMessages only clears
		// messages already queued.
		mMenuDone = true;
		mHandler.removeMessages(0);
	}
	
	private void isTablet() {
		DisplayMetrics metrics;
		float divide = 2.0f;
		int min = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		metrics = getResources().getDisplayMetrics();
		
		// Both operands are int, so the quotient is truncated before becoming float. For example,
		// 1080/480 = 2 is not above 2.0 (phone), but 1440/480 = 3 is (tablet). The shorter side
		// must therefore reach three times densityDpi in pixels.
		float Ratio = min/metrics.densityDpi;
		if(Ratio > divide) {
			mIsTablet = true; //tablet 
		} else {
			mIsTablet = false; //phone
		}
	}
}

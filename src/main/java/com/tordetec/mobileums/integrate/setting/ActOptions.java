/*
 * Hosts the options screen. It builds the shared navigation drawer and title bar from the
 * act_option layout, places a FragmentOptions in the container, and sends drawer item clicks to
 * the matching activity. The fragment reads the public mViewTitleTop and mNavigationDrawerFragment
 * fields, so initialize must set them before the fragment's view is created. The screen finishes
 * itself whenever it is stopped.
 */
package com.tordetec.mobileums.integrate.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;

/**
 * 주메뉴 Option클릭시 나오는 선택 화면
 *
 */

public class ActOptions extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct,
		Handler.Callback {

	public static final String TAG = "ActOptions";
	public Handler mHandler;

	public FraNavigationDrawer mNavigationDrawerFragment;			// navigation drawer fragment

	//---top menu
	public ViewTitleTopOrigin mViewTitleTop;

	//---Layout for fragment
	public FrameLayout layoutMain;

	public FragmentOptions mFragOptions;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_option);
		initialize();
	}

	@Override
	public void initialize() {		
		// Wraps this activity as the Handler.Callback. Because handleMessage returns false,
		// messages fall through to the plain Handler, which does nothing with them.
		mHandler = new Handler(this);

		//---navigation bar
		mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,(DrawerLayout) findViewById(R.id.layoutDrawer));
		// The drawer starts closed, and the menu button that FragmentOptions installs opens it.
		mNavigationDrawerFragment.close();

		//---set top view
		mViewTitleTop = (ViewTitleTopOrigin) findViewById(R.id.viewTitleTopMain);
		// If the layout has no viewTitleTopMain, a detached title view is created so that
		// FragmentOptions can still call setTitle on it without a null reference.
		if(mViewTitleTop == null) {
			mViewTitleTop = new ViewTitleTopOrigin(this);
		}

		//---set fragment container
		layoutMain = (FrameLayout) findViewById(R.id.container);

		//---fragment options
		mFragOptions = new FragmentOptions();
		// Added only after mViewTitleTop and the drawer are set, because the fragment reads both
		// when it builds its view.
		addFragment(layoutMain.getId(), mFragOptions, false);
	}

	/**
	 * 내비게이션 아이템 클릭이벤트 처리
	 *
	 * @param resId
	 */
	@Override
	public void onNavigationItem(int resId) {
		// Choosing Options starts a fresh ActOptions. Help does nothing on this screen.
		if (resId==R.id.layoutOption) {
            Intent intent = new Intent(this, ActOptions.class);
            startActivity(intent);
		} else if (resId == R.id.layoutDeviceMgr) {
			Intent intent = new Intent(this, ActDeviceBackup.class);
			startActivity(intent);
		} else if (resId==R.id.layoutEvent) {
			Intent intent = new Intent(this, ActPushEvent.class);
			startActivity(intent);
		} else if (resId==R.id.layoutCapture) {
			Intent intent = new Intent(this, ActCaptureScreen.class);
			startActivity(intent);
		} else if (resId==R.id.layoutPrivacyPolicy) {
			Intent intent = new Intent(this, ActPrivacyPolicy.class);
			startActivity(intent);
		} else if (resId==R.id.layoutPush) {
			Intent intent = new Intent(this, ActPushSetting.class);
			startActivity(intent);
		} else if (resId==R.id.layoutHelp) {
			// 도움말: 동작 없음
		} else if (resId==R.id.layoutPasswordLock) {
			Intent intent = new Intent(this, ActPasswordLock.class);
			startActivity(intent);
		} 
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Finishing on every stop means that opening another screen from the drawer closes this
		// one. Back then does not return here, and the next visit creates a fresh ActOptions.
		finish();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}




}

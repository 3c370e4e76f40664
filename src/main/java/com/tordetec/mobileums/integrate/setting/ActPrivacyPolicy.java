/*
 * Hosts the privacy policy screen with the same drawer and title setup as the options screen. It
 * picks which policy address to show from the app's OEM name, then adds FragmentPrivacyPolicy,
 * which loads that address into a web view. The fragment reads the public url, mViewTitleTop and
 * mNavigationDrawerFragment fields, so initialize fills them before adding it. Drawer clicks start
 * the matching activity, and the screen finishes itself once stopped.
 */
package com.tordetec.mobileums.integrate.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;

public class ActPrivacyPolicy extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick,
		InterfaceAct, Handler.Callback {

	public static final String TAG = "ActPrivacyPolicy";
	public Handler mHandler;

	public FraNavigationDrawer mNavigationDrawerFragment;			// navigation drawer fragment

	//---top menu
	public ViewTitleTopOrigin mViewTitleTop;

	//---Layout for fragment
	public FrameLayout layoutMain;

	public FragmentPrivacyPolicy mFragPrivacy;

	// 서버 url
	public String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_option);
		initialize();
	}

	@Override
	public void initialize() {		
		mHandler = new Handler(this);

		//---navigation bar
		mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,(DrawerLayout) findViewById(R.id.layoutDrawer));
		mNavigationDrawerFragment.close();

		//---set top view
		mViewTitleTop = (ViewTitleTopOrigin) findViewById(R.id.viewTitleTopMain);
		// Falls back to a detached title view when the layout lacks viewTitleTopMain, so the
		// fragment's setTitle call still has a target.
		if(mViewTitleTop == null) {
			mViewTitleTop = new ViewTitleTopOrigin(this);
		}

		//---set fragment container
		layoutMain = (FrameLayout) findViewById(R.id.container);

		// IumsApp.mOemAppName must be non-null here, or equals throws a NullPointerException.
		// specoplayer selects the first address, mdviewer the second, and any other name the
		// default one.
		if(IumsApp.mOemAppName.equals("specoplayer")) {
			url = "http://privacy.oem-one.example/privacy-policy";
		} else if(IumsApp.mOemAppName.equals("mdviewer")) {
			url = "http://privacy.oem-two.example/download/personal_information.htm";
		} else {
			url = "http://privacy.default.example/Rules/Privacy.aspx";
		}

		//---fragment privacy policy
		mFragPrivacy = new FragmentPrivacyPolicy();
		// Added after url is set, because the fragment's initialize passes mAct.url to loadUrl
		// when its view is created.
		addFragment(layoutMain.getId(), mFragPrivacy, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop removes this screen from the back stack, so Back from a screen opened
		// via the drawer does not return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 내비게이션 아이템 클릭이벤트 처리
	 *
	 * @param resId
	 */
	@Override
	public void onNavigationItem(int resId) {
		// The password lock entry opens ActPasswordLock. Help does nothing.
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
	public boolean handleMessage(Message msg) {
		// Returning false leaves messages to the plain Handler built in initialize, which ignores
		// them.
		return false;
	}
}

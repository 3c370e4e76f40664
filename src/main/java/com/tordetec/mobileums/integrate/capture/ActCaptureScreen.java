/*
 * Lists image captures from a storage directory and shows them through fragments, with a
 * navigation drawer leading to other screens. From Android Q onward onCreate runs initialize
 * straight away. Below Q it runs only when checkPermission passes or when
 * onRequestPermissionsResult reports the grant. initialize wires the drawer and title bar, records
 * the display and adds FragmentCaptureScreen. getBitmap scans mOriginalPath, sorts the image files
 * and decodes each one into mBitmap at the same index it has in mFileArray. Stopping the activity
 * finishes it.
 */
package com.tordetec.mobileums.integrate.capture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopCapture;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;
import java.util.ArrayList;

public class ActCaptureScreen extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct, Handler.Callback{

	public final static String TAG = "ActCaptureScreen";
	public ViewTitleTopCapture mViewTitleTop;
	public FraNavigationDrawer mNavigationDrawerFragment;
	public FragmentCaptureScreen mFragmentCaptureScreen;
	public FrameLayout layoutMain;
	public Bitmap [] mBitmap;
	public boolean mIsDelete = false;
	public boolean mIsShare = false;
	public File [] mFileArray;
	public Handler mHandler;
	public ArrayList<File> file_arraylist;
	public ArrayList<File> file_deleteList;
	public int mBitmapReader;
	/** 디스플레이 사이즈 */
	public Display mDisplay;
	public DialogReviewFragment mDialogDetail;
	/**
	 * Directory that getBitmap scans; it must be set before that call.
	 */
	public String mOriginalPath;
	public String mNewPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_capture_screen);
        // No write permission is asked for from Q onward. Below Q, when checkPermission fails,
        // setup waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 버전이 높을 경우 퍼미션 처리할것이 없음.
        	initialize();
        } else if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        	initialize();
        }
	}

	@Override
	public void initialize() {
		mHandler = new Handler(this);
		/*drawer setting*/
		mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.layoutDrawer));
		mNavigationDrawerFragment.close();
		mViewTitleTop = (ViewTitleTopCapture) findViewById(R.id.viewTitleTopMain);
		// When the layout lacks the title view, a detached one is made so later calls on
		// mViewTitleTop do not meet null.
		if(mViewTitleTop==null){
			mViewTitleTop = new ViewTitleTopCapture(this);
		}
		/** Layout View setting*/
		layoutMain = (FrameLayout) findViewById(R.id.container);
		getDisplaySize();
		/**fragment capture*/
		mFragmentCaptureScreen = new FragmentCaptureScreen();
		addFragment(layoutMain.getId() ,mFragmentCaptureScreen, false);



	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The title bar shows only in portrait. Both orientations refresh mDisplay, so sizing
		// based on its width follows the rotation.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			mViewTitleTop.setVisibility(View.VISIBLE);
			getDisplaySize();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			mViewTitleTop.setVisibility(View.GONE);
			getDisplaySize();
		break;

		}

	}

	private void getDisplaySize(){
		mDisplay = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case Contants.MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
			// An empty result array counts as a denial, which shows a message and closes the
			// screen.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initialize();
			}
			else {
				Toast.makeText(this, R.string.CHECK_PERMISSION_MESSAGE, Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Moves each element rightward past smaller neighbours, keeping the tail from i sorted in
	 * descending File.compareTo (pathname) order, in place. For [a, c, b], i=1 leaves c, b, and
	 * i=0 moves a past both, giving [c, b, a].
	 */
	public File [] insertionSort(File[] A) {
		int n = A.length-1;
		for (int i=n-1; i>=0; i--) {
			for (int j=i; j<n; j++) {
				if (A[j].compareTo(A[j+1])<0) {
					File tmp = A[j+1];
					A[j+1] = A[j];
					A[j] = tmp;
				}
			}
		}
		return A;
	}



	/**
	 * Returns -1 while external storage is MEDIA_SHARED and 1 in every other state, mounted or
	 * not.
	 */
	public int getSDCardStatus(){
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_SHARED)) {
			return -1;
		}
		return 1;
	}


	/**
	 * Returns -1 when mOriginalPath is missing or cannot be listed, -2 when it holds no image
	 * files, and 1 after filling mFileArray and mBitmap.
	 */
	public int getBitmap() {
		PrintLog.m(TAG, "getbitmap");
		File dir = new File(mOriginalPath);
        PrintLog.i(TAG, "path : "+mOriginalPath);

		if (!dir.exists() || dir.list() == null)
			return -1;

		File[] files = new File[dir.list().length];
		files = dir.listFiles();

		file_arraylist = new ArrayList<File>();
		file_deleteList = new ArrayList<File>();

		for(int i=0; i<dir.list().length; i++)
		{
			// Subdirectories are skipped. A name counts as an image when it contains ".jpg" or
			// ".png" anywhere, case-sensitively, so "a.JPG" is left out.
			if(!files[i].isDirectory() && (files[i].getName().lastIndexOf(".jpg") > -1 ||
					files[i].getName().lastIndexOf(".png") > -1))
				file_arraylist.add(files[i]);
		}

		int listSize = file_arraylist.size();
		if(listSize < 1)
			return -2;

		if (mBitmap != null) mBitmap = null;
		if (mFileArray != null) mFileArray = null;

		mFileArray = new File[listSize];

		for(int i=0; i<listSize; i++)
			mFileArray[i] = file_arraylist.get(i);

		// Descending pathname order, so "cap_2.png" sits before "cap_1.png" in both arrays.
		mFileArray = insertionSort(mFileArray);
		// The delete paths index file_arraylist by grid position, so it takes the grid's order.
		for(int i=0; i<listSize; i++)
			file_arraylist.set(i, mFileArray[i]);

		mBitmap = new Bitmap[listSize];

		BitmapFactory.Options options = new BitmapFactory.Options();

		// Decodes at half width and height, so a 1080 x 1920 capture becomes 540 x 960 in memory.
		options.inSampleSize = 2;
		options.inPurgeable = true;
		options.inDither = true;

		for (int i = 0; i < mBitmap.length; i++)
		{
			// decodeFile returns null for a file it cannot decode, so an entry may be null while
			// its File stays listed.
			mBitmap[i] = BitmapFactory.decodeFile(mFileArray[i].getAbsolutePath(), options);
		}

		Log.i("cs", "Bitmap Create Num : " + mBitmap.length);

		return 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any stop ends this activity, including opening another screen from the drawer, so the
		// next visit rebuilds it from onCreate.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onNavigationItem(int resId) {
		if (resId == R.id.layoutOption) {
			Intent intent = new Intent(this, ActOptions.class);
			startActivity(intent);
		}
		else if (resId == R.id.layoutDeviceMgr) {
			Intent intent = new Intent(this, ActDeviceBackup.class);
			startActivity(intent);
		}
		else if (resId == R.id.layoutHelp) {
			// help has no screen of its own
		}
		else if (resId == R.id.layoutEvent) {
			Intent intent = new Intent(this, ActPushEvent.class);
			startActivity(intent);
		}
		else if (resId == R.id.layoutCapture) {
			Intent intent = new Intent(this, ActCaptureScreen.class);
			startActivity(intent);
		}
		else if (resId == R.id.layoutPrivacyPolicy) {
			Intent intent = new Intent(this, ActPrivacyPolicy.class);
			startActivity(intent);
		}
		else if (resId == R.id.layoutPush) {
			Intent intent = new Intent(this, ActPushSetting.class);
			startActivity(intent);
		}
		else if (resId == R.id.layoutPasswordLock) {
			Intent intent = new Intent(this, ActPasswordLock.class);
			startActivity(intent);
		}

	}

}

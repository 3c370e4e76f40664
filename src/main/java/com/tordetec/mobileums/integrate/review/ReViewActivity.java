/*
 * Shows the review screen once permission to write external storage is confirmed. It sets a layout
 * without a title bar and adds a FragmentReview to the top LinearLayout through
 * ActBasis.addFragment. If the grant arrives later through the permission result, the same setup
 * runs; a refusal shows a toast and closes the activity. The lifecycle overrides only log each
 * state change.
 */
package com.tordetec.mobileums.integrate.review;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.util.PrintLog;

public class ReViewActivity extends ActBasis{
	private static final String TAG = ReViewActivity.class.getSimpleName();
	public FragmentReview mFragReview;
	public DialogReviewFragment mDialogDetail;
	
	public FrameLayout mLayoutMain;
	public LinearLayout mLayoutTop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrintLog.m(TAG, "onCreate");
		
		// The layout is built here only when checkPermission returns true; the other path that
		// builds it is the storage request code in onRequestPermissionsResult.
		if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) layoutinit();
	}
	
	private void layoutinit(){
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after the content is set, so these two calls must keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.review);
		
		mLayoutMain = (FrameLayout) findViewById(R.id.container);

		mLayoutTop = (LinearLayout) findViewById(R.id.layoutContainer);
		
		mFragReview = new FragmentReview();
		addFragment(mLayoutTop.getId(), mFragReview, false);
			
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
		case Contants.MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
			// The grant array can be empty when the request is interrupted, so the length is
			// checked before the first result is read; other request codes pass through the switch
			// with no action.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				layoutinit();
			}else{
				Toast.makeText(ReViewActivity.this, R.string.CHECK_PERMISSION_MESSAGE, Toast.LENGTH_LONG).show();
				finish();
			}
			
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PrintLog.m(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		PrintLog.m(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		PrintLog.m(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrintLog.m(TAG, "onDestroy");
	}
}

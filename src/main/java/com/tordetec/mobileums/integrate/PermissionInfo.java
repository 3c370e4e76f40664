/*
 * Permission notice dialog. It hands the dialog_permission layout to the parent's setContentView,
 * which stores it for the parent's container.
 */
package com.tordetec.mobileums.integrate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tordetec.mobileums.integrate.util.PrintLog;

public class PermissionInfo extends PermissionNotiDialog {

	private static final String TAG = PermissionInfo.class.getSimpleName();
	private View mView;
	public PermissionInfo(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PrintLog.m(TAG, "onCreate");
		mView = getLayoutInflater().inflate(R.layout.dialog_permission, null);
		setContentView(mView);
		// setContentView must come first: the parent inserts the stored view into its content area
		// only during its own onCreate.
		super.onCreate(savedInstanceState);
	}
}

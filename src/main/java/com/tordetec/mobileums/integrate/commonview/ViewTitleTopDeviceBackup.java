/*
 * Title bar for the device-management screen. It inflates its layout into itself and then lets the
 * caller set the title from a string resource and choose which of four buttons (menu, restore,
 * backup, delete) appear. A null listener hides its button with INVISIBLE, so the remaining
 * buttons do not shift.
 */
package com.tordetec.mobileums.integrate.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;

public class ViewTitleTopDeviceBackup extends LinearLayout {

	private TextView mTvTitle;

	private Button mBtMenu, mBtBackup,mBtRestore, mBtDelete;

	private Context mContext = null;
	
	public ViewTitleTopDeviceBackup(Context context) {
		super(context);
		this.mContext = context;
		layoutInit();
	}
	
	public ViewTitleTopDeviceBackup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		layoutInit();
	}
	
	/**
	 * Inflating with this as the root attaches the children, so v is this view itself. Any
	 * exception is swallowed, which leaves the button fields null.
	 */
	private void layoutInit() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			View v = inflater.inflate(R.layout.view_title_top_device_mgr, this);

			mTvTitle  = (TextView) v.findViewById(R.id.tvDeviceTitle);

			mBtMenu   = (Button) v.findViewById(R.id.btDeviceMenu);
			mBtRestore = (Button)v.findViewById(R.id.btDeviceRestore);
			mBtBackup  = (Button) v.findViewById(R.id.btDeviceBackup);
			mBtDelete = (Button) v.findViewById(R.id.btDeviceDelete);
		} catch (Exception e) { }

		// The cast throws ClassCastException if the application object is not an IumsApp.
		IumsApp app = (IumsApp) mContext.getApplicationContext();
	}
	
	/**
	 * The arguments are in the order menu, restore, backup, delete, which differs from the field
	 * order (backup before restore); swapping the middle two would wire each listener to the other
	 * button. A null listener hides the button but does not remove a listener set earlier.
	 */
	public void setBtListenerVisibleInvisible(View.OnClickListener menuListener, 
											  View.OnClickListener restoreListener,
											  View.OnClickListener backupListener,
											  View.OnClickListener deleteListener) {
		
		if(menuListener == null) {
			mBtMenu.setVisibility(View.INVISIBLE);
		} else {
			mBtMenu.setVisibility(View.VISIBLE);
			mBtMenu.setOnClickListener(menuListener);
		}
		
		if(restoreListener == null) {
			mBtRestore.setVisibility(View.INVISIBLE);
		} else {
			mBtRestore.setVisibility(View.VISIBLE);
			mBtRestore.setOnClickListener(restoreListener);
		}
		
		if(backupListener == null) {
			mBtBackup.setVisibility(View.INVISIBLE);
		} else {
			mBtBackup.setVisibility(View.VISIBLE);
			mBtBackup.setOnClickListener(backupListener);
		}
		
		if(deleteListener == null) {
			mBtDelete.setVisibility(View.INVISIBLE);
		} else {
			mBtDelete.setVisibility(View.VISIBLE);
			mBtDelete.setOnClickListener(deleteListener);
		}
	}
	
	/**
	 * title is a string resource id, which TextView.setText(int) resolves.
	 */
	public void setTitle(int title) {
		mTvTitle.setText(title);
	}
		
}

/*
 * Shows a portrait screen with no title bar that holds one checkbox; clicking it only logs the
 * box's checked state.
 */
package com.tordetec.mobileums.integrate.accountsetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;

public class AccountSetting extends ActBasis{
	
	private static final String TAG = "AccountSetting";
	
	private CheckBox checkGcmEnable;
	private TextView regist_status;
	
	private Context mContext;
	
	
	private ProgressDialog prog;
	
	
	/**
	 * Runs after the checkbox has already toggled itself, so the logged value is the new state.
	 * Nothing is saved.
	 */
	View.OnClickListener regClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.i("cs","OnClick=========="+checkGcmEnable.isChecked());
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android throws if a window feature
		// is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.accountsetting);
		
		checkGcmEnable = (CheckBox)findViewById(R.id.GCM_ONOFF);
		
		mContext = this;
		
		checkGcmEnable.setOnClickListener(regClick);
		
		prog = new ProgressDialog(this);
		
	}

}

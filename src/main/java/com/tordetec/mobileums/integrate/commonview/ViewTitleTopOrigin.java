/*
 * A one-button title bar that inflates a layout with a title and a menu button into itself,
 * binding both during construction. Callers set the title from a string resource ID and pass a
 * menu listener; null hides the button with INVISIBLE, keeping its space, and a non-null listener
 * shows it and sets the click handler.
 */
package com.tordetec.mobileums.integrate.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;

public class ViewTitleTopOrigin extends LinearLayout {

	private Context mContext;
	
	private TextView mTvTitle;

	private Button mBtMenu;
	
	public EditText mEtSearch;
	
	public ViewTitleTopOrigin(Context context) {
		super(context);

		mContext = context;

		layoutInit();
	}

	public ViewTitleTopOrigin(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		layoutInit();
	}
	
	private void layoutInit() {			
		LayoutInflater inflate =
				(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views as children of this bar, so the
		// lookups search them.
		try {
			// 인크루드할 xml 데이터 설정
			View vi = inflate.inflate(R.layout.view_title_top_device_origin, this);
			
			mTvTitle = (TextView)vi.findViewById(R.id.tvDeviceAddTitle);
			
			mBtMenu = (Button)vi.findViewById(R.id.btDeviceAddMenu);
			
		}
		catch (Exception e) {

		}

		IumsApp iumsApp = (IumsApp) mContext.getApplicationContext();
	}	

	public void setBtListenerDeviceAddVisibleInvisible(OnClickListener ocMenu) {
		
		if (ocMenu == null) 
			mBtMenu.setVisibility(View.INVISIBLE);
		else {
			mBtMenu.setVisibility(View.VISIBLE);
			mBtMenu.setOnClickListener(ocMenu);
		}		
	}

	/**
	 * nTitleResID must be a string resource ID.
	 */
	public void setTitle(int nTitleResID) {
		mTvTitle.setText(nTitleResID);
	}
}

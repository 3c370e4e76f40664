/*
 * Shows a notice dialog with a title and one button. The constructor stores the title and click
 * listener, and onCreate later applies them to views from one of four layouts, chosen by
 * IumsApp.mOemAppName.
 */
package com.tordetec.mobileums.integrate.device;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;

public class FragmentFavNoticeDialog extends Dialog{

	private TextView mTvTitle;
	private String mTitle;
	private Button mLeftButton;
	private View.OnClickListener mLeftClickListener;
	
	/**
	 * Runs when the dialog is first created, after the constructor has set mTitle and
	 * mLeftClickListener. Any layout chosen here must contain tvFavTitle and btOk, or the lookups
	 * below return null.
	 */
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if(IumsApp.mOemAppName.equals("specoplayer"))
			setContentView(R.layout.fra_fav_notice_ralvivel);
		else if(IumsApp.mOemAppName.equals("mgate"))
			setContentView(R.layout.fra_fav_notice_mgate);
		else if(IumsApp.mOemAppName.equals("mdviewer"))
			setContentView(R.layout.fra_fav_notice_md);
		else
			setContentView(R.layout.fra_fav_notice);

		mTvTitle = (TextView)findViewById(R.id.tvFavTitle);
		mLeftButton = (Button)findViewById(R.id.btOk);
		
		mTvTitle.setText(mTitle);
		// With a null listener the button has no click handler attached here.
		if(mLeftClickListener != null)
			mLeftButton.setOnClickListener(mLeftClickListener);
	}

	public FragmentFavNoticeDialog(Context context, String title, View.OnClickListener leftListener) {
		// Uses the platform Holo light dialog theme with no action bar and a minimum width.
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		mTitle = title;
		mLeftClickListener = leftListener;
	}
	
}

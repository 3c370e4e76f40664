/*
 * Title bar for the capture screen. It inflates its layout into itself and then lets the caller
 * set the title from a string resource. The caller also decides which of three buttons (menu,
 * share, delete) appear and what each does.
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

public class ViewTitleTopCapture extends LinearLayout {

	private TextView mTvTitle;
	
	private Button mBtMenu, mBtShare, mBtDelete;

	private Context mContext = null;
	
	public ViewTitleTopCapture(Context context) {
		super(context);
		this.mContext = context;
		layoutInit();
	}
	
	public ViewTitleTopCapture(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		layoutInit();
	}
	
	/**
	 * Inflating with this as the root attaches the children, so v is this view itself. Any
	 * exception is swallowed, which leaves the fields null.
	 */
	private void layoutInit() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			View v = inflater.inflate(R.layout.view_title_top_capture, this);

			mTvTitle  = (TextView) v.findViewById(R.id.tvCaptureTitle);

			mBtMenu   = (Button) v.findViewById(R.id.btCaptureMenu);
			mBtShare  = (Button) v.findViewById(R.id.btCaptureShare);
			mBtDelete = (Button) v.findViewById(R.id.btCaptureDelete);
		} catch (Exception e) { }

		// The cast throws ClassCastException if the application object is not an IumsApp.
		IumsApp app = (IumsApp) mContext.getApplicationContext();
	}
	
	/**
	 * A non-null listener both shows its button and replaces any earlier listener. A null listener
	 * only hides the button with INVISIBLE, which keeps its space, and leaves any earlier listener
	 * attached.
	 */
	public void setBtListenerCaptureVisibleInvisible(View.OnClickListener menuListener, 
													 View.OnClickListener shareListener, 
													 View.OnClickListener deleteListener) {
		
		if(menuListener == null) {
			mBtMenu.setVisibility(View.INVISIBLE);
		} else {
			mBtMenu.setVisibility(View.VISIBLE);
			mBtMenu.setOnClickListener(menuListener);
		}
		
		if(shareListener == null) {
			mBtShare.setVisibility(View.INVISIBLE);
		} else {
			mBtShare.setVisibility(View.VISIBLE);
			mBtShare.setOnClickListener(shareListener);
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

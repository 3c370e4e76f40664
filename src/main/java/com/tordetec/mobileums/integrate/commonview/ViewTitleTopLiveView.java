/*
 * Title bar for the live view. It inflates its layout into itself, exposes its buttons and the
 * relay container as public fields, and sets a literal String title. setBtListenerVisibleGone
 * wires the capture, playback, live and relay controls. A null listener hides capture and the
 * relay container with GONE, freeing their space, and hides playback with INVISIBLE, which keeps
 * its slot.
 */
package com.tordetec.mobileums.integrate.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;

public class ViewTitleTopLiveView extends LinearLayout {

	/**
	 * These controls are public so callers can change their state directly as well as through
	 * setBtListenerVisibleGone.
	 */
	public Button				mBtCapture;
	public Button				mBtModePlayback;
	public Button				mBtModeLive;
	public ToggleButton 		mBtAlarmRelay;

	/**
	 * Container of the relay toggle; setBtListenerVisibleGone switches this container's visibility
	 * rather than the toggle's.
	 */
	public LinearLayout 		mLayoutRelay;

	private TextView			mTvTitle;
	
	private Context       		mContext = null;
	
	public ViewTitleTopLiveView(Context context) {
		super(context);
		this.mContext = context;
		layoutInit();
	}
	
	public ViewTitleTopLiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		layoutInit();
	}
	
	/**
	 * Inflating with this as the root attaches the children. Any exception is swallowed, which
	 * leaves the public fields null for callers.
	 */
	private void layoutInit() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			View v = inflater.inflate(R.layout.view_title_top_liveview, this);

			mTvTitle = (TextView) v.findViewById(R.id.tvTitle);

			mBtCapture = (Button) v.findViewById(R.id.btCapture);
			mBtModePlayback = (Button) v.findViewById(R.id.btModePlayback);
			mBtModeLive = (Button) v.findViewById(R.id.btModeLive);
			mBtAlarmRelay = (ToggleButton) v.findViewById(R.id.btModeRelayAlarm);

			mLayoutRelay = (LinearLayout) v.findViewById(R.id.layoutAlarmRelay);

		} catch (Exception e) { }

		IumsApp app = (IumsApp) mContext.getApplicationContext();
	}
	
	/**
	 * Takes a literal String, unlike the capture and backup title bars, which take a resource id.
	 */
	public void setTitle(String title) {
		mTvTitle.setText(title);
	}
	
	public void setBtListenerVisibleGone(View.OnClickListener captureListener,
										 View.OnClickListener playbackListener,
										 View.OnClickListener liveListener,
										 View.OnClickListener relayListener) {

		if(captureListener == null) {
			mBtCapture.setVisibility(View.GONE);
		} else {
			mBtCapture.setVisibility(View.VISIBLE);
			mBtCapture.setOnClickListener(captureListener);
		}

		// INVISIBLE rather than GONE keeps the playback button's width, so neighbouring controls
		// stay in place.
		if(playbackListener == null) {
			mBtModePlayback.setVisibility(View.INVISIBLE);
		} else {
			mBtModePlayback.setVisibility(View.VISIBLE);
			mBtModePlayback.setOnClickListener(playbackListener);
		}

		if(liveListener == null) {
			mBtModeLive.setVisibility(View.GONE);
		} else {
			mBtModeLive.setVisibility(View.GONE);
			mBtModeLive.setOnClickListener(liveListener);
		}

		// The relay listener is set on the toggle, while the visibility is set on its whole
		// container.
		if(relayListener == null) {
			mLayoutRelay.setVisibility(View.GONE);
		} else {
			mLayoutRelay.setVisibility(View.VISIBLE);
			mBtAlarmRelay.setOnClickListener(relayListener);
		}

	}
	
}

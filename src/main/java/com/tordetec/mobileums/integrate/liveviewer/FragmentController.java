/*
 * Hosts the live viewer's camera control panel: split-screen buttons, PTZ direction/focus/zoom
 * buttons, and playback transport buttons, with live and playback controls shown alternately. Most
 * of its state lives in the attached ActLiveView (split count, PTZ key, stream key, selected
 * indices), which this fragment writes and then passes to the application's UMSC controller. PTZ
 * buttons work press-and-hold: touching down sends the key's command for the selected screen's
 * channel, and releasing sends a stop. Repeated rewind or fast-forward presses cycle through
 * speeds, and every playback press sends the chosen key through controlStreams. The host must be
 * an ActLiveView and the application an IumsApp, and initialize runs only after the layout is
 * inflated.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.util.PrintLog;

/**
 * Acts as the click listener for the four split buttons and the touch listener for the twelve PTZ
 * buttons; the four playback buttons use pb_OnClick instead.
 */
public class FragmentController extends Fragment  implements InterfaceFra, View.OnClickListener, InterfaceLivePlaybackMode, View.OnTouchListener, InterfaceChannelCount {

	private static final String TAG = FragmentController.class.getSimpleName();

	private ActLiveView mAct;
	private View mView;
	private LayoutInflater mInflater;

	private IumsApp mIumsApp;

	private ImageButton mSplitButton1;
	private ImageButton mSplitButton4;
	private ImageButton mSplitButton9;
	private ImageButton mSplitButton16;

	private ImageButton mPtzLeft;

	private ImageButton mPtzLeftUp;
	private ImageButton mPtzLeftDown;

	private ImageButton mPtzDown;
	private ImageButton mPtzUp;
	private ImageButton mPtzRight;
	private ImageButton mPtzRightDown;
	private ImageButton mPtzRightUp;

	private ImageButton mPtzFocusIn;
	private ImageButton mPtzFocusOut;
	private ImageButton mPtzZoomIn;
	private ImageButton mPtzZoomOut;

	private ImageButton mRew;
	private ImageButton mPlay;
	private ImageButton mPause;
	private ImageButton mFF;

	private LinearLayout layoutLiveController;
	private LinearLayout layoutLiveController1;
	private LinearLayout layoutPlayBackController;

	private View mSeperateView1, mSeperateView2;

	/**
	 * Number of consecutive fast-forward presses; pb_OnClick wraps it back to 0 on the third
	 * press, so between clicks it holds 0, 1 or 2. Rewind, play and pause presses zero it.
	 */
	private int playbackSpeedFFCount;
	/**
	 * Rewind counterpart of the counter above; fast-forward, play and pause presses zero it.
	 */
	private int playbackSpeedREWCount;

	/**
	 * Play/pause label; the speed-button handlers blank it while a rewind or fast-forward speed is
	 * active.
	 */
	public TextView tvPausePlay;

	public TextView tvFF;
	public TextView tvRew;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException unless the host is an ActLiveView; every handler below reads
		// and writes that activity's fields.
		mAct = (ActLiveView) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fra_ptz_controller, null);
		mInflater = inflater;
		// The application object must be an IumsApp; it holds the UMSC controller used for all
		// camera and stream commands.
		mIumsApp = (IumsApp)mAct.getApplicationContext();

		// initialize reads mView and mIumsApp, so it must stay after both are assigned.
		initialize();

		return mView;
	}

	@Override
	public void initialize() {

		mSplitButton1 = (ImageButton) mView.findViewById(R.id.btSplit1);
		mSplitButton4 = (ImageButton) mView.findViewById(R.id.btSplit4);
		mSplitButton9 = (ImageButton) mView.findViewById(R.id.btSplit9);
		mSplitButton16 = (ImageButton) mView.findViewById(R.id.btSplit16);

		mPtzLeft = (ImageButton) mView.findViewById(R.id.ptz_left);

		mPtzLeftUp = (ImageButton) mView.findViewById(R.id.ptz_leftup);
		mPtzLeftDown = (ImageButton) mView.findViewById(R.id.ptz_leftdown);

		mPtzDown = (ImageButton) mView.findViewById(R.id.ptz_down);
		mPtzUp = (ImageButton) mView.findViewById(R.id.ptz_up);
		mPtzRight = (ImageButton) mView.findViewById(R.id.ptz_right);

		mPtzRightDown = (ImageButton) mView.findViewById(R.id.ptz_rightdown);
		mPtzRightUp = (ImageButton) mView.findViewById(R.id.ptz_rightup);

		mPtzFocusIn = (ImageButton) mView.findViewById(R.id.ptz_focusin);
		mPtzFocusOut = (ImageButton) mView.findViewById(R.id.ptz_focusout);
		mPtzZoomIn = (ImageButton) mView.findViewById(R.id.ptz_zoomin);
		mPtzZoomOut = (ImageButton) mView.findViewById(R.id.ptz_zoomout);

		mRew = (ImageButton) mView.findViewById(R.id.rew);
		mPlay = (ImageButton) mView.findViewById(R.id.play);
		mPause = (ImageButton) mView.findViewById(R.id.pause);
		mFF = (ImageButton) mView.findViewById(R.id.ff);

		tvRew = (TextView) mView.findViewById(R.id.tvREW);
		tvFF = (TextView) mView.findViewById(R.id.tvFF);

		tvPausePlay = (TextView) mView.findViewById(R.id.tvPausePlay);

		layoutLiveController = (LinearLayout) mView.findViewById(R.id.layoutLiveController);
		layoutLiveController1 = (LinearLayout) mView.findViewById(R.id.layoutLiveController1);
		layoutPlayBackController = (LinearLayout) mView.findViewById(R.id.layoutPlaybackController);

		mSeperateView1 = mView.findViewById(R.id.viewsperate1);
		mSeperateView2 = mView.findViewById(R.id.viewsperate2);

		mSplitButton1.setOnClickListener(this);
		mSplitButton4.setOnClickListener(this);
		mSplitButton9.setOnClickListener(this);
		mSplitButton16.setOnClickListener(this);

		mPtzLeft.setOnTouchListener(this);
		mPtzLeftUp.setOnTouchListener(this);
		mPtzLeftDown.setOnTouchListener(this);
		mPtzDown.setOnTouchListener(this);
		mPtzUp.setOnTouchListener(this);
		mPtzRight.setOnTouchListener(this);
		mPtzRightDown.setOnTouchListener(this);
		mPtzRightUp.setOnTouchListener(this);
		mPtzFocusIn.setOnTouchListener(this);
		mPtzFocusOut.setOnTouchListener(this);
		mPtzZoomIn.setOnTouchListener(this);
		mPtzZoomOut.setOnTouchListener(this);

		mRew.setOnClickListener(pb_OnClick);
		mPlay.setOnClickListener(pb_OnClick);
		mPause.setOnClickListener(pb_OnClick);
		mFF.setOnClickListener(pb_OnClick);

		// The split count starts equal to the controller's channel count; a 16-channel device, for
		// example, starts at 16 until a split button is pressed.
		mAct.mSplitCount = mIumsApp.mUmscController.mChannelCount;
	}

	/**
	 * 채널 카운트에 따라서 분할버튼 처리
	 */
	@Override
	public void setChannelCount(int channelCount) {
		// Example: 4 channels enable only the 1- and 4-way splits, and 8 channels add the 9-way
		// split; any other count, including 16 or 0, enables all four buttons.
		if(channelCount == 4){
			mSplitButton1.setEnabled(true);
			mSplitButton4.setEnabled(true);
			mSplitButton9.setEnabled(false);
			mSplitButton16.setEnabled(false);
		}else if(channelCount == 8){
			mSplitButton1.setEnabled(true);
			mSplitButton4.setEnabled(true);
			mSplitButton9.setEnabled(true);
			mSplitButton16.setEnabled(false);
		}else {
			mSplitButton1.setEnabled(true);
			mSplitButton4.setEnabled(true);
			mSplitButton9.setEnabled(true);
			mSplitButton16.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Each split button stores its count in the activity, where the playback listener later
		// reads it, and passes the same count to setSplitMode on the activity's listener.
		if(v.getId() == R.id.btSplit1){
			mAct.mSplitCount = 1;
			mAct.mListenerController.setSplitMode(1);
		}else if(v.getId() == R.id.btSplit4){
			mAct.mSplitCount = 4;
			mAct.mListenerController.setSplitMode(4);
		}else if(v.getId() == R.id.btSplit9){
			mAct.mSplitCount = 9;
			mAct.mListenerController.setSplitMode(9);
		}else if(v.getId() == R.id.btSplit16){
			mAct.mSplitCount = 16;
			mAct.mListenerController.setSplitMode(16);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On press, the button id selects the PTZ key stored in mAct.mPtzKeyParam. A touch on a
		// MySurfaceView leaves the key unchanged and only selects that screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MySurfaceView msv = null;
			int id = v.getId();
			if (id == R.id.ptz_left) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_LEFT;
			} else if (id == R.id.ptz_leftup) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_LEFT_UP;
			} else if (id == R.id.ptz_leftdown) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_LEFT_DOWN;
			} else if (id == R.id.ptz_up) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_UP;
			} else if (id == R.id.ptz_down) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_DOWN;
			} else if (id == R.id.ptz_right) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_RIGHT;
			} else if (id == R.id.ptz_rightdown) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_RIGHT_DOWN;
			} else if (id == R.id.ptz_rightup) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_RIGHT_UP;
			} else if (id == R.id.ptz_focusin) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_FOCUS_IN;
			} else if (id == R.id.ptz_focusout) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_FOCUS_OUT;
			} else if (id == R.id.ptz_zoomin) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_ZOOM_IN;
			} else if (id == R.id.ptz_zoomout) {
				mAct.mPtzKeyParam = UMSCConstants.PTZ_ZOOM_OUT;
			} else if (v instanceof MySurfaceView) {
				msv = (MySurfaceView) v;
			}

			// 카메라 컨트롤 명령 시작
			if (mAct.mPtzKeyParam != -1) {
				int channel = mIumsApp.mUmscController.mControl
						.getChannelOfDecoder(mAct.getSelectedIndex());
				mIumsApp.mUmscController.mControl.ptzCommand(
						channel, mAct.mPtzKeyParam, 0);
			}

			// 선택된 인덱스 변경
			if (msv != null) {
				mAct.setSelectedIndex(msv.getScreenIndex());
			}
		}

		// 버튼 업 이면...
		if (event.getAction() == MotionEvent.ACTION_UP) {
			MySurfaceView msv = null;
			int id = v.getId();
			if (id != R.id.ptz_left && id != R.id.ptz_leftup && id != R.id.ptz_leftdown && id != R.id.ptz_up
					&& id != R.id.ptz_down && id != R.id.ptz_right && id != R.id.ptz_rightdown
					&& id != R.id.ptz_rightup && id != R.id.ptz_focusin && id != R.id.ptz_focusout
					&& id != R.id.ptz_zoomin && id != R.id.ptz_zoomout && v instanceof MySurfaceView) {
				msv = (MySurfaceView) v;
			}

			// 카메라 컨트롤 명령 멈춤

			if (mAct.mPtzKeyParam != -1) {
				int channel = mIumsApp.mUmscController.mControl
						.getChannelOfDecoder(mAct.getSelectedIndex());
				mIumsApp.mUmscController.mControl.ptzCommand(
						channel, UMSCConstants.PTZ_STOP, 0);
				mAct.mPtzKeyParam = -1;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling, such as
		// its pressed state, still runs.
		return false;
	}

	/**
	 * Handles rew, play, pause and ff. It updates the speed counters and labels, stores the stream
	 * key in mAct.mKeyParam, and then sends that key for the current split.
	 */
	View.OnClickListener pb_OnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			PrintLog.i(TAG, "click playback control");

			int id = v.getId();
			if (id == R.id.rew)
			{
				// Switching to rewind restarts the fast-forward cycle, so a later FF press starts
				// again at x2.
				if (playbackSpeedFFCount != 0)
					playbackSpeedFFCount = 0;

				tvRew.setText("");
				tvFF.setText("");
				tvPausePlay.setText("");

				// REW sends key codes 2, 10, 17 and FF sends 3, 13, 18 for x2, x8, x32. Play sends
				// 1 and pause sends 16.
				playbackSpeedREWCount++;

				// Trace: the first press makes the count 1, giving STREAM_REW and x2; the second
				// gives x8; the third gives x32 and resets the count to 0, so a fourth press
				// returns to x2.
				if (playbackSpeedREWCount == 1)
				{
					mAct.mKeyParam = UMSCConstants.STREAM_REW;
					tvRew.setText("x2");
				}
				else if (playbackSpeedREWCount == 2)
				{
					mAct.mKeyParam = UMSCConstants.STREAM_REW_8;
					tvRew.setText("x8");
				}else if (playbackSpeedREWCount == 3)
				{
					mAct.mKeyParam = UMSCConstants.STREAM_REW_32;
					tvRew.setText("x32");
					playbackSpeedREWCount = 0;
				}
			}
			else if (id == R.id.play)
			{
				// Play ends any speed cycle by clearing both counters and both speed labels; pause
				// below does the same.
				tvRew.setText("");
				tvFF.setText("");
				playbackSpeedFFCount = 0;
				playbackSpeedREWCount = 0;

				mAct.mKeyParam = UMSCConstants.STREAM_PLAY;
				tvPausePlay.setText(getString(R.string.play));
			}
			else if (id == R.id.pause)
			{
				tvRew.setText("");
				tvFF.setText("");
				playbackSpeedFFCount = 0;
				playbackSpeedREWCount = 0;

				mAct.mKeyParam = UMSCConstants.STREAM_PAUSE;
				tvPausePlay.setText(getString(R.string.pause));
			}
			else if (id == R.id.ff)
			{
				if (playbackSpeedREWCount != 0)
					playbackSpeedREWCount = 0;

				tvRew.setText("");
				tvFF.setText("");
				tvPausePlay.setText("");

				// Same three-step cycle as rewind: x2, x8, x32, then back to x2.
				playbackSpeedFFCount++;

				if (playbackSpeedFFCount == 1)
				{
					mAct.mKeyParam = UMSCConstants.STREAM_FF;
					tvFF.setText("x2");
				}
				else if (playbackSpeedFFCount == 2)
				{
					mAct.mKeyParam = UMSCConstants.STREAM_FF_8;
					tvFF.setText("x8");
				}else if (playbackSpeedFFCount == 3)
				{
					mAct.mKeyParam = UMSCConstants.STREAM_FF_32;
					tvFF.setText("x32");
					playbackSpeedFFCount = 0;
				}
			}

			// With a single-screen split, the target stream index is mSelected1SplitIndex; for any
			// other split count it is mSplitIndex. The key is sent even when unchanged, so a
			// repeated play press resends STREAM_PLAY.
			if (mAct.mSplitCount == 1)
			{
				PrintLog.m(TAG,
						"get channel : " + mAct.getSelectedIndex() + " / " + mAct.mSelected1SplitIndex);
				mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount,
						mAct.mSelected1SplitIndex, 0L, 0L, mAct.mKeyParam);
			}
			else
			{
				PrintLog.i(TAG,
						"change split setchange key param : " + mAct.mKeyParam + " / splitcount : " + mAct.mSplitCount + " / select index : " + mAct.mSplitIndex);
				mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount,
						mAct.mSplitIndex, 0L, 0L, mAct.mKeyParam);
			}
		}
	};

	@Override
	public void setLivePlaybackMode(boolean playbackMode) {

		// Playback shows only the transport row; live shows both PTZ rows and the separators. GONE
		// removes hidden views from the layout instead of leaving blank space.
		if (playbackMode) {  //playback
			layoutPlayBackController.setVisibility(View.VISIBLE);
			layoutLiveController.setVisibility(View.GONE);
			layoutLiveController1.setVisibility(View.GONE);

			mSeperateView1.setVisibility(View.GONE);
			mSeperateView2.setVisibility(View.GONE);

		} else { // live
			layoutPlayBackController.setVisibility(View.GONE);
			layoutLiveController.setVisibility(View.VISIBLE);
			layoutLiveController1.setVisibility(View.VISIBLE);

			mSeperateView1.setVisibility(View.VISIBLE);
			mSeperateView2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void resetPlaybackController() {
		// Restores the labels and counters to the play state without sending any stream command;
		// the next FF or REW press starts at x2.
		tvPausePlay.setText(getString(R.string.play));
		tvRew.setText("");
		tvFF.setText("");
		playbackSpeedFFCount = 0;
		playbackSpeedREWCount = 0;
	}

	/**
	 * The lifecycle callbacks from here on only delegate to the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}

/*
 * Fragment for the viewer's status strip. It shows the device model, frame rate and time, and
 * sends its button actions to the shared UMSCControl, which it reaches through the application
 * object. The host must be an ActLiveView, whose view mode and playback fields it reads and
 * writes. onAttach stores the host, and onCreateView inflates the layout and calls initialize,
 * which binds the views. Remote setup builds a web URL and opens RemoteSetup. The calendar button
 * pauses streams before the host shows its calendar. The mic button toggles the shared recorder,
 * and the relay and merge controls send requests through the same control.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.IUMSUIController;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.util.Recorder;

public class FragmentDvrTimeAndFrame extends Fragment implements InterfaceFra, InterfaceFpsDvrName, View.OnClickListener, IUMSUIController, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = FragmentDvrTimeAndFrame.class.getSimpleName();

	private ActLiveView mAct;
	private View mView;
	private LayoutInflater mInflater;

	// LAYOUT;
	private TextView tvDvrTime;
	private TextView tvDvrFrame;
	private TextView tvDvrModel;
	private Button btRemoteSetup;
	private Button btCalendar;
	private ToggleButton btMic;

	private ToggleButton btRelayAlarm;
	/**
	 * Last relay state parsed by getRelayControlData: 1 means on and any other value off. It is
	 * set to 0 when no status is available.
	 */
	private int mAlarmStatus = 0;
	private CheckBox cbEns;

	// INTEGRATE
	private IumsApp mIumsApp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The cast requires the host to be ActLiveView; any other activity throws
		// ClassCastException here.
		mAct = (ActLiveView) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fra_timer_and_frame, null);
		mInflater = inflater;
		// mIumsApp is only set here, so every control call below needs onCreateView to have run
		// first.
		mIumsApp = (IumsApp) mAct.getApplicationContext();
		initialize();

		return mView;
	}

	@Override
	public void initialize() {
		tvDvrModel = mView.findViewById(R.id.tvDvrModel);
		tvDvrTime = mView.findViewById(R.id.tvDvrTime);
		tvDvrFrame = mView.findViewById(R.id.tvDvrFrame);
		btRemoteSetup = mView.findViewById(R.id.btRemoteSetup);
		btMic = mView.findViewById(R.id.btSiteMic);
		btCalendar = mView.findViewById(R.id.btCalendar);

		btRelayAlarm = mView.findViewById(R.id.btbtRelayAlarm);
		cbEns = mView.findViewById(R.id.cbEns);

		// Playback shows the calendar and hides the mic, and any other mode does the reverse;
		// setIsPlaybackMode can change this later.
		if (mAct.mViewMode == UMSCConstants.MODE_PLAYBACK)
		{
			btCalendar.setVisibility(View.VISIBLE);
			btMic.setVisibility(View.GONE);
		}
		else {
			btCalendar.setVisibility(View.GONE);
			btMic.setVisibility(View.VISIBLE);
		}

		btRemoteSetup.setOnClickListener(this);
		btCalendar.setOnClickListener(this);
		btMic.setOnClickListener(micClick);

		cbEns.setOnCheckedChangeListener(this);

		btRelayAlarm.setOnClickListener(relayClick);
		// The relay toggle gets its listener but starts hidden; INVISIBLE keeps its layout space.
		btRelayAlarm.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setFpsAndTime(String dvrFrame, String dvrTime) {
		// This touches views directly, unlike setDvrModel, so callers must already be on the main
		// thread. A frame value of 30 shows as 30fps.
		tvDvrFrame.setText(dvrFrame + "fps");
		tvDvrTime.setText(dvrTime);
	}

	@Override
	public void setDvrModel(final String dvrModel) {
		// Posted to the UI thread, so this can be called from any thread.
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvDvrModel.setText(dvrModel);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btRemoteSetup) {
			mAct.misHomeKey = false;

			// Opens the DVR's web setup page, as the older live view's Remote Setup menu did.
			// Nothing opens while the device reports port 0 or type 0.
			int webPort = mIumsApp.mUmscController.mControl.getWebPort();
			int deviceType = mIumsApp.mUmscController.mControl.getDeviceType();
			if (webPort != 0 && deviceType != 0) {
				// getWebSetupURL returns ERR only when the device has no web address, and then no
				// screen opens.
				String url = getWebSetupURL(deviceType, webPort);
				if (!"ERR".equals(url)) {
					Intent intent = new Intent(mAct, RemoteSetup.class);
					intent.putExtra(RemoteSetup.INTENT_KEY_URL, url);
					startActivity(intent);
				}
			}
		} else if (v.getId() == R.id.btCalendar) {
			// Remembers the playback time before the calendar opens. It then pauses the current
			// splits with zero start and end times, and only after that shows the calendar.
			mAct.mPlaybackTimeCalSelectBefore = mAct.mPlaybackTime;

			mIumsApp.mUmscController.mControl.controlStreams(mAct.mSplitCount, mAct.mSplitIndex, 0L, 0L, UMSCConstants.STREAM_PAUSE);

			mAct.popCalendar();
		}
	}

	/**
	 * Takes the second &-separated item of the IoT alarm status and parses its value after = into
	 * mAlarmStatus. For x=0&state=1 that gives 1, and the host title bar's relay button is then
	 * checked on the UI thread. A null or empty status sets 0 and leaves the button as it is.
	 */
	public void getRelayControlData(){
		String alarmStatus = mIumsApp.mUmscController.mControl.getIOTAlarmStatus();
		if (alarmStatus == null || alarmStatus.length() == 0) {
			mAlarmStatus = 0;
		}
		else {
			String[] item = alarmStatus.split("&");
			String[] list = item[1].split("=");
			mAlarmStatus = Integer.parseInt(list[1]);

			mAct.runOnUiThread(new Runnable() {
				public void run() {
					if(mAlarmStatus == 1)	mAct.mViewTitleTop.mBtAlarmRelay.setChecked(true);
					else mAct.mViewTitleTop.mBtAlarmRelay.setChecked(false);
				}
			});
		}
	}

	public void getRelayControl() {
		// Queries output 1 with get=1; the state field is sent as 0.
		mIumsApp.mUmscController.mControl.IOTManager(1, "output=" + 1 + "&state=" + 0 + "&get=" + 1);
	}

	public void setRelayControl(boolean isOn) {
		PrintLog.m(TAG, "===setRelayControl :" + isOn);

		// Writes output 1 with set=1, using state 1 for on and state 0 for off.
		if(isOn == false) {
			mIumsApp.mUmscController.mControl.IOTManager(1, "output=" + 1 + "&state=" + 0 + "&set=" + 1);
		}
		else {
			mIumsApp.mUmscController.mControl.IOTManager(1, "output=" + 1 + "&state=" + 1 + "&set=" + 1);
		}
	}

	/**
	 * Synchronized on this listener, so quick taps are handled one after another. When
	 * checkPermission returns false nothing happens; otherwise the static Recorder.mIsRecording
	 * flag decides whether recording starts or stops.
	 */
	View.OnClickListener micClick = new View.OnClickListener() {
		@Override
		synchronized public void onClick(View view) {
			if(mAct.checkPermission (android.Manifest.permission.RECORD_AUDIO))
			{
				if (Recorder.mIsRecording == false){
					mIumsApp.mUmscController.mMicRecoder.startRecording(FragmentDvrTimeAndFrame.this);
				}
				else {
					mIumsApp.mUmscController.mMicRecoder.stopRecording();
				}
			}
		}
	};

	View.OnClickListener relayClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The toggle has already flipped when onClick runs, so its checked state is the state
			// to send.
			if(btRelayAlarm.isChecked()) setRelayControl(true);
			else setRelayControl(false);
		}
	};

	private String getWebSetupURL(int deviceType, int webPort) {
		int urlType = 0;
		if (deviceType < 200)
		{
			urlType = 1;
		}
		else if (deviceType >= 200)
		{
			urlType = 2;
		}
		if (deviceType == 100)
		{
			urlType = 3;
		}

		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		String dvrAddress = mAct.mIumsApp.mUmscController.mControl.getWebAddress();
		if (dvrAddress == null)	return "ERR";

		switch (urlType)
		{
			case 0:
				sb.append(dvrAddress + "/index.html?setup");
				break;

			case 1:
			case 2:
			case 3:
				sb.append(dvrAddress + ":" + webPort + "/cgi-bin/websetup.cgi");
				break;

			default:
				sb.append(dvrAddress + ":" + webPort + "/index.html?client");
				break;
		}

		return sb.toString();
	}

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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking sends 1 to SetVoMergeUI and unchecking sends 0.
		if (buttonView.getId() == R.id.cbEns) {
			if (isChecked) {
				mIumsApp.mUmscController.mControl.SetVoMergeUI(1);
			} else {
				mIumsApp.mUmscController.mControl.SetVoMergeUI(0);
			}
		}
	}

	@Override
	public UMSCControl getControl() {
		return mIumsApp.mUmscController.mControl;
	}

	@Override
	public void setMicButtonState(final boolean value) {
		mAct.runOnUiThread(new Runnable() {
			public void run() {
				btMic.setChecked(value);
			}
		});
	}

	@Override
	public void setAudioMute(boolean mute) {
		// Skipped when the controller has no audio stream.
		if (mIumsApp.mUmscController.mStreamAudio != null)
			mIumsApp.mUmscController.mStreamAudio.setMute(mute);
	}

	@Override
	public void setIsPlaybackMode(boolean isPlaybackMode) {
		if (isPlaybackMode) {
		    // Playback opened from a push event hides the calendar as INVISIBLE instead of showing
		    // it. Like setFpsAndTime, this method changes views directly.
		    if(mIumsApp.mDeviceInfo.isPushEventPlayback)
                btCalendar.setVisibility(View.INVISIBLE);
            else
                btCalendar.setVisibility(View.VISIBLE);
			btMic.setVisibility(View.GONE);
		} else {
			btCalendar.setVisibility(View.GONE);
			btMic.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setIsVomerge(final boolean isVomerge) {
		// setChecked fires onCheckedChanged when the state changes, so a change here also sends
		// the matching SetVoMergeUI value to the control.
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// False unchecks and disables the box. True checks it and enables it again.
				if (isVomerge == false) {
					cbEns.setChecked(false);
					cbEns.setEnabled(false);
				} else {
					cbEns.setChecked(true);
					cbEns.setEnabled(true);
				}
			}
		});
	}
}

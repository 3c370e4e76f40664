package com.tordetec.mobileums.integrate.liveviewer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.common.UmscController;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopLiveView;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.util.Recorder;

import java.util.ArrayList;
import java.util.Date;

/**
 * Live view and playback of one DVR. The device comes in mIumsApp.mDeviceInfo, set by the device
 * list, the widgets, the push popup and the event list. The screen connects through
 * UmscController and hosts FragmentLiveview (the channel grid), FragmentDvrTimeAndFrame (model,
 * time, frame rate, remote setup, calendar, mic, ENS) and FragmentController (split, PTZ and
 * playback keys), and shows the FragmentCalendar dialog on demand. The fragments work on the
 * fields below and on mIumsApp.mUmscController.
 * View modes follow UMSCConstants: MODE_LIVE (1) and MODE_PLAYBACK (0).
 */
public class ActLiveView extends ActBasis implements InterfaceAct, InterfaceSelectDate, UMSCEventHandler {

	public static final String TAG = ActLiveView.class.getSimpleName();

	/**
	 * Request code ActBasis.checkPermission uses for RECORD_AUDIO.
	 */
	private static final int REQUEST_RECORD_AUDIO = Contants.MY_PERMISSIONS_REQUEST_USE_MIC;
	private static final long TEN_MINUTE_MILLIS = 1000 * 60 * 10;

	public ViewTitleTopLiveView mViewTitleTop;
	public FrameLayout layoutLiveview;
	public FrameLayout layoutDvrTimeFrame;
	public FrameLayout layoutController;

	public FragmentLiveview mFragmentLiveview;
	public FragmentDvrTimeAndFrame mFragmentDvrTimeAndFrame;
	public FragmentController mFragmentController;
	public FragmentCalendar mDialogFragmentCalendar;

	public InterfaceScreenController mListenerController;
	public InterfaceLivePlaybackMode mListenerLivePlaybackMode;
	public InterfaceChannelCount mListenerChannelCount;
	public InterfaceFpsDvrName mListenerFpsDvrName;
	// Set by FragmentCalendar when it attaches.
	public InterfacePlaybackDay mListenerPlaybackDay;
	public InterfacePlaybackTimeline mListenerPlaybackTimeLine;

	public Handler mHandler;
	private CountDownTimer mStatusTimer;

	public int mViewMode = UMSCConstants.MODE_LIVE;
	public int mSplitCount;
	public int mSplitIndex;
	public int mSelected1SplitIndex;
	public int mSelectedIndex;
	// Stream key: 1 play, 16 pause, 2/10/17 rewind, 3/13/18 fast forward.
	public int mKeyParam = UMSCConstants.STREAM_PLAY;
	// PTZ command held down, -1 for none.
	public int mPtzKeyParam = -1;
	// Status code last shown by FragmentLiveview.setStatusMessage.
	public int mNetStatusValue;
	// Size of the grid container, in pixels.
	public int mLayoutMainWidth;
	public int mLayoutMainHeight;
	// True hides the "WxH" text on the tiles: the Show OSD option is off.
	public boolean mIsResolution;
	public boolean mIsGetVomerge;
	public boolean mIsPopCalender;
	public boolean mIsEnableDlsEndTime;
	public boolean mIsDlsTimeRange;
	public long mPlaybackTime;
	public long mPlaybackTimeCalSelectBefore;
	public long dls_begin_time;
	public long dls_end_time;
	public ArrayList<DataChannelInfo> mArrDataChInfo = new ArrayList<>();
	// Leaving the app (home) ends the session unless this was cleared just before, as the remote
	// setup button does when it opens its own screen.
	public boolean misHomeKey = true;

	private boolean mIsEstablished;
	private boolean mIsClosed;
	private long mSelectDayStartTime;
	private long mSelectDayEndTime;
	// When the streams last started, while the ten-minute option is on; 0 otherwise.
	private long mTenMinuteTimestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrintLog.m(TAG, "oncreate");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.act_liveview);
		initialize();
	}

	@Override
	public void initialize() {
		mHandler = new Handler();
		DeviceInfo device = mIumsApp.mDeviceInfo;
		mIsResolution = !IumsApp.mPref.getBoolean(Contants.SETUP_OSD_VISIVLE, false);

		mViewTitleTop = (ViewTitleTopLiveView) findViewById(R.id.viewTitleTopLiveView);
		mViewTitleTop.setTitle(device.deviceName);

		layoutLiveview = (FrameLayout) findViewById(R.id.layoutLiveview);
		layoutDvrTimeFrame = (FrameLayout) findViewById(R.id.layoutDvrTimeFrame);
		layoutController = (FrameLayout) findViewById(R.id.layoutController);

		// FragmentLiveview sizes its tiles from the container it fills.
		layoutLiveview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
									   int oldLeft, int oldTop, int oldRight, int oldBottom) {
				mLayoutMainWidth = right - left;
				mLayoutMainHeight = bottom - top;
			}
		});

		// The callers say playback through isPlayback; their mode field counts the other way.
		if (device.isPlayback) {
			mViewMode = UMSCConstants.MODE_PLAYBACK;
			mPlaybackTime = device.timestamp;
		}

		UmscController uc = new UmscController(device.deviceName, device, this);
		mIumsApp.mUmscController = uc;
		uc.mChannelMask = device.channelMask;

		try {
			uc.mControl = IUMSContext.getInstance().getControl();
			// Screens that used the control before stay registered on it otherwise.
			uc.mControl.clearHandler();
			uc.mControl.close();
			uc.mControl.open("");
			uc.mControl.addHandler(this);
			uc.mControl.setEnabledChannelMask(uc.mChannelMask);
		} catch (Throwable fail) {
			Toast.makeText(mIumsApp, "Internal component error!", Toast.LENGTH_SHORT).show();
			PrintLog.i(TAG, "Cannot create UMSC control: " + fail.getMessage());
			mIsClosed = true;
			finish();
			return;
		}

		// initControl resets the device info to live, so playback keeps its fields.
		if (mViewMode == UMSCConstants.MODE_LIVE) {
			uc.initControl();
		} else {
			uc.initControlPlayback();
		}

		// The fragments read mIumsApp.mUmscController from their first callbacks on.
		mFragmentLiveview = new FragmentLiveview();
		mFragmentDvrTimeAndFrame = new FragmentDvrTimeAndFrame();
		mFragmentController = new FragmentController();
		addFragment(layoutLiveview.getId(), mFragmentLiveview, false);
		addFragment(layoutDvrTimeFrame.getId(), mFragmentDvrTimeAndFrame, false);
		addFragment(layoutController.getId(), mFragmentController, false);

		mListenerController = mFragmentLiveview;
		mListenerFpsDvrName = mFragmentDvrTimeAndFrame;
		mListenerLivePlaybackMode = mFragmentController;
		mListenerChannelCount = mFragmentController;

		uc.deviceConnect(mViewMode, mIumsApp.mDeviceDNS);
		// deviceConnect sets status 1 (connecting) only when the library took the description.
		if (uc.mNetworkStatus != 1) {
			uc.mNetworkStatus = UMSCConstants.ERRNO_UNKNOWN;
		}
	}

	/**
	 * The fragments' views exist from onStart on. A screen started in playback shows the Live
	 * button and the playback controls from the beginning.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (mViewMode == UMSCConstants.MODE_PLAYBACK) {
			mViewTitleTop.mBtModeLive.setVisibility(View.VISIBLE);
			mViewTitleTop.mBtModePlayback.setVisibility(View.GONE);
			mViewTitleTop.mLayoutRelay.setVisibility(View.GONE);
			mListenerLivePlaybackMode.setLivePlaybackMode(true);
			mListenerFpsDvrName.setIsPlaybackMode(true);
		}
	}

	/**
	 * The status tick runs while the screen is in front: connection status, DVR time and frame
	 * rate, once a second.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mIsClosed) return;
		mStatusTimer = new CountDownTimer(1000 * 60 * 60 * 24, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				updateStatus();
			}

			@Override
			public void onFinish() {
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mStatusTimer != null) {
			mStatusTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		closeLiveView();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		closeLiveView();
		super.onBackPressed();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		PrintLog.m(TAG, "onUserLeaveHint");
		if (misHomeKey) {
			closeLiveView();
			finish();
		}
		misHomeKey = true;
	}

	/**
	 * The mic button asks for RECORD_AUDIO when it is missing; a grant starts the talk it was
	 * pressed for, a refusal turns the button off again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_RECORD_AUDIO && !mIsClosed) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				mIumsApp.mUmscController.mMicRecoder.startRecording(mFragmentDvrTimeAndFrame);
			} else {
				mFragmentDvrTimeAndFrame.setMicButtonState(false);
			}
		}
	}

	/**
	 * Ends the session once: stops the tick, the mic and the audio, leaves the control and closes
	 * it off the UI thread, as the older live view did.
	 */
	private void closeLiveView() {
		if (mIsClosed) return;
		mIsClosed = true;
		PrintLog.m(TAG, "closeLiveView");

		if (mStatusTimer != null) {
			mStatusTimer.cancel();
		}
		if (mFragmentLiveview != null && mFragmentLiveview.statusDialog != null) {
			mFragmentLiveview.statusDialog.dismiss();
		}
		mIumsApp.mDeviceInfo.mControl = null;

		UmscController uc = mIumsApp.mUmscController;
		if (uc.mMicRecoder != null && Recorder.mIsRecording) {
			uc.mMicRecoder.stopRecording();
		}
		if (uc.mStreamAudio != null) {
			uc.mStreamAudio.stop();
		}

		final UMSCControl control = uc.mControl;
		control.clearHandler();
		control.disconnect();
		new Thread(new Runnable() {
			@Override
			public void run() {
				PrintLog.i(TAG, "Closing control ...");
				control.close();
			}
		}).start();
	}

	/**
	 * Library events arrive on the library's thread; they are handled on the UI thread.
	 */
	@Override
	public void onEvent(final UMSCEvent e) {
		if (isFinishing()) return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleEvent(e);
			}
		});
	}

	private void handleEvent(UMSCEvent e) {
		if (isFinishing() || mIsClosed) return;
		UmscController uc = mIumsApp.mUmscController;
		UMSCControl control = uc.mControl;

		switch (e.what) {
			case UMSCConstants.EVENT_ESTABLISHED:
				if (e.channel != 0) break;
				if (mIsEstablished) {
					// Reconnected: the streams go on where they were.
					continuePlay(control, mViewMode == UMSCConstants.MODE_PLAYBACK ? mPlaybackTime : 0);
					break;
				}
				mIsEstablished = true;
				uc.mChannelCount = control.getChannelCount();
				mIumsApp.mDeviceInfo.playbackChannelCount = uc.mChannelCount;
				PrintLog.i(TAG, "established, channels : " + uc.mChannelCount);

				mListenerChannelCount.setChannelCount(uc.mChannelCount);
				mListenerFpsDvrName.setDvrModel(control.getDeviceModelName());
				// As in the older live view: a DVR without ENS unchecks and disables the box; otherwise
				// it is checked when the connect asked for vomerge (the ENS option is off).
				if (control.GetVoMerge() == 0) {
					mListenerFpsDvrName.setIsVomerge(false);
				} else if (mIumsApp.mDeviceInfo.isVoMerge == 1) {
					mListenerFpsDvrName.setIsVomerge(true);
				}

				// The aspect ratio option goes to every channel, and in live the high quality option
				// puts every channel on its main stream (4), as in the older live view.
				boolean keepAspectRatio = IumsApp.mPref.getBoolean(Contants.SETUP_ASPECTRATIO, false);
				boolean highQuality = mViewMode == UMSCConstants.MODE_LIVE && IumsApp.mPref.getBoolean(Contants.SETUP_HIGHQUALITY, false);
				for (int i = 0; i < uc.mChannelCount; i++) {
					control.setProperty(i, 4112, keepAspectRatio ? 0 : 1);
					control.fetchChannelName(i);
					if (highQuality) control.liveStream(i, UMSCConstants.CHFLAGS_MAIN, true);
				}

				if (mViewMode == UMSCConstants.MODE_PLAYBACK && mPlaybackTime == 0) {
					// Playback without a time: the calendar picks it.
					layoutSurfaces(false, 0);
					mIsPopCalender = true;
					popCalendar();
				} else {
					layoutSurfaces(true, mViewMode == UMSCConstants.MODE_PLAYBACK ? mPlaybackTime : 0);
				}
				break;

			case UMSCConstants.EVENT_CONNECT_FAILED:
			case UMSCConstants.EVENT_LOGIN_FAILURE:
				// The status tick shows the message for the error code.
				uc.mNetworkStatus = e.param;
				PrintLog.i(TAG, "connect or login failed : " + e.param);
				break;

			case UMSCConstants.EVENT_DISCONNECTED:
				if (e.channel == UMSCConstants.CHID_MIC0) {
					PrintLog.i(TAG, "mic off");
				} else if (Contants.PROTOCOL_P2P.equals(mIumsApp.mDeviceInfo.protocol)) {
					// A P2P session ends on a disconnect, as in the older live view.
					closeLiveView();
					finish();
				} else if (e.channel < uc.mChannelCount && e.param != 0 && uc.mNetworkStatus < UMSCConstants.ERRNO_UNKNOWN) {
					// The library reconnects by itself; the next established event resets this.
					uc.mNetworkStatus = UMSCConstants.ERRNO_UNSTABLE;
				}
				break;

			case UMSCConstants.EVENT_SEARCHCALENDAR:
				if (e.channel == 0 && mDialogFragmentCalendar != null && mDialogFragmentCalendar.isAdded()) {
					// Bit i of the mask: day i + 1 of the month has recordings.
					long dayMask = control.getSearchDayMask();
					ArrayList<String> days = new ArrayList<>();
					for (int i = 0; i < 31; i++) {
						if (((dayMask >> i) & 0x01) == 1) {
							days.add(Integer.toString(i + 1));
						}
					}
					mListenerPlaybackDay.sendToPlaybackDay(days);
				}
				break;

			case UMSCConstants.EVENT_SEARCHTIMELINE:
				if (mDialogFragmentCalendar != null && mDialogFragmentCalendar.isAdded()) {
					// One byte per two minutes of the day, plus 30 for the repeated DLS hour.
					byte[] timeline = new byte[750];
					int count = control.getSearchTimeline(e.channel, timeline);

					dls_begin_time = control.getDLSBeginTime();
					dls_end_time = control.getDLSEndTime();
					mIsEnableDlsEndTime = mSelectDayStartTime <= dls_end_time && dls_end_time <= mSelectDayEndTime;

					ArrayList<Integer> recorded = new ArrayList<>();
					for (int i = 0; i < count; i++) {
						recorded.add(timeline[i] != 0 ? 1 : 0);
					}
					mListenerPlaybackTimeLine.sendToPlaybackTimeLine(recorded, mSelectDayStartTime);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Has FragmentLiveview build the grid for the channel count; with play, the streams start once
	 * the grid has set the split count (the post runs after the layout message).
	 */
	private void layoutSurfaces(boolean play, final long time) {
		mSplitIndex = 0;
		mFragmentLiveview.layoutHandler.sendEmptyMessage(0);
		if (play) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mIsClosed) return;
					continuePlay(mIumsApp.mUmscController.mControl, time);
				}
			});
		}
	}

	/**
	 * Starts the streams of the current split and page at the given time (0 for live) and resets
	 * selection and playback keys. The calendar's play button calls this.
	 */
	public void continuePlay(UMSCControl control, long time) {
		PrintLog.m(TAG, "continuePlay : " + time);
		if (mViewMode == UMSCConstants.MODE_PLAYBACK) {
			mPlaybackTime = time;
		}
		mKeyParam = UMSCConstants.STREAM_PLAY;
		control.setSplit(mSplitCount, mSplitIndex, 0);
		control.controlStreams(mSplitCount, mSplitIndex, time, 0, mKeyParam);
		setSelectedIndex(0);
		mListenerLivePlaybackMode.resetPlaybackController();
		mIsPopCalender = false;
		mIumsApp.mUmscController.mNetworkStatus = 0;
		if (IumsApp.mPref.getBoolean(Contants.SETUP_TENMINUTE, false)) {
			mTenMinuteTimestamp = SystemClock.elapsedRealtime();
		}
	}

	public void popCalendar() {
		mDialogFragmentCalendar = new FragmentCalendar(this, mHandler);
		mDialogFragmentCalendar.show(getSupportFragmentManager(), FragmentCalendar.SHOW_POP_DIALOG_CALENDAR);
	}

	/**
	 * Called by the title's Playback button after FragmentLiveview has taken its views out. The
	 * live streams stop, the grid is built again for playback, and the calendar picks the time.
	 */
	public void changePlaybackMode() {
		UMSCControl control = mIumsApp.mUmscController.mControl;
		control.controlStreams(mSplitCount, mSplitIndex, 0, 0, UMSCConstants.STREAM_PAUSE);
		mViewMode = UMSCConstants.MODE_PLAYBACK;
		control.setMode(mViewMode);
		mListenerFpsDvrName.setIsPlaybackMode(true);
		layoutSurfaces(false, 0);
	}

	/**
	 * Called by the title's Live button after FragmentLiveview has taken its views out.
	 */
	public void changePlayLiveMode() {
		UMSCControl control = mIumsApp.mUmscController.mControl;
		control.controlStreams(mSplitCount, mSplitIndex, 0, 0, UMSCConstants.STREAM_PAUSE);
		mViewMode = UMSCConstants.MODE_LIVE;
		mIsPopCalender = false;
		control.setMode(mViewMode);
		mListenerFpsDvrName.setIsPlaybackMode(false);
		layoutSurfaces(true, 0);
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * Selects a tile. DVR audio follows the selected channel, unless that channel is one the user
	 * may not see (flag 0x10).
	 */
	public void setSelectedIndex(int index) {
		UMSCControl control = mIumsApp.mUmscController.mControl;
		int selectedChannel = control.getChannelOfDecoder(index);
		int flags = control.getChannelFlags(selectedChannel);
		mSelectedIndex = index;

		for (int i = 0; i < control.getChannelCount(); ++i) {
			if ((flags & UMSCConstants.CHFLAGS_NO_AUTH) == 0) {
				control.liveStream(i, UMSCConstants.CHFLAGS_AUDIO, i == selectedChannel);
			} else {
				control.liveStream(i, UMSCConstants.CHFLAGS_AUDIO, false);
			}
		}

		// Drops audio queued for the previous selection.
		mIumsApp.mUmscController.mStreamAudio.clear();
	}

	/**
	 * Once a second: the status message, and while connected the DVR time and the frame rate of
	 * the shown tiles.
	 */
	private void updateStatus() {
		UmscController uc = mIumsApp.mUmscController;
		UMSCControl control = uc.mControl;
		int status = uc.mNetworkStatus;

		// A P2P connection that cannot go direct ends the live view, as in the older live view.
		if (status == UMSCConstants.ERRNO_HOLEPUNCH_END && Contants.PROTOCOL_P2P.equals(mIumsApp.mDeviceInfo.protocol)) {
			Toast.makeText(this, getString(R.string.CONNECT_NOT_P2P_DIRECT), Toast.LENGTH_SHORT).show();
			closeLiveView();
			finish();
			return;
		}

		// With the ten-minute option the session ends ten minutes after the streams started, as
		// in the older live view; its OK leaves the screen.
		if (mTenMinuteTimestamp != 0 && SystemClock.elapsedRealtime() - mTenMinuteTimestamp > TEN_MINUTE_MILLIS) {
			PrintLog.m(TAG, "Ten minute over");
			closeLiveView();
			new AlertDialog.Builder(this).setMessage(getString(R.string.CONNECT_STATUS_MSG_3)).setCancelable(false)
					.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
			return;
		}

		mListenerController.setStatusMessage(status, getStatusMessage(status));

		if (status == 0 && control.isConnected(0) != 0) {
			int fps = 0;
			for (int i = 0; i < mSplitCount; i++) {
				fps += control.getFrameRate(i);
			}
			long dvrTime = control.getCurrentTime(control.getChannelOfDecoder(0));
			if (mViewMode == UMSCConstants.MODE_PLAYBACK) {
				mPlaybackTime = dvrTime;
			}
			dls_begin_time = control.getDLSBeginTime();
			dls_end_time = control.getDLSEndTime();
			mListenerFpsDvrName.setFpsAndTime(Integer.toString(fps), FormatUtil.toSlashDateSec(new Date(dvrTime)));
		}
	}

	/**
	 * The message for a status code, as the older live view showed them.
	 */
	private String getStatusMessage(int status) {
		switch (status) {
			case 1:
				return getString(R.string.CONNECT_STATUS_MSG_1);
			case UMSCConstants.ERRNO_UNKNOWN:
			case UMSCConstants.ERRNO_UNSTABLE:
				return getString(R.string.CONNECT_STATUS_MSG_2);
			case UMSCConstants.ERRNO_TIMEDOUT:
				return getString(R.string.CONNECT_STATUS_MSG_3);
			case UMSCConstants.ERRNO_USERNAME:
				return getString(R.string.CONNECT_STATUS_MSG_4);
			case UMSCConstants.ERRNO_PASSWORD:
				return getString(R.string.CONNECT_STATUS_MSG_5);
			case UMSCConstants.ERRNO_MAX_CLIENT:
				return getString(R.string.CONNECT_STATUS_MSG_6);
			case UMSCConstants.ERRNO_LOCAL_PB:
				return getString(R.string.CONNECT_STATUS_MSG_7);
			case UMSCConstants.ERRNO_REMOTE_PB:
				return getString(R.string.CONNECT_STATUS_MSG_8);
			case UMSCConstants.ERRNO_BLOCKED:
				return getString(R.string.CONNECT_STATUS_MSG_9);
			case UMSCConstants.ERRNO_INV_ADDR:
				return getString(R.string.CONNECT_STATUS_MSG_11);
			default:
				return " ";
		}
	}

	/**
	 * The calendar shows a month: the days with recordings are asked for.
	 */
	@Override
	public void onToday(long todayStartTime) {
		mIumsApp.mUmscController.mControl.fetchSearchCalendar(0, UMSCConstants.CALENDAR_DAYMASK, todayStartTime);
	}

	/**
	 * A day is picked: its timeline is asked for.
	 */
	@Override
	public void onSelectDate(int selectDate, long startTime, long endTime) {
		mSelectDayStartTime = startTime;
		mSelectDayEndTime = endTime;
		mIumsApp.mUmscController.mControl.fetchSearchCalendar(0, UMSCConstants.CALENDAR_DATA, startTime);
	}
}

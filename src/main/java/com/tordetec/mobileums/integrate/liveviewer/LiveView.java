/*
 * Connects to a recording device through a UMSCControl and shows its channels in a 4, 9 or 16 cell
 * grid of MySurfaceView surfaces, for live view, recorded playback or remote-log browsing
 * (mViewMode 0, 1 or 2). onCreate either opens a fresh control and calls deviceConnect, or reuses
 * the control kept in mIumsApp.mDeviceInfo and resumes streams at once. Library events arrive in
 * onEvent, which sets the split and starts streams once every channel in the split mask is
 * established. setLayoutHandler builds the surface grid and performLayout sizes it, while
 * changeSplitCount and changeSplitIndex pause the current page, move the split and resume with the
 * key held in mKeyParam. A one-second CountDownTimer turns mNetworkStatus into status text,
 * destoryActivity tears the session down and closes the control on a background task, and in debug
 * mode a library log is merged with device and network details and uploaded after that close.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.libumsc.UMSCLogList;
import com.tordetec.libumsc.UMSCUtils;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.IUMSUIController;
import com.tordetec.mobileums.integrate.MenuList;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.TabMenuList;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.device.DeviceActivity;
import com.tordetec.mobileums.integrate.net.NetworkStatusCheck;
import com.tordetec.mobileums.integrate.review.ReViewActivity;
import com.tordetec.mobileums.integrate.table.TableDataDeviceChInfo;
import com.tordetec.mobileums.integrate.util.DisplayUtil;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.util.Recorder;
import com.tordetec.mobileums.integrate.util.RemoteLogUtil;
import com.tordetec.mobileums.integrate.util.StreamAudio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

/**
 * The listener and UMSC interfaces are implemented on the activity itself, so surfaces, PTZ
 * buttons, the remote-log list, the ens checkbox and library events all report to this one object
 * and share the fields below with the handlers and the status timer.
 */
public class LiveView extends ActBasis implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, IUMSUIController, UMSCEventHandler,
		CompoundButton.OnCheckedChangeListener {

	private final static String TAG = "LiveView";

	public static final String EXTRAS_ADDRESS = "address";

	/**
	 * Intent extra keys written by getIntent; onCreate does not read these extras and takes the
	 * same values from mIumsApp.mDeviceInfo instead.
	 */
	private static final String EXTRAS_AUTHENTICATION = "authentication";
	private static final String EXTRAS_CHANNELMASK = "channelMask";
	public static final String EXTRAS_PROTOCOL = "protocol";
	private static final String EXTRAS_DEVICE = "device";
	private static final String EXTRAS_MODE = "mode";
	private static final String EXTRAS_PBTIMESTAMP = "playbackTimestamp";
	private static final String EXTRAS_ONECHANNELMODE = "oneChannelMode";
	private static final String EXTRAS_TENMINUTE_CHECK = "tenMinuteCheck";
	private static final String EXTRAS_P2PCONNECTIONMODE = "p2pConnMode";
	private static final String EXTRAS_IS_PLAYBACK = "isPlayBack";
	private static final String EXTRAS_IS_STREAM_QUALITY = "isStreamQuality";

	/**
	 * Upper bound on cells in one grid; onEvent caps mSplitCount to it and setLayoutHandler wraps
	 * support_channel_size_pos at it.
	 */
	private static final int SPLIT_MAX = 16;

	/**
	 * Ten minutes in milliseconds, 1000 * 60 * 10 = 600000; the status timer compares the time
	 * since mTenMinuteTimestamp against it.
	 */
	private static final long TEN_MINUTE_MILLIS = 1000 * 60 * 10;

	private static final boolean USE_SLIDE_ANIMATION = false;

	/**
	 * Fling limits used by onFling, in pixels and pixels per second: a swipe counts only if
	 * vertical drift stays within 200, horizontal travel exceeds 120 and horizontal speed exceeds
	 * 200.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * Upload target for sendLogFile; the connection is cast to HttpsURLConnection, so the scheme
	 * here has to stay https.
	 */
	private static final String SERVER_URL = "https://203.0.113.10:8080/report.php";
	/**
	 * Page size passed to fetchEventCalendar; RemoteLogThread asks for the next REMOTELOG_COUNT
	 * entries starting at the number it has read so far.
	 */
	public static final int REMOTELOG_COUNT = 200;

	Context mContext;

	// UMSC Control
	private UMSCControl mControl = null;

	private ListView mRemoteLogListView;

	/**
	 * Surfaces of the current grid, indexed by cell; setLayoutHandler replaces the array with one
	 * of length 4, 9 or 16, and in full screen element 0 is reused as the single surface.
	 */
	private MySurfaceView[] myView = null;

	/**
	 * Cell containers for each grid size, filled from layout ids in layoutInit; seletedLayout
	 * points at the array for the grid in use so surfaces can be added to its cells.
	 */
	private LinearLayout[] linear1 = new LinearLayout[1];
	private LinearLayout[] linear4 = new LinearLayout[4];
	private LinearLayout[] linear9 = new LinearLayout[9];
	private LinearLayout[] linear16 = new LinearLayout[16];
	private LinearLayout[] seletedLayout;

	private FrameLayout frameSplit;
	/**
	 * setLayoutHandler shows the 4, 9 or 16 table and hides the others; performLayout hides and
	 * shows these table rows when surface 0 spans the whole table in full screen.
	 */
	private TableLayout surfaceParent1;
	private TableLayout surfaceParent4;
	private TableLayout surfaceParent9;
	private TableLayout surfaceParent16;
	private TableRow mTableRow1_1;
	private TableRow mTableRow4_1;
	private TableRow mTableRow4_2;
	private TableRow mTableRow9_1;
	private TableRow mTableRow9_2;
	private TableRow mTableRow9_3;
	private TableRow mTableRow16_1;
	private TableRow mTableRow16_2;
	private TableRow mTableRow16_3;
	private TableRow mTableRow16_4;
	private TextView fpsLabel_port;
	private TextView deviceLabel_port;
	private TextView timeLabel_port;
	TextView tv_statusMessage;
	private ImageButton ptz_right;
	private ImageButton ptz_leftup;
	private ImageButton ptz_left;
	private ImageButton ptz_leftdown;

	private ImageButton ptz_up;
	private ImageButton ptz_down;
	private ImageButton ptz_rightup;
	private ImageButton ptz_rightdown;

	private View zoomParent;
	private ImageButton ptz_zoomin;
	private ImageButton ptz_zoomout;

	private RelativeLayout ptzParent;
	private ImageButton ptz_focusin;
	private ImageButton ptz_focusout;

	private LinearLayout pbControlParent;
	private ImageButton pb_ff;
	private ImageButton pb_play;
	private ImageButton pb_pause;
	private ImageButton pb_rew;
	private ImageButton ptz_screenShot;
	private Button mMoveScreenShotMenu;
	private Button movePlaybackTime;

	private ToggleButton btnMic;

	private ImageButton split4;
	private ImageButton split9;
	private ImageButton split10;
	private ImageButton split16;

	private CheckBox mCheckEns;

	private ImageButton pb_ff8;
	private ImageButton pb_ff32;
	private ImageButton pb_rew8;
	private ImageButton pb_rew32;

	private ImageButton preChannel;
	private ImageButton nextChannel;
	private LinearLayout channelChangeLayout;

	private FrameLayout mControlLayout;
	private Button mDisconnectBtn;
	private ToggleButton mPTZToggleBtn;

	private SlidingDrawer slid;
	private ImageButton slidHandle;

	private ProgressBar mConnectProgress;

	String mAddress;
	private String mProtocol;
	private String mDeviceName;
	private String mOemAppName;
	private String mOEM_Code;
	private String mAuthentication;
	private int mViewMode; // 0 : Live, 1 : Playback, 2 : RemoteLog
	private long mPlaybackTimestamp;
	private long mChannelMask;
	private boolean mTenMinuteCheck;
	private boolean mOneChannelMode;
	private int mP2pConnMode;
	private boolean mIsPlayBack;

	/**
	 * Set by continuePlay when mTenMinuteCheck is on; zero means play has not started, which keeps
	 * the ten-minute check idle.
	 */
	private long mTenMinuteTimestamp;

	/**
	 * Connection state read by the status timer every second: 0 is connected and playing, 1 is
	 * connecting, otherwise a UMSC error number or one of the Contants codes set by onEvent.
	 */
	private int mNetworkStatus = 0;
	/**
	 * Channel bitmasks from the library: mAllChannelMask is the split mask for the channel count
	 * and mConnectedChannelMask the established channels; streams start once every bit of the
	 * first is set in the second.
	 */
	private long mAllChannelMask = 0;
	private long mConnectedChannelMask = 0;

	/**
	 * mFullDimension is the usable screen from getDisplaySize; mDimension is one cell, the full
	 * size divided by columns and rows in performLayout.
	 */
	private Point mDimension = new Point();
	private Point mFullDimension = new Point();
	private Display mDisplay;

	WindowManager mWM;

	public static int mIndexCal = 0;

	private boolean mIsCellNetwork;
	/**
	 * mIs10MinuteOver lets the ten-minute alert fire once per session; mIsCellNetworkPopup does
	 * the same for the cellular-data alert.
	 */
	private boolean mIs10MinuteOver = true;
	private boolean mIsCellNetworkPopup = true;
	private boolean mIsStreamQuality;

	/**
	 * Guards playBackTimeSetting so the start-time picker is opened at most once.
	 */
	private boolean mIsDateDialog;

	private LinearLayout mBottomBar;

	private int mBottomBarHeight;
	/**
	 * Read from the setup_aspectratio preference; onEvent sends property 4112 with value 0 when
	 * true and 1 when false to every channel.
	 */
	private boolean mIsAspectRatio;

	/**
	 * Debug-mode log folder and names set in onCreate: the library writes to the temp file,
	 * createLogFile merges it into the final file, and sendLogFile uploads that final file.
	 */
	private String mPath;
	private String mLogFileName;
	private String mLogFileNameTemp;

	private int mStatusBarHeight;

	private StreamAudio mStreamAudio = null;

	private ProgressDialog mChangeResProgress;

	/**
	 * Cursor into myView while setLayoutHandler places surfaces in cells; it is reset to 0 before
	 * each pass and wraps at SPLIT_MAX.
	 */
	public int support_channel_size_pos = 0;

	/**
	 * Passed to every MySurfaceView constructor; onCreate turns it on for a single OEM app name.
	 */
	public boolean bitmap_scale_full = false;

	private LinearLayout mLayoutList;
	private LinearLayout mLayoutListEmpty;
	private TextView tvListEmpty;

	private TelephonyManager mTelephonyManager;

	/**
	 * Header text with app, address, date, network operator and device details, built in onCreate
	 * in debug mode and written first by createLogFile.
	 */
	private String mLogBasicInfo;
	private NetworkStatusCheck netStatus;
	private ImageView titleImage;
	private PowerManager mPm;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * PTZ command held while a PTZ button is pressed, -1 for none; onTouch sends it on
	 * ACTION_DOWN, then sends PTZ_STOP and resets it to -1 on ACTION_UP.
	 */
	public int ptz_KeyParam = -1;

	/**
	 * mSplitCountMax is the grid size to return to when leaving full screen; mSplitCount is the
	 * cells per page now (1 in full screen); mSplitIndex is the page and mSelectedIndex the cell
	 * whose audio is on.
	 */
	private int mSplitCountMax = SPLIT_MAX;
	private int mSplitCount = SPLIT_MAX;
	private int mSplitIndex = 0;
	private int mSelectedIndex = 0;
	private int mChannelCount = 0;
	/**
	 * When true, onEvent uses a single cell and double tap and single tap leave the layout as it
	 * is.
	 */
	private boolean mLowMemoryMode = false;

	/**
	 * Grid size actually built, 4, 9 or 16, chosen in setLayoutHandler; while it is still zero,
	 * onConfigurationChanged requests a full build instead of a re-layout.
	 */
	private int mSplitViewMode;
	/**
	 * End of recorded data reported by the library; continuePlay stores it and the date picker
	 * reads it through mEndTimeListener.
	 */
	private long mDlsEndTime;
	private CountDownTimer mStatusTimer;

	/**
	 * Value from the device info sent as vomerge in the connect description; 1 pre-checks the ens
	 * checkbox in onCreate.
	 */
	private int mVoMerge;

	private boolean mFullScreenMode = false;
	private boolean mIsTcpDirect;
	/**
	 * Hides the title image; onResume posts to it with a 7 s delay and destoryActivity removes
	 * pending posts.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			titleImage.setVisibility(View.GONE);
		}
	};
	/**
	 * From setup_stream_type (default true) and forced off for one OEM app name; when true, the
	 * per-channel main-stream mask is saved to and restored from the database.
	 */
	private boolean mIsStreamAllSubType;

	private int mChannelStreamMask;

	/**
	 * Builds an explicit intent for this activity with every session parameter stored under the
	 * EXTRAS_ keys.
	 */
	public static Intent getIntent(Context context, String device, String protocol,
			String address, String authentication, int mode, long playbackTimestamp,
			long channelMask, boolean tenMinuteCheck, boolean oneChannelMode,
			int p2pConnMode, boolean isPlayBack, boolean isStreamQuality) {
		Intent intent = new Intent(context, LiveView.class);
		intent.putExtra(EXTRAS_DEVICE, device);
		intent.putExtra(EXTRAS_PROTOCOL, protocol);
		intent.putExtra(EXTRAS_ADDRESS, address);
		intent.putExtra(EXTRAS_AUTHENTICATION, authentication);
		intent.putExtra(EXTRAS_MODE, mode);
		intent.putExtra(EXTRAS_PBTIMESTAMP, playbackTimestamp);
		intent.putExtra(EXTRAS_CHANNELMASK, channelMask);
		intent.putExtra(EXTRAS_TENMINUTE_CHECK, tenMinuteCheck);
		intent.putExtra(EXTRAS_ONECHANNELMODE, oneChannelMode);
		intent.putExtra(EXTRAS_P2PCONNECTIONMODE, p2pConnMode);
		intent.putExtra(EXTRAS_IS_PLAYBACK, isPlayBack);
		intent.putExtra(EXTRAS_IS_STREAM_QUALITY, isStreamQuality);
		return intent;
	}

	/**
	 * Short form carrying only the address and protocol; every other extra is left out.
	 */
	public static Intent getIntent(Context context, String address, String protocol) {
		Intent intent = new Intent(context, LiveView.class);
		intent.putExtra(EXTRAS_ADDRESS, address);
		intent.putExtra(EXTRAS_PROTOCOL, protocol);
		return intent;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Order in onCreate: preferences, OEM settings, session values from the shared device
		// info, views, wake lock and receiver, then the control (fresh connect or reuse),
		// mode-specific controls, the status timer and finally the touch and drawer listeners.
		super.onCreate(savedInstanceState);
		hideLiveViewTitleBar();
		PrintLog.m(TAG, "onCreate()");

		mContext = LiveView.this;

		// Both preferences are read before the OEM switch below, because one branch of that switch
		// overrides the stream-type setting.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		PrintLog.i(TAG, "sharedPref : " + sharedPref.getBoolean("setup_stream_type", true));
		mIsStreamAllSubType = sharedPref.getBoolean("setup_stream_type", true);
		mIsAspectRatio = sharedPref.getBoolean("setup_aspectratio", true);

		// Opened here and closed in destoryActivity or onDestroy; mOnStreamListener.getStream
		// queries it.
		mDbHandler = DBHandler.open(mContext);

		mOemAppName = BuildOEM.getInstance().getAppName();

		// Maps the OEM app name to the oem code sent in the connect description, with a default
		// code for names not listed; one branch also turns on full-bitmap scaling and another
		// forces mIsStreamAllSubType off.
		if (mOemAppName.equals("mdviewer")) {
			mOEM_Code = "0x000c";
		} else if (mOemAppName.equals("nvrx")) {
			mOEM_Code = "0x0029";
		} else if (mOemAppName.equals("microcam")) {
			mOEM_Code = "0x0024";
		} else if (mOemAppName.equals("vdvrclient")) {
			mOEM_Code = "0x0028";
			bitmap_scale_full = true;
		} else if (mOemAppName.equals("specoplayer")) {
			mOEM_Code = "0x0010";
		} else if (mOemAppName.equals("mgate")) {
			mOEM_Code = "0x002a";
			mIsStreamAllSubType = false;
		} else {
			mOEM_Code = "0x0000";
		}
		// Session values come from the application's shared device info; layoutInit below relies
		// on mProtocol and mViewMode already being set here.
		mDeviceName = mIumsApp.mDeviceInfo.deviceName;
		mAddress = mIumsApp.mDeviceInfo.address;
		mAuthentication = mIumsApp.mDeviceInfo.auth;
		mProtocol = mIumsApp.mDeviceInfo.protocol;
		mViewMode = mIumsApp.mDeviceInfo.mode;
		mPlaybackTimestamp = mIumsApp.mDeviceInfo.timestamp;
		mChannelMask = mIumsApp.mDeviceInfo.channelMask;
		mTenMinuteCheck = mIumsApp.mDeviceInfo.temMinute;
		mOneChannelMode = mIumsApp.mDeviceInfo.oneChannel;
		mP2pConnMode = mIumsApp.mDeviceInfo.p2pConnMode;
		mIsPlayBack = mIumsApp.mDeviceInfo.isPlayback;
		mIsStreamQuality = mIumsApp.mDeviceInfo.isStreamQuality;
		mIsTcpDirect = mIumsApp.mDeviceInfo.mIsDirectTcp;

		mVoMerge = mIumsApp.mDeviceInfo.isVoMerge;

		PrintLog.i(TAG, "channelmask : " + mChannelMask);

		// Needs mOemAppName, mProtocol and mViewMode, which choose the layout file and the mic
		// button visibility.
		layoutInit();

		// register receiver
		IntentFilter filter = new IntentFilter();
		// The screen-off broadcast ends the session through screenOnOff; the receiver is
		// unregistered in onDestroy.
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);

		mPm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A full wake lock keeps the device awake while viewing; it is acquired below and released
		// by destoryActivity or onDestroy.
		mWakeLock = mPm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "hard_WakeAlways");

		mWM = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		mWakeLock.acquire();
		mDisplay = mWM.getDefaultDisplay();

		netStatus = new NetworkStatusCheck(this);

		if (mPm.isScreenOn()) {
			PrintLog.i(TAG, "isScreen On");
		} else {
			PrintLog.i(TAG, "isScreen Off");
		}
		registerReceiver(screenOnOff, filter);

		// Reused as the control's open argument: empty normally, or 'logfile=<path>/<temp name>'
		// in debug mode so the library writes its log to the temp file.
		String intent = "";
		if (BuildOEM.OEM_OPTION.DEBUG_MODE) {
			String packageName = getPackageName();
			AppPackageManager pkgManager = new AppPackageManager(this);
			intent += "/" + pkgManager.getFolderName(packageName) + "/Log";
			mPath = Environment.getExternalStorageDirectory().getPath() + intent;

			makeFolder(mPath);
			String carrier = mTelephonyManager.getNetworkOperatorName();

			if (carrier == null) {
				carrier = "NoName";
			}
			long time = System.currentTimeMillis();
			String nowTime = new SimpleDateFormat("yyyyMMdd_hhmmss",
					Locale.getDefault()).format(new Date(time));

			// Only the host part of the address goes into the temp log name and the header; for
			// 'host:port' tempAddress[0] is the host.
			String[] tempAddress = mAddress.split(":");
			String appName = mIumsApp.mOemAppName;

			// Spaces in the app name become dashes so the final log name has none, e.g. 'My App'
			// gives 'My-App_<time>.txt'.
			if (appName.indexOf(" ") > 0) {
				appName = appName.replace(" ", "-");
			}

			String pkgVersion = pkgManager.getVersionName();

			mLogFileNameTemp = tempAddress[0] + "_" + nowTime + "_temp.txt";
			mLogFileName = appName + "_" + nowTime + ".txt";

			mLogBasicInfo = "Application name: " + mIumsApp.mOemAppName + " "
					+ pkgVersion + "\n" + "Address: " + tempAddress[0] + "\n"
					+ "Date: " + nowTime + "\n" + "Network operator: "
					+ carrier + "\n" + "Board: " + Build.BOARD + "\n"
					+ "Device: " + Build.DEVICE + "\n" + "Brand: "
					+ Build.BRAND + "\n" + "Model: " + Build.MODEL + "\n"
					+ "Product: " + Build.PRODUCT + "\n" + "Version release: "
					+ Build.VERSION.RELEASE;

			intent = "logfile=" + mPath + "/" + mLogFileNameTemp;
		}

		// No control in the shared device info means a fresh session: the shared control is
		// closed, reopened, given this activity as handler and limited to the enabled channel mask
		// before connecting; any throw ends the activity with a toast.
		if (mIumsApp.mDeviceInfo.mControl == null) {
			PrintLog.i(TAG, "mIumsApp.mDeviceInfo.mControl  null");

			try {
				mControl = IUMSContext.getInstance().getControl();
				mControl.close(); // Clean up first!
				mControl.open(intent);
				mControl.addHandler(this);
				mControl.setEnabledChannelMask(mChannelMask);

			} catch (Throwable th) {
				Toast.makeText(mContext, "Internal component error!",
						Toast.LENGTH_SHORT).show();
				Log.i(TAG, "Cannot create UMSC control: " + th.getMessage());

				finish();
				return;
			}

			mStreamAudio = new StreamAudio();
			mStreamAudio.setControl(mControl);
			mMicRecoder = new Recorder();

			// False marks a first connect; onEvent sets it on a disconnect so continuePlay later
			// resumes from the last shown time.
			mConnectionRetry = false;
			deviceConnect();
		} else {
			PrintLog.i(TAG, "mIumsApp.mDeviceInfo.mControl not null");
			// A control left by an earlier screen is reused, so no connect is made and playback
			// continues from the stored timestamp, channel count and split mode.
			mControl = mIumsApp.mDeviceInfo.mControl;

			// The handler is added only when the library reports the control loaded.
			if (mControl.isLoaded()) {
				mControl.addHandler(this);
			}

			if (mStreamAudio == null) {
				mStreamAudio = new StreamAudio();
				mStreamAudio.setControl(mControl);
			}
			mMicRecoder = new Recorder();

			mChannelCount = mIumsApp.mDeviceInfo.playbackChannelCount;
			mSplitCountMax = mIumsApp.mDeviceInfo.splitScreenMode;

			mPlaybackTime = mPlaybackTimestamp;

			// Remote-log mode requests the first REMOTELOG_COUNT entries from offset 0 and starts
			// RemoteLogThread to collect them; a negative result means the device cannot serve
			// logs, and the dialog's OK finishes the activity.
			if (mViewMode == 2) {
				mUMSCLogList = new UMSCLogList();

				if (null == mRemoteLogThread) {
					showLiveViewTitleBar();
					if (LogOptionSelected.logType == UMSCConstants.LOGTYPE_EVENT)
						eventlog_list_header_layout.setVisibility(View.VISIBLE);
					else
						systemlog_list_header_layout.setVisibility(View.VISIBLE);
					mRemoteLogListView.setVisibility(View.VISIBLE);
					LiveView.this.mControl.searchStream(0, 0, 16, 0, 0);

					PrintLog.i(TAG, "logselect type : " + LogOptionSelected.logType);
					int ret = 0;
					ret = LiveView.this.mControl
							.fetchEventCalendar(1, LogOptionSelected.logType, mPlaybackTimestamp, 0, REMOTELOG_COUNT);

					PrintLog.i(TAG, "remote ret value : " + ret + " playback time : "
							+ mPlaybackTimestamp);

					if (ret > -1) {
						PrintLog.i(TAG, "here remote thread");
						mConnectProgress.setVisibility(View.VISIBLE);
						mRemoteLogThread = new RemoteLogThread();
						mRemoteLogThread.start();
					} else {
						new AlertDialog.Builder(LiveView.this)
								.setMessage(
										"Device doesn't support this function.")
								.setNeutralButton(
										getResources().getString(R.string.OK),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										}).show();
					}
				}
			} else {
				// Live or playback with a reused control: the split is restored from the stored
				// mode and streams resume at once, without waiting for EVENT_ESTABLISHED.
				changeSplitCount(mIumsApp.mDeviceInfo.splitScreenMode);

				continuePlay(mControl, mPlaybackTimestamp);
				mStreamAudio.play();
			}
		}

		split4.setVisibility(View.GONE);
		split9.setVisibility(View.GONE);
		split10.setVisibility(View.GONE);
		split16.setVisibility(View.GONE);

		long maxMemory = (Runtime.getRuntime().maxMemory() / 1024 / 1024);
		PrintLog.i(TAG, "Heap size = " + maxMemory + " MB");

		// Playback and remote-log modes swap the PTZ and zoom controls for playback keys, except
		// in the navigation-bar layout where the whole control panel is hidden; every playback key
		// is routed to pb_OnClick.
		if (mViewMode != 0) {
			titleImage.setBackgroundResource(R.drawable.title_playback);
			movePlaybackTime.setVisibility(View.GONE);

			if (mOemAppName.equals("armixviewer")
					|| mOemAppName.equals("wanmobileviewer") || mOemAppName.equals("watchbot")
					|| mOemAppName.equals("vdvrclient")) {

				mControlLayout.setVisibility(View.GONE);
			} else {
				pbControlParent.setVisibility(View.VISIBLE);
				ptzParent.setVisibility(View.GONE);
				zoomParent.setVisibility(View.GONE);
			}

			pb_ff.setOnClickListener(pb_OnClick);
			pb_ff8.setOnClickListener(pb_OnClick);
			pb_ff32.setOnClickListener(pb_OnClick);

			pb_play.setOnClickListener(pb_OnClick);
			pb_pause.setOnClickListener(pb_OnClick);

			pb_rew.setOnClickListener(pb_OnClick);
			pb_rew8.setOnClickListener(pb_OnClick);
			pb_rew32.setOnClickListener(pb_OnClick);
			playBackBtnPushImgChange(UMSCConstants.STREAM_PLAY);
		}

		// Streams start in play; pb_OnClick changes mKeyParam, and every later resume after a
		// split or page change reuses it.
		mKeyParam = UMSCConstants.STREAM_PLAY;

		// The list stays hidden until showListview runs after RemoteLogThread has finished.
		if (mRemoteLogListView != null) {
			mRemoteLogListView.setVisibility(View.GONE);
			mRemoteLogListView.setOnItemClickListener(this);
		}

		eventlog_list_header_layout.setVisibility(View.GONE);
		systemlog_list_header_layout.setVisibility(View.GONE);

		if (mVoMerge == 1) {
			mCheckEns.setChecked(true);
		}

		// Remote-log mode starts on the list, so the channel arrows, spinner and, in the standard
		// layout, the control drawer are hidden.
		if (mViewMode == 2) {
			titleImage.setVisibility(View.GONE);
			channelChangeLayout.setVisibility(View.GONE);
			mConnectProgress.setVisibility(View.GONE);

			if (!mOemAppName.equals("armixviewer") && !mOemAppName
					.equals("wanmobileviewer") && !mOemAppName.equals("watchbot") && !mOemAppName
					.equals("vdvrclient")) {
				slid.setVisibility(View.GONE);
			}
		}

		// Runs for 24 h with a 1 s tick and updates the status text, spinner, time and model
		// labels and the FPS label. It is cancelled in destoryActivity, on back in playback and
		// in onDestroy.
		mStatusTimer = new CountDownTimer(1000 * 60 * 60 * 24, 1000) {
			boolean isAlert = false;

			@Override
			public void onTick(long millisUntilFinished) {
				// Each tick works on a copy of mNetworkStatus, so the ten-minute override below
				// shows its alert once without changing the stored status.
				boolean progressVisible = false;
				int status = mNetworkStatus;

				// The ten-minute alert needs checking on, play started, more than 600000 ms since
				// then, the alert not yet shown and a cellular network; is3gNetWork runs last,
				// only when the rest hold.
				if (mTenMinuteCheck && mTenMinuteTimestamp != 0
						&& (System.currentTimeMillis() - mTenMinuteTimestamp) > TEN_MINUTE_MILLIS
						&& mIs10MinuteOver && is3gNetWork()) {
					status = Contants.TEN_MINUTE_OVER;
					mIs10MinuteOver = false;
				}

				// Status 1 (connecting) and the unknown and unstable errors show the spinner, the
				// other errors text only; the default branch sits mid-switch, but Java still
				// matches the later cases first, so it clears the text only for codes not listed.
				switch (status) {
					case 1:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_1));
						progressVisible = true;
						break;

					case Contants.ADDRESS_ERROR_CONNECTION_DOWN:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_12));
						break;

					case UMSCConstants.ERRNO_UNKNOWN:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_2));
						progressVisible = true;
						break;

					case UMSCConstants.ERRNO_TIMEDOUT:
						setStatusMessage(
								-1,
								16,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_3));
						break;
					case UMSCConstants.ERRNO_UNSTABLE:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_2));
						progressVisible = true;
						break;
					case UMSCConstants.ERRNO_USERNAME:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_4));
						break;
					case UMSCConstants.ERRNO_PASSWORD:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_5));
						break;
					case UMSCConstants.ERRNO_MAX_CLIENT:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_6));
						break;
					case UMSCConstants.ERRNO_LOCAL_PB:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_7));
						break;
					case UMSCConstants.ERRNO_REMOTE_PB:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_8));
						break;
					case UMSCConstants.ERRNO_BLOCKED:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_9));
						break;
					// A P2P session whose hole punching ended cannot continue, so the activity is
					// torn down; other protocols ignore this code.
					case UMSCConstants.ERRNO_HOLEPUNCH_END:
						if (mProtocol.equals("P2P")) {
							Toast.makeText(
									mContext,
									getString(R.string.CONNECT_NOT_P2P_DIRECT),
									Toast.LENGTH_SHORT).show();
							destoryActivity();
						}
						break;
					default:
						setStatusMessage(-1, 20, " ");
						break;

					case UMSCConstants.ERRNO_INV_ADDR:
						setStatusMessage(
								-1,
								20,
								getResources().getString(
										R.string.CONNECT_STATUS_MSG_11));
						break;
					case Contants.CHANGE_CHECK_CELLULAR_DATA:
						if (mIsCellNetworkPopup) {
							alertCheckCellNetwork();

							mIsCellNetworkPopup = false;
						}
						break;
					case Contants.TEN_MINUTE_OVER:
						/* 10 minute over */
						PrintLog.m(TAG, "Ten minute over");
						setAlert10MinuteOver();
						break;
				}
				// Recomputed every tick, so the spinner hides as soon as the status leaves a
				// spinner state.
				mConnectProgress
						.setVisibility(progressVisible ? View.VISIBLE
								: View.INVISIBLE);

				// Show capture filename if ready
				if (status == 0) {
					// Status 0 means connected and playing; the time label gets the device time
					// from getCaptureFileNameforDvrTime and the device label the model name.
					String fileName = getCaptureFileNameforDvrTime();
					String deviceModelName = mControl.getDeviceModelName();

					timeLabel_port.setText(fileName);
					deviceLabel_port.setText(deviceModelName);
				}

				// Show FRAME RATE
				if (status == 0
						&& mControl.isConnected(0) != 0) {
					int fps = 0;
					try {
						for (int i = 0; i < mSplitCount; i++) {
							fps += mControl.getFrameRate(i);
						}
						fpsLabel_port.setText("FPS : " + fps);
					} catch (NullPointerException e) {
						fpsLabel_port.setText("FPS : 0");
					}
				}
			}

			@Override
			public void onFinish() {

			}
		}

		.start();

		// The detector receives every touch that onTouch passes on; SimpleGestureListener handles
		// double tap, fling and single tap on the surfaces.
		mGestureDetector = new GestureDetector(LiveView.this,
				new SimpleGestureListener());

		try {

			ptz_left.setOnTouchListener(this);
			ptz_leftup.setOnTouchListener(this);
			ptz_leftdown.setOnTouchListener(this);

			ptz_up.setOnTouchListener(this);
			ptz_down.setOnTouchListener(this);
			ptz_right.setOnTouchListener(this);

			ptz_rightdown.setOnTouchListener(this);
			ptz_rightup.setOnTouchListener(this);

			ptz_focusin.setOnTouchListener(this);
			ptz_focusout.setOnTouchListener(this);

			ptz_zoomin.setOnTouchListener(this);
			ptz_zoomout.setOnTouchListener(this);

			ptz_screenShot.setOnClickListener(this);
			mMoveScreenShotMenu.setOnClickListener(this);

			movePlaybackTime.setOnClickListener(this);
		} catch (NullPointerException e) {
			// Some layouts don't contain every control button.
		}

		PrintLog.i(TAG, "=====LiveView.onCreate()");

		// In the standard layout the drawer handle image follows the drawer state; the
		// navigation-bar layout has no drawer and uses a disconnect button and a PTZ toggle
		// instead.
		if (!mOemAppName.equals("armixviewer") && !mOemAppName
				.equals("wanmobileviewer") && !mOemAppName.equals("watchbot") && !mOemAppName
				.equals("vdvrclient")) {

			slid.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

				@Override
				public void onDrawerOpened() {
					slidHandle.setBackgroundResource(R.drawable.ptz_slid_port_down);
				}
			});
			slid.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

				@Override
				public void onDrawerClosed() {
					slidHandle.setBackgroundResource(R.drawable.ptz_slid_port_up);
				}
			});
		} else {
			mDisconnectBtn.setOnClickListener(this);
			mPTZToggleBtn
					.setOnCheckedChangeListener(LiveView.this);

			movePlaybackTime.setOnClickListener(this);
		}
	}

	/**
	 * Inflates the navigation-bar layout for four OEM app names and the standard one for all
	 * others, then binds the views; fields for views a layout lacks stay null.
	 */
	private void layoutInit() {
		if (mOemAppName.equals("armixviewer")
				|| mOemAppName.equals("wanmobileviewer")
				|| mOemAppName.equals("watchbot")
				|| mOemAppName.equals("vdvrclient")) {
			setContentView(R.layout.liveview_na);
		} else {
			setContentView(R.layout.liveview);
		}

		ptz_left = (ImageButton) findViewById(R.id.ptz_left);
		ptz_leftup = (ImageButton) findViewById(R.id.ptz_leftup);
		ptz_leftdown = (ImageButton) findViewById(R.id.ptz_leftdown);

		ptz_up = (ImageButton) findViewById(R.id.ptz_up);
		ptz_down = (ImageButton) findViewById(R.id.ptz_down);
		ptz_right = (ImageButton) findViewById(R.id.ptz_right);
		ptz_rightdown = (ImageButton) findViewById(R.id.ptz_rightdown);
		ptz_rightup = (ImageButton) findViewById(R.id.ptz_rightup);

		ptz_focusin = (ImageButton) findViewById(R.id.ptz_focusin);
		ptz_focusout = (ImageButton) findViewById(R.id.ptz_focusout);

		ptz_zoomin = (ImageButton) findViewById(R.id.ptz_zoomin);
		ptz_zoomout = (ImageButton) findViewById(R.id.ptz_zoomout);

		ptz_screenShot = (ImageButton) findViewById(R.id.ptz_screenshot);

		mMoveScreenShotMenu = (Button) findViewById(R.id.move_screenshotmenu_btn);

		titleImage = (ImageView) findViewById(R.id.title_live);

		frameSplit = (FrameLayout) findViewById(R.id.framesplit);

		surfaceParent1 = (TableLayout) findViewById(R.id.surface1);
		surfaceParent4 = (TableLayout) findViewById(R.id.surface4);
		surfaceParent9 = (TableLayout) findViewById(R.id.surface9);
		surfaceParent16 = (TableLayout) findViewById(R.id.surface16);

		deviceLabel_port = (TextView) findViewById(R.id.deviceLable_port);
		timeLabel_port = (TextView) findViewById(R.id.timeLable_port);
		fpsLabel_port = (TextView) findViewById(R.id.fpsLabel_port);

		mConnectProgress = (ProgressBar) findViewById(R.id.connectProgress);

		pbControlParent = (LinearLayout) findViewById(R.id.pb_control_parent);
		pb_ff = (ImageButton) findViewById(R.id.ff);
		pb_ff8 = (ImageButton) findViewById(R.id.ff8);
		pb_ff32 = (ImageButton) findViewById(R.id.ff32);
		pb_play = (ImageButton) findViewById(R.id.play);
		pb_pause = (ImageButton) findViewById(R.id.pause);
		pb_rew = (ImageButton) findViewById(R.id.rew);
		pb_rew8 = (ImageButton) findViewById(R.id.rew8);
		pb_rew32 = (ImageButton) findViewById(R.id.rew32);

		mTableRow1_1 = (TableRow) findViewById(R.id.tablerow1_1);
		mTableRow4_1 = (TableRow) findViewById(R.id.tablerow4_1);
		mTableRow4_2 = (TableRow) findViewById(R.id.tablerow4_2);
		mTableRow9_1 = (TableRow) findViewById(R.id.tablerow9_1);
		mTableRow9_2 = (TableRow) findViewById(R.id.tablerow9_2);
		mTableRow9_3 = (TableRow) findViewById(R.id.tablerow9_3);
		mTableRow16_1 = (TableRow) findViewById(R.id.tablerow16_1);
		mTableRow16_2 = (TableRow) findViewById(R.id.tablerow16_2);
		mTableRow16_3 = (TableRow) findViewById(R.id.tablerow16_3);
		mTableRow16_4 = (TableRow) findViewById(R.id.tablerow16_4);

		split4 = (ImageButton) findViewById(R.id.btn_split_mode_4);
		split9 = (ImageButton) findViewById(R.id.btn_split_mode_9);
		split10 = (ImageButton) findViewById(R.id.btn_split_mode_10);
		split16 = (ImageButton) findViewById(R.id.btn_split_mode_16);

		// ens
		mCheckEns = (CheckBox) findViewById(R.id.checkboxEns);
		mCheckEns.setOnCheckedChangeListener(this);

		channelChangeLayout = (LinearLayout) findViewById(R.id.CHANNEL_MOVE_LAYOUT);

		preChannel = (ImageButton) findViewById(R.id.BTN_PRE_CHANNEL);
		nextChannel = (ImageButton) findViewById(R.id.BTN_NEXT_CHANNEL);
		channelChangeLayout.setVisibility(View.GONE);

		preChannel.setOnClickListener(changeChannelOnClick);
		nextChannel.setOnClickListener(changeChannelOnClick);

		mDisconnectBtn = (Button) findViewById(R.id.disconnect_liveview_btn);
		mPTZToggleBtn = (ToggleButton) findViewById(R.id.ptz_toggle_btn);
		mControlLayout = (FrameLayout) findViewById(R.id.controllayout);
		ptzParent = (RelativeLayout) findViewById(R.id.PTZ_PARENT);

		// Navigation-bar layout: the bottom bar is tinted per app name and the PTZ, zoom and
		// control panels start hidden; the PTZ toggle appears only in full screen, through
		// setChange1Split.
		if (mOemAppName.equals("armixviewer")
				|| mOemAppName.equals("wanmobileviewer")
				|| mOemAppName.equals("watchbot") || mOemAppName.equals("vdvrclient")) {

			mBottomBar = (LinearLayout) findViewById(R.id.liveplayback_bottom_bar);

			if (mOemAppName.equals("armixviewer")) {
				mBottomBar.setBackgroundColor(Color.rgb(219, 102, 48));
			} else if (mOemAppName.equals("wanmobileviewer")) {
				mBottomBar.setBackgroundColor(Color.rgb(92, 97, 146));
			} else if (mOemAppName.equals("watchbot")) {
				mBottomBar.setBackgroundColor(Color.rgb(71, 126, 193));
			} else if (mOemAppName.equals("vdvrclient")) {
				mBottomBar.setBackgroundColor(Color.rgb(1, 43, 57));
			}

			zoomParent = (LinearLayout) findViewById(R.id.ZOOM_PARENT);
			mControlLayout.setVisibility(View.GONE);
			ptzParent.setVisibility(View.GONE);
			zoomParent.setVisibility(View.GONE);
			mPTZToggleBtn.setVisibility(View.GONE);
		} else {
			slid = (SlidingDrawer) findViewById(R.id.sliding);
			slidHandle = (ImageButton) findViewById(R.id.handle);
			// ZOOM_PARENT is a RelativeLayout here and a LinearLayout in the other layout, which
			// is why zoomParent is typed as View.
			zoomParent = (RelativeLayout) findViewById(R.id.ZOOM_PARENT);
		}
		btnMic = (ToggleButton) findViewById(R.id.ptz_mic);
		movePlaybackTime = (Button) findViewById(R.id.move_playback_time_btn);

		btnMic.setOnClickListener(micClick);

		// The mic button is shown only for live, non-P2P sessions.
		if (mProtocol.equals("P2P")) {
			btnMic.setVisibility(View.GONE);
		} else if (mViewMode == 1 || mViewMode == 2) {
			btnMic.setVisibility(View.GONE);
		} else {
			btnMic.setVisibility(View.VISIBLE);
		}

		if (mViewMode != 0 || mProtocol.equals("P2P")) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ptz_screenShot.getLayoutParams();

			ptz_screenShot.setLayoutParams(params);
		}

		// Layout ids of each grid's cells, in the order surfaces are placed; linearN[i] later
		// receives surface i.
		int[] sur1_arr = { R.id.sur1_1 };
		int[] sur4_arr = { R.id.sur4_1, R.id.sur4_2, R.id.sur4_3, R.id.sur4_4 };
		int[] sur9_arr = { R.id.sur9_1, R.id.sur9_2, R.id.sur9_3, R.id.sur9_4,
				R.id.sur9_5, R.id.sur9_6, R.id.sur9_7, R.id.sur9_8, R.id.sur9_9 };
		int[] sur16_arr = { R.id.sur16_1, R.id.sur16_2, R.id.sur16_3,
				R.id.sur16_4, R.id.sur16_5, R.id.sur16_6, R.id.sur16_7,
				R.id.sur16_8, R.id.sur16_9, R.id.sur16_10, R.id.sur16_11,
				R.id.sur16_12, R.id.sur16_13, R.id.sur16_14, R.id.sur16_15,
				R.id.sur16_16 };

		linear1[0] = (LinearLayout) findViewById(sur1_arr[0]);

		for (int i = 0; i < sur4_arr.length; i++)
			linear4[i] = (LinearLayout) findViewById(sur4_arr[i]);

		for (int i = 0; i < sur9_arr.length; i++)
			linear9[i] = (LinearLayout) findViewById(sur9_arr[i]);

		for (int i = 0; i < sur16_arr.length; i++)
			linear16[i] = (LinearLayout) findViewById(sur16_arr[i]);

		tv_statusMessage = (TextView) findViewById(R.id.status_message);

		mRemoteLogListView = (ListView) findViewById(R.id.remoteloglistview);
		eventlog_list_header_layout = (RelativeLayout) findViewById(R.id.eventlog_list_header_layout);
		systemlog_list_header_layout = (RelativeLayout) findViewById(R.id.systemlog_list_header_layout);

		mLayoutListEmpty = (LinearLayout) findViewById(R.id.layoutlistempty);
		mLayoutList = (LinearLayout) findViewById(R.id.layoutlist);

		tvListEmpty = (TextView) findViewById(R.id.tvlistempty);

		// The remote-log list and its empty state start hidden; showListview decides which one to
		// show.
		mLayoutListEmpty.setVisibility(View.GONE);
		mLayoutList.setVisibility(View.GONE);
	}

	/**
	 * Non-cancelable notice shown once per session when cellular data is found; OK opens
	 * DeviceActivity with request code -154 and this activity keeps running.
	 */
	private void alertCheckCellNetwork() {
		PrintLog.m(TAG, "alertCheckCellNetwork");
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.ABOUT_CELLULAR_DATA))
				.setMessage(
						getResources().getString(R.string.CHECK_CELLULAR_NETWORK))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(LiveView.this,
										DeviceActivity.class);
								startActivityForResult(intent, -154);
							}
						}).show();
	}

	/**
	 * Recreates the checker when missing and rechecks on every call, so the answer reflects the
	 * network at that moment.
	 */
	public boolean is3gNetWork() {

		if (netStatus == null) {
			netStatus = new NetworkStatusCheck(this);
		}
		netStatus.checkNetwork();

		return netStatus.get3GConnected();
	}

	/**
	 * OK clears the shared control before tearing down, so the next LiveView opens a fresh
	 * connection instead of reusing this one.
	 */
	private void setAlert10MinuteOver() {
		PrintLog.m(TAG, "setAlert10MinuteOver");

		new AlertDialog.Builder(this)
				.setMessage(
						getResources()
								.getString(R.string.CONNECT_STATUS_MSG_3))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mIumsApp.mDeviceInfo.mControl = null;
								destoryActivity();
							}
						}).show();

	}

	/**
	 * Current playback key, such as STREAM_PLAY or STREAM_FF_8, applied whenever streams are
	 * resumed after a pause.
	 */
	private int mKeyParam;
	/**
	 * Set in onCreate for remote-log mode and cleared by stopGetLogThread; destoryActivity stops
	 * it when it is still working.
	 */
	private RemoteLogThread mRemoteLogThread = null;

	/**
	 * Both ignore the passed surface beyond a null check and reset the zoom and pan of surface 0.
	 */
	public void fullScreenChannelUp(MySurfaceView v) {
		if (v == null) {
			return;
		}

		myView[0].resetScaleAndTranselate();
	}

	public void fullScreenChannelDown(MySurfaceView v) {
		if (v == null) {
			return;
		}

		myView[0].resetScaleAndTranselate();
	}

	@Override
	public UMSCControl getControl() {
		return mControl;
	}

	/**
	 * runOnUiThread lets the recorder or other callers on any thread update the toggle.
	 */
	@Override
	public void setMicButtonState(final boolean value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnMic.setChecked(value);
			}
		});

	}

	@Override
	public void setAudioMute(boolean value) {
		if (mStreamAudio != null) {
			mStreamAudio.setMute(value);
		}
	}

	public int getViewMode() {
		return mViewMode;
	}

	/**
	 * Raw display size, without the status-bar and bottom-bar deduction that getDisplaySize
	 * applies.
	 */
	@SuppressWarnings("deprecation")
	public int getDisplayWidth() {
		WindowManager t = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		return t.getDefaultDisplay().getWidth();
	}

	@SuppressWarnings("deprecation")
	public int getDisplayHeight() {
		WindowManager t = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		return t.getDefaultDisplay().getHeight();
	}

	/**
	 * Schedules hiding the title image 7 s after each resume; playback and remote-log modes
	 * rebuild the grid here, while live mode waits for EVENT_ESTABLISHED on channel 0.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		PrintLog.i(TAG, "onResume()");

		mHandler.sendEmptyMessageDelayed(0, 7000);
		PrintLog.i(TAG, "mViewmode : " + mViewMode);
		if (mViewMode == 1 || mViewMode == 2) {
			setLayoutHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * All buttons are reset, then the one for the key code is highlighted: 1 play, 2 rew, 3 ff, 10
	 * rew8, 13 ff8, 18 ff32, 16 pause, 17 rew32. Other codes highlight nothing.
	 */
	public void playBackBtnPushImgChange(int keyParam) {

		pb_play.setBackgroundResource(R.drawable.pb_play);
		pb_pause.setBackgroundResource(R.drawable.pb_pause);
		pb_ff.setBackgroundResource(R.drawable.pb_ff);
		pb_ff8.setBackgroundResource(R.drawable.pb_ff8x);
		pb_ff32.setBackgroundResource(R.drawable.pb_ff32x);
		pb_rew.setBackgroundResource(R.drawable.pb_rew);

		pb_rew8.setBackgroundResource(R.drawable.pb_r8x);
		pb_rew32.setBackgroundResource(R.drawable.pb_r32x);

		switch (keyParam) {
			case UMSCConstants.STREAM_PLAY:
				pb_play.setBackgroundResource(R.drawable.pb_play_over);
				break;

			case UMSCConstants.STREAM_REW:
				pb_rew.setBackgroundResource(R.drawable.pb_rew_over);
				break;
			case UMSCConstants.STREAM_FF:
				pb_ff.setBackgroundResource(R.drawable.pb_ff_over);
				break;

			case UMSCConstants.STREAM_REW_8:
				pb_rew8.setBackgroundResource(R.drawable.pb_r8x_over);
				break;
			case UMSCConstants.STREAM_FF_8:
				pb_ff8.setBackgroundResource(R.drawable.pb_ff8x_over);
				break;
			case UMSCConstants.STREAM_PAUSE:
				pb_pause.setBackgroundResource(R.drawable.pb_pause_over);
				break;
			case UMSCConstants.STREAM_REW_32:
				pb_rew32.setBackgroundResource(R.drawable.pb_r32x_over);
				break;

			case UMSCConstants.STREAM_FF_32:
				pb_ff32.setBackgroundResource(R.drawable.pb_ff32x_over);

				break;
		}
	}

	/**
	 * Every caller passes color -1, which as an ARGB int is 0xFFFFFFFF, opaque white; textSize is
	 * in scaled pixels.
	 */
	public void setStatusMessage(int color, int textSize, String message) {
		tv_statusMessage.setTextColor(color);
		tv_statusMessage.setTextSize(textSize);
		tv_statusMessage.setText(message);
		tv_statusMessage.invalidate();

	}

	/**
	 * Usable grid area: the display size (getSize on API 13 and up) minus the status bar kept by
	 * the menu activity, and in the navigation-bar layout also minus a bottom bar of 60 converted
	 * by DisplayUtil; e.g. 1080x1920 with a 75 px status bar in the standard layout gives
	 * 1080x1845.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@SuppressWarnings("deprecation")
	void getDisplaySize(Point size) {
		PrintLog.m(TAG, "getDisplaysize");
		if (UMSCUtils.APILevel() >= 13) {
			mDisplay.getSize(size);
		} else {
			size.x = mDisplay.getWidth();
			size.y = mDisplay.getHeight();
		}

		if (mOemAppName.equals("armixviewer")
				|| mOemAppName.equals("wanmobileviewer")
				|| mOemAppName.equals("watchbot") || mOemAppName.equals("vdvrclient")) {

			mStatusBarHeight = TabMenuList.mStatusBarHeight;
			mBottomBarHeight = DisplayUtil.getPixelToDP(mContext, 60);

			size.y -= (mStatusBarHeight + mBottomBarHeight);
		} else {
			mStatusBarHeight = MenuList.mStatusBarHeight;
			size.y -= mStatusBarHeight;
		}
	}

	/**
	 * Once a grid exists only the sizes are recomputed; before that a full build is posted.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PrintLog.m(TAG, "onConfigurationChanged");

		if (mSplitViewMode != 0) {

			performLayout();

		} else {
			setLayoutHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Sizes every cell from the usable screen and shows or hides rows so that surface 0 either
	 * spans the whole table in full screen or sits in its own cell.
	 */
	public void performLayout() {
		PrintLog.m(TAG, "performLayout performLayout : " + mSplitCount);

		PrintLog.m(TAG, "performLayout mSplitViewMode : " + mSplitViewMode);
		PrintLog.m(TAG, "performLayout mSplitViewMode : " + mIumsApp.mDeviceInfo.splitScreenMode);
		// Before setLayoutHandler has chosen a grid, the configured split mode stands in.
		if (mSplitViewMode == 0) {
			mSplitViewMode = mIumsApp.mDeviceInfo.splitScreenMode;
		}

		// Calculate how many rows and columns in each split screen
		int cols = (int) Math.sqrt(mSplitViewMode);
		// For the square sizes built, columns equal rows: 4 gives 2x2, 9 gives 3x3 and 16 gives
		// 4x4.
		int rows = mSplitViewMode / cols;
		PrintLog.m(TAG, "performLayout columns : " + cols);
		PrintLog.m(TAG, "performLayout rows : " + rows);

		getDisplaySize(mFullDimension);

		if (cols < 1)
			cols = 1;
		if (rows < 1)
			rows = 1;

		PrintLog.m(TAG, "performLayout mFullDimension.x : " + mFullDimension.x);
		PrintLog.m(TAG, "performLayout mFullDimension.x : " + mFullDimension.y);

		// Swaps rows and columns so the longer side of a non-square grid follows the longer side
		// of the screen; square grids are left as they are.
		if ((cols > rows) != (mFullDimension.x > mFullDimension.y)) {
			int t = rows;
			rows = cols;
			cols = t;
		}

		// Calculate geometry
		mDimension.x = mFullDimension.x / cols;
		// Integer division per cell; 1080x1845 with a 2x2 grid gives 540x922.
		mDimension.y = mFullDimension.y / rows;

		PrintLog.m(TAG, "performLayout mDimension.x : " + mDimension.x);
		PrintLog.m(TAG, "performLayout mDimension.x : " + mDimension.y);

		for (int i = 0; i < mSplitViewMode; ++i) {

			if (myView == null)
				PrintLog.i(TAG, "myview is null");

			if (myView[i] == null) {
				PrintLog.i(TAG, "myview is null");
			} else {
				myView[i].setSurfaceSize(mDimension);
				myView[i].setScreenIndex(i);
				myView[i].setId(i);
			}
		}

		if (myView[0] == null) {
			PrintLog.i(TAG, "performlayout myview[0] is null");
		}
		PrintLog.i(TAG, "performlayout myview[0] is one channel : "
				+ myView[0].isOneChannel());
		// In full screen surface 0 takes the full area and spans all columns of the first row, and
		// the rest of that row and all later rows are hidden; 4 spans 2, 9 spans 3 and any other
		// mode spans 4.
		if (myView[0].isOneChannel()) {
			myView[0].setSurfaceSize(mFullDimension);
			myView[0].resetScaleAndTranselate();

			TableRow.LayoutParams full_layoutParams = null;
			if (mSplitViewMode == 4) {
				PrintLog.i(TAG, "split4");
				full_layoutParams = new TableRow.LayoutParams();

				full_layoutParams.span = 2;

				myView[0].setLayoutParams(full_layoutParams);

				seletedLayout[1].setVisibility(View.GONE);
				mTableRow4_2.setVisibility(View.GONE);
			} else if (mSplitViewMode == 9) {
				PrintLog.i(TAG, "split9");
				full_layoutParams = new TableRow.LayoutParams();

				full_layoutParams.span = 3;

				myView[0].setLayoutParams(full_layoutParams);

				seletedLayout[1].setVisibility(View.GONE);
				seletedLayout[2].setVisibility(View.GONE);
				mTableRow9_2.setVisibility(View.GONE);
				mTableRow9_3.setVisibility(View.GONE);
			} else {
				PrintLog.i(TAG, "split16");
				full_layoutParams = new TableRow.LayoutParams();

				full_layoutParams.span = 4;

				myView[0].setLayoutParams(full_layoutParams);

				seletedLayout[1].setVisibility(View.GONE);
				seletedLayout[2].setVisibility(View.GONE);
				seletedLayout[3].setVisibility(View.GONE);
				mTableRow16_2.setVisibility(View.GONE);
				mTableRow16_3.setVisibility(View.GONE);
				mTableRow16_4.setVisibility(View.GONE);

			}
		} else {
			// Leaving full screen restores a span of 1 and shows every row; on the 9 grid an
			// 8-channel device hides the ninth cell, and a 16-channel device hides cells 7 and 8
			// on its second page, since 9 + 7 = 16.
			TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams();
			cellLayoutParams.span = 1;

			PrintLog.i(TAG, "selectindex : " + mSelectedIndex);
			if (mSplitViewMode == 4) {
				myView[0].setLayoutParams(cellLayoutParams);
				seletedLayout[1].setVisibility(View.VISIBLE);
				mTableRow4_2.setVisibility(View.VISIBLE);
			} else if (mSplitViewMode == 9) {

				myView[0].setLayoutParams(cellLayoutParams);

				seletedLayout[1].setVisibility(View.VISIBLE);
				seletedLayout[2].setVisibility(View.VISIBLE);
				mTableRow9_2.setVisibility(View.VISIBLE);
				mTableRow9_3.setVisibility(View.VISIBLE);

				if (mChannelCount == 8) {
					myView[8].setVisibility(View.GONE);
				} else if (mChannelCount == 16) {
					if (mSplitIndex == 1) {
						myView[7].setVisibility(View.GONE);
						myView[8].setVisibility(View.GONE);
					} else if (mSplitIndex == 0) {
						myView[7].setVisibility(View.VISIBLE);
						myView[8].setVisibility(View.VISIBLE);
					}
				}
			} else {

				myView[0].setLayoutParams(cellLayoutParams);

				seletedLayout[1].setVisibility(View.VISIBLE);
				seletedLayout[2].setVisibility(View.VISIBLE);
				seletedLayout[3].setVisibility(View.VISIBLE);

				mTableRow16_2.setVisibility(View.VISIBLE);
				mTableRow16_3.setVisibility(View.VISIBLE);
				mTableRow16_4.setVisibility(View.VISIBLE);

			}
		}

	}

	private void setSaveStreamType() {

		PrintLog.m(TAG, "setSaveStreamType");
		if (mIsStreamAllSubType) {
			SQLiteDatabase db = DbQuery.getInstance(this).getDb();

			ArrayList<TableDataDeviceChInfo> listTableDataDeviceChInfo = new ArrayList<TableDataDeviceChInfo>();
			String deviceName = "";
			if (mDeviceName.contains("'")) {
				deviceName = mDeviceName.replaceAll("'", "''");
			} else {
				deviceName = mDeviceName;
			}
			listTableDataDeviceChInfo = TableDataDeviceChInfo
					.loadDataChDeviceSelected(mContext, db, deviceName);

			TableDataDeviceChInfo dataDeviceCHinfo = new TableDataDeviceChInfo(
					deviceName, Integer.toString(mChannelStreamMask) + "=1");

			if (listTableDataDeviceChInfo == null) {
				TableDataDeviceChInfo.insertDeviceChInfo(db, dataDeviceCHinfo);
			} else {
				TableDataDeviceChInfo.updateDataDevice(db, dataDeviceCHinfo);
			}
			db.close();
		}

	}

	/**
	 * Does not call super, so the framework's back handling is skipped here; the back-key work is
	 * done in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
		PrintLog.m(TAG, "onBackPressed");
	}

	/**
	 * Leaving through home or a task switch saves stream settings, tears down and clears the
	 * shared control, so the next visit connects again.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		PrintLog.m(TAG, "onUserLeaveHint");

		setSaveStreamType();

		destoryActivity();

		mIumsApp.mDeviceInfo.mControl = null;
	}

	@Override
	protected void onStop() {

		super.onStop();
		PrintLog.m(TAG, "onStop()");
	}

	/**
	 * Stops the log thread and timer, drops pending handler posts and disconnects, then closes the
	 * control on an AsyncTask so the UI thread does not wait for it; mControl is nulled first so
	 * callbacks that check it skip their work.
	 */
	private void destoryActivity() {
		PrintLog.m(TAG, "destoryActivity");
		// P2P connection mode in the shared device info is reset for the next session.
		mIumsApp.mDeviceInfo.p2pConnMode = 0;

		mIsEnableDlsEndTime = false;

		if (mRemoteLogThread != null && mRemoteLogThread.isWork) {
			mRemoteLogThread.stopGetLogThread();
		}

		if (mStatusTimer != null) {
			mStatusTimer.cancel();
		}

		mHandler.removeMessages(0);
		setLayoutHandler.removeMessages(0);

		if (mControl != null) {
			deviceDisConnect();

			final UMSCControl oldControl = mControl;
			mControl = null;
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					final long started;
					final long time;

					started = System.currentTimeMillis();

					Log.i(TAG, "Closing control ...");

					oldControl.close();

					time = System.currentTimeMillis();
					Log.i(TAG, "Control closed (" + (time - started)
							+ " ms elapsed).");

					// Debug logs are merged and uploaded on the same background task, after close
					// has returned.
					if (BuildOEM.OEM_OPTION.DEBUG_MODE) {
						createLogFile(mPath, mLogFileNameTemp, mLogFileName);

						sendLogFile(mPath, mLogFileName);
					}

					return null;
				}
			}.execute();
		}

		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		mFullScreenMode = false;
		// Restores the full grid count, so any later reader sees the size from before full screen.
		mSplitCount = mSplitCountMax;
		mSplitIndex = 0;
		qualityInitHandler.removeMessages(0);

		// LiveView's data value transition
		mNetworkStatus = 0;
		mConnectedChannelMask = 0;
		mAllChannelMask = 0;

		if (mMicRecoder != null && Recorder.mIsRecording) {
			mMicRecoder.stopRecording();
		}

		mDbHandler.close();

		finish();
	}

	/* Get the number of split index from the device. */
	private int getSplitIndexMax() {
		int indexMax = 0;
		UMSCControl control = mControl;
		int channelCount = control.getChannelCount();
		long mask = control.getSplitMask(channelCount, 0);
		int maskBitCount = Long.bitCount(mask);

		if (mask != 0 && mSplitCount > 0) {
			// Pages needed is the ceiling of enabled channels over cells per page: a mask with 10
			// bits and mSplitCount 4 gives 10/4 + 1 = 3; a zero mask or zero split gives 0, which
			// callers treat as no channel enabled.
			indexMax = maskBitCount / mSplitCount
					+ (maskBitCount % mSplitCount == 0 ? 0 : 1);
		}

		return indexMax;
	}

	/**
	 * Page last requested by a fling; continuePlay returns to it after a playback reconnect and in
	 * remote-log mode.
	 */
	private int mNextIndex;

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * This function assumes that index is less than mSplitCount.
	 *
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		// Audio follows the selected cell: the channel shown by that decoder gets the audio flag
		// and every other channel loses it; when that channel's flags include CHFLAGS_NO_AUTH,
		// audio is switched off everywhere.
		int selectedChannel = mControl.getChannelOfDecoder(index);
		int flags;

		flags = mControl.getChannelFlags(selectedChannel);
		mSelectedIndex = index;

		for (int i = 0; i < mControl.getChannelCount(); ++i) {
			if ((flags & UMSCConstants.CHFLAGS_NO_AUTH) == 0) {
				mControl.liveStream(i, UMSCConstants.CHFLAGS_AUDIO, i == selectedChannel);
			} else {
				// Unselect it if it is already selected (change channel
				// situation).
				mControl.liveStream(i, UMSCConstants.CHFLAGS_AUDIO, false);
			}
		}

		// Drops audio buffered from the previously selected channel.
		mStreamAudio.clear();
	}

	/**
	 * @param index
	 *            The index of the page
	 * @return Below 0: Error, 0: Success, Over 1: UMSCControl.controlStreams()
	 *         error
	 */
	public int changeSplitIndex(int index) {
		PrintLog.m(TAG, "changeSplitIndex");
		int indexMax = getSplitIndexMax();

		if (indexMax <= 0) {
			Log.e(TAG, "Change split index: No channel is enabled.");

			return -1;
		}
		PrintLog.d(TAG, "Change split index: " + index + " indexMax: " + indexMax);
		// Wraps the requested page into 0..indexMax-1, negatives included; with 3 pages, -1 gives
		// ((-1 % 3) + 3) % 3 = 2 and 3 gives 0.
		index = (index % indexMax + indexMax) % indexMax;

		PrintLog.d(TAG, "Change split index: split " + mSplitCount + " ("
				+ mSplitIndex + " -> " + index + ").");

		// Outside remote-log mode any zoom on surface 0 is cleared before paging.
		if (mViewMode != 2) {
			// Reset the zoom of the first surface
			if (myView[0] == null) {
				PrintLog.i(TAG, "fullscreensurface is null");
			} else {

				if (myView[0].mScaleFactor >= 1.0f) {
					if (myView[0].mIsZoom) {
						myView[0].mScaleFactor = 1.0f;
						myView[0].mIsZoom = false;
					}
				}

			}
		}

		// Same page after wrapping: nothing is paused or resumed and 0 is returned.
		if (mSplitIndex == index) {
			return 0;
		}

		// Cells past the last channel are hidden on the final page: 16 channels on a 9 grid leave
		// 7 on page 1, hiding cells 7 and 8; 32 channels leave 5 on page 3, hiding cells 5 to 8.
		if (mChannelCount == 16 && mSplitCount == 9) {
			if (index == 1) {
				myView[7].setVisibility(View.GONE);
				myView[8].setVisibility(View.GONE);
			} else if (index == 0) {
				myView[7].setVisibility(View.VISIBLE);
				myView[8].setVisibility(View.VISIBLE);
			}

		} else if (mChannelCount == 32 && mSplitCount == 9) {
			if (index == 3) {
				myView[5].setVisibility(View.INVISIBLE);
				myView[6].setVisibility(View.INVISIBLE);
				myView[7].setVisibility(View.INVISIBLE);
				myView[8].setVisibility(View.INVISIBLE);
			} else if (index == 0 || index == 1 || index == 2) {
				myView[5].setVisibility(View.VISIBLE);
				myView[6].setVisibility(View.VISIBLE);
				myView[7].setVisibility(View.VISIBLE);
				myView[8].setVisibility(View.VISIBLE);
			}
		}

		// The current page is paused first; if that fails, the page stays as it was and the
		// library's code is returned.
		int retVal = mControl.controlStreams(mSplitCount, mSplitIndex, 0, 0,
				UMSCConstants.STREAM_PAUSE);

		if (0 != retVal)
			return retVal;

		mSplitIndex = index;
		// setSplit moves the decoders to the new page before its streams resume with the current
		// key, and audio then moves to cell 0.
		mControl.setSplit(mSplitCount, mSplitIndex, 0);

		retVal = mControl.controlStreams(mSplitCount, mSplitIndex, 0, 0,
				mKeyParam);

		setSelectedIndex(0);

		return retVal;
	}

	/**
	 * Changes cells per page while keeping the selected channel on screen: the absolute position
	 * of the selected cell divided by the new size picks the page, so 4 cells on page 2 with cell
	 * 1 selected going to 9 gives (4*2 + 1) / 9 = 1.
	 */
	public int changeSplitCount(int split) {
		PrintLog.m(TAG, "changeSplitCount");
		int retVal;
		int oldIndex;
		int selectedIndex;
		int selectedChannel;

		if (split < 1)
			return -1;

		oldIndex = mSplitCount * mSplitIndex;
		selectedIndex = getSelectedIndex();
		// The channel is read before the split changes so it can be found again among the new
		// decoders; if it is not found, cell 0 is selected.
		selectedChannel = mControl.getChannelOfDecoder(selectedIndex);
		// An out-of-range selection counts as cell 0.
		if (selectedIndex < 0 || selectedIndex >= mSplitCount)
			selectedIndex = 0;
		selectedIndex += oldIndex;
		selectedIndex /= split;

		Log.d(TAG, "Change split index: split " + mSplitCount + " ("
				+ mSplitIndex + ") -> " + split + " (" + selectedIndex + ").");

		// Same pause, setSplit, resume sequence as changeSplitIndex; a failed pause leaves the
		// split unchanged and returns the library's code.
		retVal = mControl.controlStreams(mSplitCount, mSplitIndex, 0, 0, UMSCConstants.STREAM_PAUSE);
		if (0 != retVal)
			return retVal;

		mSplitCount = split;
		mSplitIndex = selectedIndex;
		mControl.setSplit(mSplitCount, mSplitIndex, 0);

		retVal = mControl.controlStreams(mSplitCount, mSplitIndex, 0, 0,
				mKeyParam);
		selectedIndex = 0;
		for (int i = 0; i < mSplitCount; ++i) {
			if (mControl.getChannelOfDecoder(i) == selectedChannel) {
				selectedIndex = i;
				break;
			}
		}

		setSelectedIndex(selectedIndex);

		return retVal;
	}

	/**
	 * Shows one channel on surface 0 over the grid area; called right after changeSplitCount(1),
	 * it marks the surface one-channel, points it at page mSplitIndex and syncs its stream state,
	 * and performLayout later applies the spans. Returns true, which becomes mFullScreenMode.
	 */
	public Boolean fullScreenSurfaceAdd() {

		Log.w(TAG, "fullscreen add start");

		mStreamAudio.trackPause();

		PrintLog.i(TAG, "fullScreenADD");

		// The configured split is clamped to the channel count so the loops here and in
		// fullScreenSurfaceRemove stay within configured cells.
		if (mIumsApp.mDeviceInfo.splitScreenMode > mChannelCount) {
			mIumsApp.mDeviceInfo.splitScreenMode = mChannelCount;
		}

		// On API 26 and up the other cells are made invisible while surface 0 covers them;
		// fullScreenSurfaceRemove makes them visible again.
		if (Build.VERSION.SDK_INT >= 26) {
			for (int i = 1; i < Math.min(mIumsApp.mDeviceInfo.splitScreenMode, myView.length); i++) {
				myView[i].setVisibility(View.INVISIBLE);
			}
		}

		Point fullscreenPoint = new Point();
		getDisplaySize(fullscreenPoint);

		if (null == myView[0]) {

			myView[0] = new MySurfaceView(this, mControl, fullscreenPoint, 0,
					bitmap_scale_full, mViewMode == 0 ? UMSCConstants.MODE_LIVE : UMSCConstants.MODE_PLAYBACK, mOemAppName, mIsTcpDirect, false);

			myView[0].setOnTouchListener(this);
			myView[0].setOnClickListener(this);
			myView[0].setOnStreamListener(mOnStreamListener);
			myView[0].setOnResChangeListner(mChangeResListener);

		}
		myView[0].setScreenIndex(0);

		myView[0].setId(Contants.FULL_SCREEN_PARAM);

		myView[0].setSelectChannel(mSplitIndex);
		myView[0].setChannelMask(mChannelStreamMask);
		myView[0].setOneChannel(true);
		PrintLog.i(TAG, "x : " + mFullDimension.x + " y : " + mFullDimension.y);

		myView[0].syncData();

		Log.w(TAG, "fullscreen add stop");

		return true;

	}

	/**
	 * Undoes fullScreenSurfaceAdd: clears zoom and the one-channel flag, shows the hidden cells on
	 * API 26 and up and resyncs the selected cell. Returns false, which becomes mFullScreenMode.
	 */
	public boolean fullScreenSurfaceRemove() {
		PrintLog.m(TAG, "fullScreenSurfaceRemove");

		if (myView[0] != null) {
			myView[0].resetScaleAndTranselate();
			myView[0].setOneChannel(false);
		}

		mStreamAudio.trackPause();

		PrintLog.i(TAG, " fullScreenSurfaceRemove mselectindex : " + mSelectedIndex + " channel mask : " + mChannelStreamMask);
		if (Build.VERSION.SDK_INT >= 26) {
			for (int i = 1; i < Math.min(mIumsApp.mDeviceInfo.splitScreenMode, myView.length); i++) {
				myView[i].setVisibility(View.VISIBLE);
			}
		}

		// On a 4-channel device in the 4 grid, index 4 lies past the array, so the selection falls
		// back to cell 0.
		if ((mChannelCount == 4 && mSplitViewMode == 4)
				&& mSelectedIndex == 4) {
			mSelectedIndex = 0;
		}
		PrintLog.i(TAG, "mselectindex : " + mSelectedIndex);
		myView[mSelectedIndex].setChannelMask(mChannelStreamMask);
		myView[mSelectedIndex].syncData();

		frameSplit.setVisibility(View.VISIBLE);

		System.gc();

		return false;
	}

	/**
	 * ACTION_DOWN on a PTZ button sends its command to the selected cell's channel, and on a
	 * surface selects that cell for audio; ACTION_UP sends PTZ_STOP when a command is active.
	 * Every event is then passed to the gesture detector, whose result is returned.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		MySurfaceView surView = null;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (view.getId() == R.id.ptz_left) {
				ptz_KeyParam = UMSCConstants.PTZ_LEFT;
			} else if (view.getId() == R.id.ptz_leftup) {
				ptz_KeyParam = UMSCConstants.PTZ_LEFT_UP;
			} else if (view.getId() == R.id.ptz_leftdown) {
				ptz_KeyParam = UMSCConstants.PTZ_LEFT_DOWN;
			} else if (view.getId() == R.id.ptz_up) {
				ptz_KeyParam = UMSCConstants.PTZ_UP;
			} else if (view.getId() == R.id.ptz_down) {
				ptz_KeyParam = UMSCConstants.PTZ_DOWN;
			} else if (view.getId() == R.id.ptz_right) {
				ptz_KeyParam = UMSCConstants.PTZ_RIGHT;
			} else if (view.getId() == R.id.ptz_rightdown) {
				ptz_KeyParam = UMSCConstants.PTZ_RIGHT_DOWN;
			} else if (view.getId() == R.id.ptz_rightup) {
				ptz_KeyParam = UMSCConstants.PTZ_RIGHT_UP;
			} else if (view.getId() == R.id.ptz_focusin) {
				ptz_KeyParam = UMSCConstants.PTZ_FOCUS_IN;
			} else if (view.getId() == R.id.ptz_focusout) {
				ptz_KeyParam = UMSCConstants.PTZ_FOCUS_OUT;
			} else if (view.getId() == R.id.ptz_zoomin) {
				ptz_KeyParam = UMSCConstants.PTZ_ZOOM_IN;
			} else if (view.getId() == R.id.ptz_zoomout) {
				ptz_KeyParam = UMSCConstants.PTZ_ZOOM_OUT;
			} else if (view instanceof MySurfaceView) {
				surView = (MySurfaceView) view;
			}

			if (ptz_KeyParam != -1) {
				int channel = mControl
						.getChannelOfDecoder(getSelectedIndex());

				mControl.ptzCommand(channel, ptz_KeyParam, 0);

			}

			if (surView != null) {
				setSelectedIndex(surView
						.getScreenIndex());
			}
			Log.i(TAG, "MotionEvent ACTION_DOWN");
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (view.getId() == R.id.ptz_left
					|| view.getId() == R.id.ptz_leftup
					|| view.getId() == R.id.ptz_leftdown
					|| view.getId() == R.id.ptz_up
					|| view.getId() == R.id.ptz_down
					|| view.getId() == R.id.ptz_right
					|| view.getId() == R.id.ptz_rightdown
					|| view.getId() == R.id.ptz_rightup
					|| view.getId() == R.id.ptz_focusin
					|| view.getId() == R.id.ptz_focusout
					|| view.getId() == R.id.ptz_zoomin
					|| view.getId() == R.id.ptz_zoomout) {
				// PTZ buttons are stopped below.
			} else if (view instanceof MySurfaceView) {
				Log.i(TAG, "Screen index: "
						+ ((MySurfaceView) view).getScreenIndex());
			}
			if (ptz_KeyParam != -1) {
				int channel = mControl
						.getChannelOfDecoder(getSelectedIndex());
				mControl.ptzCommand(channel, UMSCConstants.PTZ_STOP, 0);

				ptz_KeyParam = -1;
			}
			PrintLog.i(TAG, "MotionEvent ACTION_UP");

		}

		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Returns -1 when storage is shared with a host computer, -2 when the cell to capture is
	 * missing, and 1 once capture has started on the selected cell, or on surface 0 in full
	 * screen.
	 */
	public int screenShot() {
		String state = Environment.getExternalStorageState();
		PrintLog.i(TAG, "ScreenShot status: " + state);
		if (state.equals(Environment.MEDIA_SHARED)) {
			return -1;
		} else {

			if (!mFullScreenMode) {
				int index = getSelectedIndex();
				if (index < 0 || index >= myView.length || myView[index] == null) {
					return -2;
				}
				myView[index].capture();
			} else {
				if (myView[0] == null) {
					return -2;
				} else {
					myView[0].capture();
				}
			}

			return 1;
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.ptz_screenshot) {

			if (screenShot() == -1) {
				Toast.makeText(this, getResources().getString(R.string.SDCARD_UNMOUNT), Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.move_screenshotmenu_btn) {
			new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.GOTO_SCREENSHOT_MENU))
					.setPositiveButton(getResources().getString(R.string.OK),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(LiveView.this,
											ReViewActivity.class);

									startActivity(intent);

									dialog.dismiss();
								}
							})
					.setNegativeButton(getResources().getString(R.string.CANCEL),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		} else if (id == R.id.disconnect_liveview_btn) {

			// Disconnect only finishes, so the wake lock, timer and database are released in
			// onDestroy rather than destoryActivity.
			finish();
		} else if (id == R.id.move_playback_time_btn) {

			PrintLog.d(TAG, "onclickPlaybackTime");
			// Opens the start-time picker with the known end of recorded data; dialogListener
			// applies the choice.
			SelectDate dateDialog = new SelectDate(mContext);

			dateDialog.setOnEndTimeListener(mEndTimeListener);
			mEndTimeListener.setEndTime(mDlsEndTime);

			dateDialog.setPositiveButton(dialogListener);
			dateDialog.setNegativeButton(dialogListener);
			dateDialog.show();
		}

	}

	/**
	 * The PTZ toggle shows the control panel only in full screen, with playback keys in playback
	 * mode and PTZ plus zoom otherwise, and hides the channel arrows; the ens checkbox passes 1 or
	 * 0 to SetVoMergeUI.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.ptz_toggle_btn) {
			if (mFullScreenMode) {

				if (mPTZToggleBtn.isChecked()) {
					if (channelChangeLayout.getVisibility() == View.VISIBLE) {
						channelChangeLayout.setVisibility(View.GONE);
					}

					mControlLayout.setVisibility(View.VISIBLE);

					if (mViewMode == 1) {
						pbControlParent.setVisibility(View.VISIBLE);
						ptzParent.setVisibility(View.GONE);
						zoomParent.setVisibility(View.GONE);
					} else {
						pbControlParent.setVisibility(View.GONE);
						ptzParent.setVisibility(View.VISIBLE);
						zoomParent.setVisibility(View.VISIBLE);
					}

				} else {
					mControlLayout.setVisibility(View.GONE);
				}
			} else {
				mControlLayout.setVisibility(View.GONE);
			}
		} else if (id == R.id.checkboxEns) {
			PrintLog.i(TAG, "check box check ens ");
			if (isChecked) {
				PrintLog.i(TAG, "checked ens");
				mControl.SetVoMergeUI(1);
			} else {
				PrintLog.i(TAG, "not checked ens");
				mControl.SetVoMergeUI(0);

			}
		}

	}

	private long mPlaybackTime;

	/**
	 * Builds the time label from decoder 0's current time; in playback it also calls
	 * playBackTimeSetting on the fifth tick and adds an hour inside the DLS window the library
	 * reports, except its last hour. Years outside 1971 to 2037 give an empty string.
	 */
	private String getCaptureFileNameforDvrTime() {
		int channel = mControl.getChannelOfDecoder(0);
		String dvrtime = null;
		mPlaybackTime = mControl.getCurrentTime(channel);

		long dls_begind_time = mControl.getDLSBeginTime();
		long dls_end_time = mControl.getDLSEndTime();

		if (mViewMode != 0) {
			dvrtime = FormatUtil.toSlashDateSec(new Date(dls_begind_time));
			dvrtime = FormatUtil.toSlashDateSec(new Date(dls_end_time));

			// mPlaybackTickCount counts ticks in playback. The fifth tick calls playBackTimeSetting once,
			// and the counter keeps growing, so the call does not repeat.
			mPlaybackTickCount++;

			if (mPlaybackTickCount == 5) {

				if (dls_end_time != 0 && mIsEnableDlsEndTime == false) {
					mIsEnableDlsEndTime = true;
					playBackTimeSetting(mControl, dls_end_time);
				} else {
					playBackTimeSetting(mControl, dls_end_time);
				}
			}

			// Example: begin 1000000, end 9000000 and current 2000000, which is below 9000000 -
			// 3600000 = 5400000, so 3600000 ms is added.
			if ((dls_begind_time > 0)
					&& (dls_end_time > 0)
					&& (mPlaybackTime >= dls_begind_time)
					&& mPlaybackTime < (dls_end_time - Long
							.valueOf(1000 * 60 * 60))) {
				mPlaybackTime = mPlaybackTime + (1000 * 60 * 60);
			}
		}

		dvrtime = "";
		dvrtime = FormatUtil.toSlashDateSec(new Date(mPlaybackTime));

		// The year is parsed from the first four characters, so FormatUtil.toSlashDateSec output
		// has to start with a four-digit year.
		if (Integer.parseInt(dvrtime.substring(0, 4)) > 1970 && Integer
				.parseInt(dvrtime.substring(0, 4)) < 2038) {
			if (mViewMode != 0) {
				// In playback, when the time is before the DLS end and the requested start is no
				// more than an hour before that end, an apostrophe goes in at character 13 before
				// the year and its separator are cut; otherwise only the year part is removed.
				if (mPlaybackTime - dls_end_time < 0
						&& mPlaybackTimestamp - dls_end_time >= Long
						.valueOf(-(1000 * 60 * 60))) {
					PrintLog.i(TAG, "here 1111111");
					StringBuffer dvrtime_sb = new StringBuffer(dvrtime);
					dvrtime_sb.insert(13, "'");
					dvrtime_sb.delete(0, 5);
					dvrtime = dvrtime_sb.toString();
				} else {
					dvrtime = dvrtime.substring(5); // remove year
				}
			}

			return dvrtime;
		}

		return "";
	}

	private boolean mConnectionRetry;

	/**
	 * Builds the library's semicolon-separated connect description and connects; playback and
	 * remote log use playback mode with drop level 0, live uses live mode with drop level 1. On 0
	 * audio starts, status becomes connecting (1) and the control is stored in the shared device
	 * info for reuse.
	 */
	public void deviceConnect() {
		String intent;
		String p2pOption = "";
		String[] localTempAddress;
		int mode;
		int dropLevel;

		if (mControl == null)
			return;

		if (mViewMode == 1 || mViewMode == 2) { // Playback & RemoteLog
			mode = UMSCConstants.MODE_PLAYBACK;
			dropLevel = 0;
		} else {
			mode = UMSCConstants.MODE_LIVE;
			dropLevel = 1;
		}

		String address = mAddress;
		localTempAddress = mAddress.split(":", 2);
		// For P2P, 'name@cluster:port' becomes the address 'name:port' and a cluster that defaults
		// to 'production'; the bundled p2p.conf asset is copied to the cache so the library can
		// read it by path, and the path is passed even when copying fails.
		if (localTempAddress.length == 2 && mProtocol.equals("P2P")) {
			String cluster = "production";

			String namePortTemp[] = localTempAddress[0].split("@", 2);
			if (namePortTemp.length == 2) {
				localTempAddress[0] = namePortTemp[0];
				cluster = namePortTemp[1];
			}

			address = localTempAddress[0] + ":" + localTempAddress[1];
			File file = new File(getCacheDir(), "p2p.conf");
			try {
				int n;
				InputStream in = getAssets().open("p2p.conf");
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[1024];

				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				in.close();
				out.close();
			} catch (IOException e) {
				Log.w(TAG, "No P2P configuration!");
			}

			p2pOption = "loglevel=3;cluster=" + cluster + ";config="
					+ file.getPath() + ";";
		}

		// Non-P2P sessions end the string at ';audiocodec=<codec>;', while P2P appends loglevel,
		// cluster and config entries after it.
		intent = "autologin=true;reconnect=true;droplevel=" + dropLevel
				+ ";protocol=" + mProtocol + ";mode=" + mode + ";oem="
				+ mOEM_Code + ";address=" + address + ";auth=" + mAuthentication
				+ ";relay=" + mP2pConnMode + ";vomerge=" + mVoMerge
				+ ";audiocodec=" + mIumsApp.mAudioCodec + ";" + p2pOption;

		int retValue = mControl.connect(intent);

		// Keep the credentials out of the log
		String logIntent = intent.replace(";auth=" + mAuthentication + ";", ";auth=***;");
		Log.i(TAG, "DESCRIPTION: " + logIntent);

		PrintLog.i(TAG, "connect return value : " + retValue);

		if (retValue == 0) {
			mStreamAudio.play();
			mNetworkStatus = 1;
			mIumsApp.mDeviceInfo.mControl = mControl;
		}

	}

	/**
	 * Stops audio before disconnecting; it needs mControl, which is why destoryActivity calls it
	 * before nulling the field.
	 */
	public void deviceDisConnect() {
		PrintLog.m(TAG, "deviceDisConnect");

		mStreamAudio.stop();
		mControl.disconnect();
	}

	/**
	 * Item 1 opens the device's web setup; P2P sessions get no menu item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!mProtocol.equals("P2P")) {
			menu.add(0, 1, 0, getResources().getString(R.string.REMOTE_SETUP));
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The web setup opens only when the library reports a non-zero web port and device type; a
		// null web address makes getWebSetupURL return 'ERR' and nothing opens.
		if (item.getItemId() == 1) {

			int web_port = mControl.getWebPort();
			int device_type = mControl.getDeviceType();

			Log.i(TAG, "onOptionsItemSelected() web_port : " + web_port);
			Log.i(TAG, "onOptionsItemSelected() Device_type : " + device_type);

			if (web_port != 0 && device_type != 0) {
				String url = getWebSetupURL(device_type, web_port);

				if ("ERR".equals(url)) {
					return true;
				}
				Log.i(TAG, "onOptionsItemSelected() URL :" + url);

				Intent intent = new Intent(LiveView.this,
						RemoteSetup.class);
				intent.putExtra("REMOTE_URL", url);
				startActivity(intent);
			}

		}

		return true;
	}

	private String getWebSetupURL(int device_type, int web_port) {
		int device = 0;
		String ip;

		String web_address;

		if (device_type < 200) {
			device = 1;
		} else if (device_type >= 200) {
			device = 2;
		}

		if (device_type == 100) {
			device = 3;
		}

		StringBuffer remoteurl_sb = new StringBuffer();
		remoteurl_sb.append("http://");

		web_address = mControl.getWebAddress();

		if (web_address == null)
			return "ERR";

		switch (device) {
			case 0:
				ip = web_address + "/index.html?setup";
				remoteurl_sb.append(ip);
				break;

			case 1:
			case 2:
			case 3:
				ip = web_address + ":" + web_port + "/cgi-bin/websetup.cgi";
				remoteurl_sb.append(ip);
				break;

			default:
				ip = web_address + ":" + web_port + "/index.html?client";
				remoteurl_sb.append(ip);
				break;
		}

		return remoteurl_sb.toString();
	}

	/**
	 * Converts a log time in seconds to 'yyyy-MM-dd HH:mm:ss' in GMT, widening to long first since
	 * int milliseconds overflow past about 24 days; 86400 gives '1970-01-02 00:00:00', whose year
	 * fails the check, so only years 1971 to 2037 come back.
	 */
	public String getLogTime(int time) {
		long timeResult = Long.valueOf((long) time) * 1000;

		SimpleDateFormat sdfnow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdfnow.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timeString = sdfnow.format(new Date(timeResult));

		if (Integer.parseInt(timeString.substring(0, 4)) > 1970 && Integer
				.parseInt(timeString.substring(0, 4)) < 2038) {
			return timeString;
		}

		Log.i(TAG, "getLogTime() Error Year: " + timeString.substring(0, 4));

		return "";
	}

	/**
	 * Called through showlistHandler after RemoteLogThread stops; shows the header for the chosen
	 * log type and either the list or the empty message.
	 */
	public void showListview() {
		PrintLog.m(TAG, "showListview");
		PrintLog.i(TAG, "log size : " + mUMSCLogList.size());
		if (LogOptionSelected.logType == UMSCConstants.LOGTYPE_EVENT) {
			// Eventlog
			eventlog_list_header_layout.setVisibility(View.VISIBLE);
			systemlog_list_header_layout.setVisibility(View.GONE);
		} else {
			// Systemlog
			eventlog_list_header_layout.setVisibility(View.GONE);
			systemlog_list_header_layout.setVisibility(View.VISIBLE);
		}
		if (mUMSCLogList.size() > 0) {
			final RemoteLogAdapter adapter = new RemoteLogAdapter(mUMSCLogList,
					LiveView.this, R.layout.remotelog_list_row);
			mRemoteLogListView.setAdapter(adapter);

			mRemoteLogListView.setVisibility(View.VISIBLE);
			mLayoutList.setVisibility(View.VISIBLE);
			mLayoutListEmpty.setVisibility(View.GONE);
		} else {
			mRemoteLogListView.setVisibility(View.GONE);
			mLayoutList.setVisibility(View.GONE);
			mLayoutListEmpty.setVisibility(View.VISIBLE);
		}
	}

	private UMSCLogList mUMSCLogList;

	private RelativeLayout eventlog_list_header_layout;
	private RelativeLayout systemlog_list_header_layout;

	public class LogData {
		int count;
		int offset;
		int read_count;
		int total_count;
	}

	/**
	 * Adapter over the collected log list that reads it backwards, so list position 0 is the last
	 * item added.
	 */
	public class RemoteLogAdapter extends BaseAdapter {
		UMSCLogList remotelog_arraylist;
		LayoutInflater remotelog_inflater;
		int remotelog_layout;
		Context context;

		public RemoteLogAdapter(UMSCLogList local_arraylist, Context context,
				int res) {
			this.remotelog_arraylist = local_arraylist;
			this.remotelog_inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.remotelog_layout = res;
			this.context = context;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {

			return remotelog_arraylist.get(position);
		}

		@Override
		public int getCount() {
			return remotelog_arraylist.size();
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = remotelog_inflater.inflate(remotelog_layout, parent,
						false);
			}

			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			TextView textView2 = (TextView) view.findViewById(R.id.textView2);
			TextView textView3 = (TextView) view.findViewById(R.id.textView3);

			// Newest entries are shown first
			int remote_pos_sort = ((remotelog_arraylist.size() - position) - 1);

			// Event rows show 'CH' with the one-based channel, so category 0 shows 'CH1'; system
			// rows hide that column and show text built from the item fields and the device type.
			if (LogOptionSelected.logType == UMSCConstants.LOGTYPE_EVENT) {
				textView1.setText("CH"
						+ (remotelog_arraylist
						.get(remote_pos_sort).category + 1));
				textView2.setText(RemoteLogUtil
						.getEventLog(remotelog_arraylist
								.get(remote_pos_sort).type));
				textView3.setText(getLogTime((int) remotelog_arraylist
						.get(remote_pos_sort).time));
			} else {
				String systemLogValue = RemoteLogUtil
						.getSystemLog(
								remotelog_arraylist
										.get(remote_pos_sort).category,
								remotelog_arraylist
										.get(remote_pos_sort).type,
								remotelog_arraylist
										.get(remote_pos_sort).filter1,
								remotelog_arraylist
										.get(remote_pos_sort).filter2,
								remotelog_arraylist
										.get(remote_pos_sort).data, mControl
										.getDeviceType());

				// remove CH
				textView1.setVisibility(View.GONE);

				textView2.setText(systemLogValue);
				textView3.setText(getLogTime((int) remotelog_arraylist
						.get(remote_pos_sort).time));
			}
			return view;
		}
	}

	/**
	 * Polls the library for event-log pages every 100 ms, filters them into mUMSCLogList by the
	 * options in LogOptionSelected and requests the next page until all are read; it then posts to
	 * showlistHandler, since views are only touched on the UI thread, and stops itself.
	 */
	class RemoteLogThread extends Thread {
		String[] str;
		/**
		 * volatile so a stop set from another thread is seen by the loop on its next pass.
		 */
		private volatile boolean isWork = true;

		/**
		 * Ends the loop and, unless called from the thread itself, waits for it before clearing
		 * mRemoteLogThread.
		 */
		public void stopGetLogThread() {
			this.isWork = (this.isWork ? false : true);
			try {
				// A thread can't wait for itself to finish
				if (mRemoteLogThread != null && mRemoteLogThread != Thread.currentThread()) {
					mRemoteLogThread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mRemoteLogThread = null;
		}

		public void run() {
			int ret = 0;
			int totalcnt = 0;
			int errcnt = 0;

			UMSCLogList logData = new UMSCLogList();

			while (isWork) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				logData.clear();
				ret = mControl.getEventLog(logData);

				PrintLog.i(TAG, "remote thread ret : " + ret);
				// Negative results are retried; after 100 failures, about 10 s at the 100 ms
				// pause, whatever was collected is shown and the thread stops.
				if (ret < 0) {
					errcnt++;
					if (errcnt >= 100) {
						showlistHandler.sendMessage(showlistHandler.obtainMessage(0));
						stopGetLogThread();
					}
					continue;
				}

				PrintLog.i(TAG, "liveview list size : " + logData.size());
				PrintLog.i(TAG, "liveview umscloglist size : "
						+ mUMSCLogList.size());
				for (int i = 0; i < logData.size(); i++) {

					UMSCLogList.Item item = logData.get(i);

					PrintLog.i(TAG, "liveview umsclog item : " + item.type
							+ " log type : " + LogOptionSelected.logType
							+ " ch lenghth : " + LogOptionSelected.logCh.length);
					int type = item.type;
					// Event logs keep an item only when its channel is within logCh, selected
					// there, and its type matches a checked category; system logs keep every item.
					if (LogOptionSelected.logType == UMSCConstants.LOGTYPE_EVENT) {
						int channel = item.category;
						if (channel < LogOptionSelected.logCh.length) {
							if (LogOptionSelected.logCh[channel]) {
								if (LogOptionSelected.chkContinue && type == UMSCConstants.LOGITEM_EVENT_CONTINUE) {
									mUMSCLogList.add(item);
								}

								if (LogOptionSelected.chkMotion && type == UMSCConstants.LOGITEM_EVENT_MOTION) {
									mUMSCLogList.add(item);
								}

								if (LogOptionSelected.chkSensor && type == UMSCConstants.LOGITEM_EVENT_SENSOR) {
									mUMSCLogList.add(item);
								}

								if (LogOptionSelected.chkManual && type == UMSCConstants.LOGITEM_EVENT_MANUAL) {
									mUMSCLogList.add(item);
								}

								if (LogOptionSelected.chkSoftware && type == UMSCConstants.LOGITEM_EVENT_SOFTWARE) {
									mUMSCLogList.add(item);
								}
							}
						}

					} else if (LogOptionSelected.logType == UMSCConstants.LOGTYPE_SYSTEM) {

						mUMSCLogList.add(item);
					}

				}

				totalcnt += logData.getCount();

				PrintLog.i(TAG, "logData.total_count: " + logData.getTotal() //
						+ ", read count: " + totalcnt //
						+ ", offset: " + logData.getOffset() //
						+ " count: " + logData.getCount() //
				);
				// Finished when the running count reaches the reported total and the page offset
				// is 0; otherwise the next page is requested from totalcnt, so after pages of 200
				// and 200 the next request starts at 400.
				if (totalcnt >= logData.getTotal() && logData.getOffset() == 0) {
					showlistHandler.sendMessage(showlistHandler.obtainMessage(0));
					stopGetLogThread();
				} else {
					mControl.fetchEventCalendar(1, LogOptionSelected.logType, mPlaybackTimestamp, totalcnt, REMOTELOG_COUNT);
				}
			}
		}
	}

	/**
	 * In event-log mode a tap plays the recording at that entry: the list is hidden, the reversed
	 * position maps back to the item, and its time in seconds becomes milliseconds minus 10.
	 * Streams are paused, a 4-cell split is set on the page holding the channel, and play resumes
	 * from that time.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		if (LogOptionSelected.logType == UMSCConstants.LOGTYPE_EVENT) {
			PrintLog.i(TAG, "here log item click");
			slid.setVisibility(View.VISIBLE);
			mRemoteLogListView.setVisibility(View.GONE);
			mLayoutList.setVisibility(View.GONE);

			eventlog_list_header_layout.setVisibility(View.GONE);
			systemlog_list_header_layout.setVisibility(View.GONE);
			hideLiveViewTitleBar();
			int logCount = mUMSCLogList.size();
			int logIndex = logCount - position - 1;
			int ch = mUMSCLogList.get(logIndex).category;

			long logTime = mUMSCLogList.get(logIndex).time * 1000L;

			logTime = logTime - 10;

			PrintLog.i(TAG, "Log item clicked: ch : " + ch + " long_t : " + logTime);

			PrintLog.i(TAG, "msplitcount : " + mSplitCount);
			PrintLog.i(TAG, "mSplitIndex : " + mSplitIndex);

			int retval = mControl.controlStreams(mSplitCount, mSplitIndex, 0,
					0, UMSCConstants.STREAM_PAUSE);

			if (0 != retval)
				return;

			mSplitCount = 4;

			// Four channels per page, so the page is ch / 4, e.g. channel 9 gives page 2; channels
			// below 0 or above 31 keep the previous page.
			if (ch >= 0 && ch <= 3) {
				mSplitIndex = 0;
			} else if (ch >= 4 && ch <= 7) {
				mSplitIndex = 1;
			} else if (ch >= 8 && ch <= 11) {
				mSplitIndex = 2;
			} else if (ch >= 12 && ch <= 15) {
				mSplitIndex = 3;
			} else if (ch >= 16 && ch <= 19) {
				mSplitIndex = 4;
			} else if (ch >= 20 && ch <= 23) {
				mSplitIndex = 5;
			} else if (ch >= 24 && ch <= 27) {
				mSplitIndex = 6;
			} else if (ch >= 28 && ch <= 31) {
				mSplitIndex = 7;
			}

			mControl.setSplit(mSplitCount, mSplitIndex, 0);

			retval = mControl.controlStreams(mSplitCount, mSplitIndex, logTime,
					0, mKeyParam);

			if (retval != 0) {
				PrintLog.i(TAG, "mcontrolstream not ZERO");
			}

		}
	}

	/**
	 * Back in remote-log mode returns from a played entry to the list, or leaves when the list is
	 * showing, the device is not connected or the list is empty. In live mode it saves stream
	 * settings, clears the shared control and tears down; in playback it stops the timer and audio
	 * and finishes, leaving the control in the shared device info.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PrintLog.i(TAG, "onkeydown : " + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mViewMode == 2) {
				if (mRemoteLogListView.isShown()) {
					PrintLog.i(TAG, "mRemoteLogListView.isShown() here");
					finish();
				} else {
					PrintLog.i(TAG, "mRemoteLogListView.isShown() here 1111");
					// full view -> remotelog list
					if (mControl.isConnected(0) != 0) {
						if (mUMSCLogList.size() == 0) {
							finish();
						} else {
							fullScreenSurfaceRemove();
							mControl.searchStream(0, 0, 16, 0, 0);
						}
					} else {
						finish();
					}

					showLiveViewTitleBar();

					mRemoteLogListView.setVisibility(View.VISIBLE);
					mLayoutList.setVisibility(View.VISIBLE);

					eventlog_list_header_layout.setVisibility(View.VISIBLE);
					slid.setVisibility(View.GONE);
					channelChangeLayout.setVisibility(View.GONE);
				}

			} else {

				setStatusMessage(-1, 20, getResources().getString(R.string.CONNECT_STATUS_CLOSING));
				mConnectProgress.setVisibility(View.VISIBLE);
				setSaveStreamType();

				if (mViewMode == 0) {
					mIumsApp.mDeviceInfo.mControl = null;
					destoryActivity();
				} else {
					if (mStatusTimer != null) {
						mStatusTimer.cancel();
					}

					mStreamAudio.stop();
					mStreamAudio.clear();
					finish();
				}
			}

		}

		return false;
	}

	/**
	 * A missing title view throws, and the catch lets that pass; clearing
	 * FLAG_FORCE_NOT_FULLSCREEN undoes showLiveViewTitleBar.
	 */
	public void hideLiveViewTitleBar() {

		try {
			((View) findViewById(android.R.id.title).getParent())
					.setVisibility(View.GONE);
		} catch (Exception e) {

		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	/**
	 * Used for the remote-log list: shows the title 'Remote Log' and forces the window out of full
	 * screen.
	 */
	public void showLiveViewTitleBar() {
		PrintLog.m(TAG, "showLiveViewTitleBar");
		try {
			((View) findViewById(android.R.id.title).getParent())
					.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

		getWindow().setTitle("Remote Log");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Maps a playback key to its stream command, applies it to the current page at once and
	 * highlights the key; the command stays in mKeyParam for later resumes.
	 */
	View.OnClickListener pb_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();

			if (id == R.id.rew) {
				mKeyParam = UMSCConstants.STREAM_REW;
			} else if (id == R.id.rew8) {
				mKeyParam = UMSCConstants.STREAM_REW_8;
			} else if (id == R.id.rew32) {
				mKeyParam = UMSCConstants.STREAM_REW_32;
			} else if (id == R.id.play) {
				mKeyParam = UMSCConstants.STREAM_PLAY;
			} else if (id == R.id.pause) {
				mKeyParam = UMSCConstants.STREAM_PAUSE;
			} else if (id == R.id.ff) {
				mKeyParam = UMSCConstants.STREAM_FF;
			} else if (id == R.id.ff8) {
				mKeyParam = UMSCConstants.STREAM_FF_8;
			} else if (id == R.id.ff32) {
				mKeyParam = UMSCConstants.STREAM_FF_32;
			}

			mControl.controlStreams(mSplitCount, mSplitIndex, 0, 0, mKeyParam);

			playBackBtnPushImgChange(mKeyParam);
		}
	};

	/**
	 * Creates the folder and any missing parents when it is absent.
	 */
	private void makeFolder(String path) {
		File makeFolder = new File(path);

		if (!makeFolder.exists()) {
			makeFolder.mkdirs();
		}
	}

	/**
	 * Appends to the final log the header from mLogBasicInfo, the output of several network
	 * commands, the resolved address of a fixed host and every line of the library's temp log,
	 * which is then deleted; runs on the background task in destoryActivity, since commands and
	 * name lookups block.
	 */
	private void createLogFile(String path, String logFileNameTemp,
							   String logFileName) {

		String folderPathTemp = path + "/" + logFileNameTemp;
		String folderPath = path + "/" + logFileName;
		File fileTemp = new File(folderPathTemp);
		File file = new File(folderPath);

		BufferedReader br = null;
		BufferedWriter bw = null;
		FileInputStream fis = null;
		try {

			// Opened in append mode, so a second run in the same second adds to the same file.
			bw = new BufferedWriter(new FileWriter(file, true));

			bw.write("*******************************************\n");
			bw.write("Basic Information");
			bw.newLine();
			bw.write("*******************************************\n");

			bw.write(mLogBasicInfo);
			bw.newLine();
			bw.write("*******************************************\n");
			bw.newLine();

			executeAndWrite("ls /sys/class/net", bw);
			bw.newLine();

			executeAndWrite("netcfg", bw);
			bw.newLine();

			executeAndWrite("ip addr show", bw);
			bw.newLine();

			executeAndWrite("ip route show", bw);
			bw.newLine();

			executeAndWrite("cat /proc/net/route", bw);
			bw.newLine();

			executeAndWrite("ping -c 1 google.com", bw);
			bw.newLine();

			bw.write("*******************************************\n");
			bw.write("Server IP: " + InetAddress.getByName("log-server.example") + "\n");
			bw.write("*******************************************\n");
			bw.newLine();

			fis = new FileInputStream(fileTemp);
			br = new BufferedReader(new InputStreamReader(fis));

			String readStr = "";

			while ((readStr = br.readLine()) != null) {
				bw.write(readStr);
				bw.newLine();
			}

			fileTemp.delete();
			bw.close();

			fis.close();
			br.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the final log as a multipart/form-data upload in a field named files[], with '*****'
	 * as the boundary, and logs the server's reply; any failure is only logged and the file stays
	 * on disk.
	 */
	private void sendLogFile(String path, String logFileName) {

		String srcFilePath = path + "/" + logFileName;

		// File -> FilenputStream
		File sourceFile = new File(srcFilePath);
		FileInputStream fileInputStream = null;
		DataOutputStream outputStream = null;
		URLConnection conn = null;

		String reponseMessage = null;

		int bytesRead, bufferSizeCount;
		byte[] buffer;
		int maxBufferSize = 1 * 1024 * 1024;

		Log.d(TAG, "Log file Path: " + srcFilePath);

		try {
			fileInputStream = new FileInputStream(sourceFile);
			URL url = new URL(SERVER_URL);

			conn = (HttpsURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			((HttpURLConnection) conn).setRequestMethod("POST");

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("ENCTYPE", "multipart/form-data");

			String boundary_ = "*****";

			conn.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary_);

			outputStream = new DataOutputStream(conn.getOutputStream());

			// Make start boundary
			outputStream.writeBytes("--" + boundary_ + "\r\n");
			outputStream.writeBytes("Content-Disposition: form-data; name=\"files[]\";"
					+ " filename=\""
					+ logFileName
					+ "\""
					+ "\r\n");

			outputStream.writeBytes("\r\n");

			// The file is sent in chunks of at most 1 MiB, each sized by available(); once
			// available() is 0, read of zero bytes returns 0 and the loop ends.
			bufferSizeCount = Math.min(fileInputStream.available(),
					maxBufferSize);
			buffer = new byte[bufferSizeCount];

			bytesRead = fileInputStream.read(buffer, 0, bufferSizeCount);
			// Read file
			while (bytesRead > 0) {
				outputStream.write(buffer, 0, bufferSizeCount);
				bufferSizeCount = Math.min(fileInputStream.available(),
						maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSizeCount);
			}
			// Make end boundary
			outputStream.writeBytes("\r\n");
			outputStream.writeBytes("--" + boundary_ + "--" + "\r\n");

			StringBuilder sb = new StringBuilder();

			// Reading the response completes the request; getInputStream throws on an error
			// status, which the generic catch logs.
			if (conn != null && conn.getInputStream() != null) {

				InputStreamReader reader = new InputStreamReader(
						conn.getInputStream(), Charset.defaultCharset());
				BufferedReader responseReader = new BufferedReader(reader);

				String row = "";
				while ((row = responseReader.readLine()) != null) {
					sb.append(row);
				}

				responseReader.close();

				reponseMessage = sb.toString();

				Log.d(TAG, "Response Message -> " + reponseMessage);
			}

			fileInputStream.close();
			fileInputStream = null;

			outputStream.flush();
			outputStream.close();
			outputStream = null;

		} catch (MalformedURLException ex) {

			ex.printStackTrace();

			Log.e(TAG, "MalformedURLException check URL.");

		} catch (Exception e) {

			e.printStackTrace();

			Log.e(TAG, "Exception. Failed to send log file.");
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs a command and writes to bw a banner naming it, its standard output line by line and a
	 * closing rule; standard error is not read.
	 */
	protected void executeAndWrite(String cmd, BufferedWriter bw) {

		InputStream is = null;
		BufferedReader reader = null;
		String output = "";
		try {

			// An IO failure, such as a missing command, is logged and skipped; interrupt
			// failures are rethrown unchecked.
			Process p = Runtime.getRuntime().exec(cmd);

			output = ">>> Run command [" + cmd + "]\n";
			bw.write("*******************************************\n");
			bw.write(output);
			bw.write("*******************************************\n");

			is = p.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is));

			while ((output = reader.readLine()) != null) {
				bw.write(output);
				bw.newLine();
			}
			bw.write("*******************************************\n");

			reader.close();
			p.waitFor();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Library callback, ignored once the activity is finishing: established channels drive split
	 * setup and stream start, disconnects lead to a reconnect or teardown, failures set
	 * mNetworkStatus for the status timer, and live-stream events update the main-stream mask.
	 */
	@Override
	public void onEvent(final UMSCEvent e) {
		if (isFinishing()) {
			return;
		}

		switch (e.what) {
			case UMSCConstants.EVENT_ESTABLISHED: // established
				PrintLog.i(TAG, "EVENT_ESTABLISHED");
				// Only ids below the channel count are handled; higher ids are skipped.
				if (e.channel < mControl.getChannelCount()) {
					// The master channel fixes the channel count, split size and calendar fetch;
					// channel 0 also builds the grid and disables the ens checkbox when the device
					// reports no merge support.
					if (e.channel == mControl.getMasterChannel()) {
						mChannelCount = mControl.getChannelCount();

						PrintLog.i(TAG, "channel Cnt : " + mChannelCount);

						if (e.channel == 0) {

							setLayoutHandler.sendEmptyMessage(0);

							// it is ens device ?
							int isEnsdevice = mControl.GetVoMerge();

							PrintLog.i(TAG, "is ensdevice : " + isEnsdevice);

							if (isEnsdevice == 0) {
								mCheckEns.setChecked(false);
								mCheckEns.setEnabled(false);
							}
						}

						mAllChannelMask = mControl.getSplitMask(mChannelCount, 0);
						mConnectedChannelMask = 0;

						// Devices with 5 or more channels use the configured 4, 9 or 16 split;
						// otherwise there is one cell per channel, and a single channel uses one
						// cell. Example: 8 channels with split 9 gives 9, and 3 channels give 3.
						if (!mLowMemoryMode && mChannelCount > 1) {
							if (mChannelCount >= 5
									&& mIumsApp.mDeviceInfo.splitScreenMode == 4) { // split4
								mSplitCount = 4;
							} else if (mChannelCount >= 5
									&& mIumsApp.mDeviceInfo.splitScreenMode == 9) { // split9
								mSplitCount = 9;
							} else if (mChannelCount >= 5
									&& mIumsApp.mDeviceInfo.splitScreenMode == 16) { // split16
								mSplitCount = 16;
							} else {
								mSplitCount = mChannelCount;
							}

						} else {
							mSplitCount = 1;
						}

						if (mSplitCount > SPLIT_MAX) {
							mSplitCount = SPLIT_MAX;
						}

						mSplitCountMax = mSplitCount;
						mSplitIndex = 0;
						mControl.setSplit(mSplitCount, mSplitIndex, 0);

						mControl.fetchSearchCalendar(e.channel, UMSCConstants.CALENDAR_DATA, mPlaybackTimestamp);

					}

					for (int i = 0; i < mChannelCount; i++) {
						if (mIsAspectRatio) {
							mControl.setProperty(i, 4112, 0);
						} else {
							mControl.setProperty(i, 4112, 1);
						}
					}

					mConnectedChannelMask = mControl.getConnectedMask(UMSCConstants.CHCONN_ESTABLISHED);

					Log.i(TAG, "OnEvent: [Connect] Channel " + e.channel
							+ " All " + Long.toHexString(mAllChannelMask)
							+ " Connected "
							+ Long.toHexString(mConnectedChannelMask));

					// Streams start only when every channel in the split mask is established; in
					// live mode main streams are set first, on all channels when stream quality is
					// chosen, otherwise per bit of the stored mask when per-channel settings are
					// on.
					if ((mConnectedChannelMask & mAllChannelMask) == mAllChannelMask) {

						if (mViewMode == 0) {

							if (mIsStreamQuality) {
								for (int i = 0; i < mChannelCount; i++) {
									mControl.liveStream(i, UMSCConstants.CHFLAGS_MAIN, true);
								}
							} else {

								if (mIsStreamAllSubType) {

									SQLiteDatabase db = DbQuery.getInstance(mContext).getDb();
									String deviceName = "";
									if (mDeviceName.contains("'")) {
										deviceName = mDeviceName.replaceAll("'", "''");
									} else {
										deviceName = mDeviceName;
									}
									ArrayList<TableDataDeviceChInfo> listTableDataDeviceChInfo = TableDataDeviceChInfo
											.loadDataChDeviceSelected(mContext, db, deviceName);
									if (listTableDataDeviceChInfo != null) {
										int channelStream = Integer.parseInt(listTableDataDeviceChInfo.get(0).ch_stream_status.split("=")[0]);

										for (int i = 0; i < mChannelCount; i++) {
											if ((channelStream & (0x1 << i)) != 0) {
												mControl.liveStream(i, UMSCConstants.CHFLAGS_MAIN, true);
											} else {
												mControl.liveStream(i, UMSCConstants.CHFLAGS_MAIN, false);
											}
										}
									}
									db.close();
								}
							}
						}

						Log.i(TAG, "OnEvent: All channels have been established!");

						PrintLog.i(TAG, "here continue play establish");

						// continuePlay does not use its time argument; it takes
						// mPlaybackTimestamp, or mPlaybackTime on a retry.
						continuePlay(mControl, 0);

					}
				}
				break;
			case UMSCConstants.EVENT_DISCONNECTED: // disconnected

				PrintLog.m(TAG, "UMSCConstants.EVENT_DISCONNECTED");

				// A known channel dropping out of the split mask triggers a full reconnect only
				// when the event has a non-zero param and the status is below ERRNO_UNKNOWN; the
				// status becomes ERRNO_UNSTABLE so the spinner shows.
				if (e.channel < mChannelCount && mControl != null) {

					mConnectedChannelMask = mControl.getConnectedMask(UMSCConstants.CHCONN_ESTABLISHED);
					mConnectionRetry = true;

					PrintLog.i(TAG, "OnEvent: [Disconnect] All "
							+ Long.toHexString(mAllChannelMask)
							+ " Connected "
							+ Long.toHexString(mConnectedChannelMask));

					if ((mConnectedChannelMask & mAllChannelMask) != mAllChannelMask
							&& e.param != 0
							&& mNetworkStatus < UMSCConstants.ERRNO_UNKNOWN) {
						PrintLog.i(TAG, "errorno_unknown");
						mNetworkStatus = UMSCConstants.ERRNO_UNSTABLE;
						deviceDisConnect();
						deviceConnect();

					}
				} else {
					// Other disconnects end playback and remote-log sessions; in live mode one OEM
					// app shows a connection-down message, and mic-channel disconnects are only
					// logged.
					if (e.channel != UMSCConstants.CHID_MIC0 && mViewMode != 0) {
						destoryActivity();

					} else if (e.channel == UMSCConstants.CHID_MIC0) {
						PrintLog.i(TAG, "mic off");
					} else {
						if (mOemAppName.equals("specoplayer")) {
							mNetworkStatus = Contants.ADDRESS_ERROR_CONNECTION_DOWN;
						}

					}
				}

				// Any disconnect in a P2P session ends it.
				if (mProtocol.equals("P2P")) {
					destoryActivity();
				}

				break;
			case UMSCConstants.EVENT_CONNECT_FAILED: // connect failed
				PrintLog.m(TAG, "UMSCConstants.EVENT_CONNECT_FAILED");

				mNetworkStatus = e.param;

				Log.w(TAG, "Connect failed: " + mNetworkStatus);
				break;
			// The status holds the failure code, and the activity finishes after a 3 s sleep on
			// the calling thread.
			case UMSCConstants.EVENT_LOGIN_FAILURE: // login failed
				mNetworkStatus = e.param;
				Log.w(TAG, "Login failed: " + mNetworkStatus);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
				}
				finish();
				break;

			case UMSCConstants.EVENT_LIVESTREAM: // live stream
				PrintLog.m(TAG, "UMSCConstants.EVENT_LIVESTREAM");
				int sflag;

				// For one OEM app, a cellular network without the stored network-connected flag
				// stops handling here and sets a status that makes the status timer ask once about
				// cellular data.
				if (mOemAppName.equals("specoplayer")) {
					mIsCellNetwork = SharePref.getSharedValue("isNetworkConnected", false);

					PrintLog.i(TAG, "mIsCellNetwork : " + mIsCellNetwork);
					PrintLog.i(TAG, "mIsCellNetwork : " + is3gNetWork());

					if (!mIsCellNetwork && is3gNetWork()) {
						mNetworkStatus = Contants.CHANGE_CHECK_CELLULAR_DATA;
						return;
					}
				}

				mControl.getChannelOfDecoder(e.channel);

				if (e.data == null) {
					PrintLog.d(TAG, "e.data is null");
					return;
				}

				// e.data holds an int array whose first element is the stream flag; only
				// CHFLAGS_MAIN is handled, param 1 marks the channel main, 0 sub, and any other
				// value ends a resolution change with -1 and closes its progress dialog.
				sflag = ((int[]) e.data)[0];

				PrintLog.d(TAG, "sync flag : " + sflag + " / param :" + e.param);

				if (sflag == UMSCConstants.CHFLAGS_MAIN) {
					if (e.param == 0) {
						PrintLog.d(TAG, "sync flag low / channel : " + e.channel);

						mOnStreamListener.setStream(e.channel, 0);
					} else if (e.param == 1) {
						PrintLog.d(TAG, "sync flag high / channel : " + e.channel);

						mOnStreamListener.setStream(e.channel, 1);
					} else {
						PrintLog.d(TAG, "sync flag error -1 / channel : " + e.channel);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
						try {
							// Indexed by channel, so a channel beyond the array throws and is only
							// logged.
							myView[e.channel].mIsResolutionChange = -1;
						} catch (Exception err) {
							PrintLog.e(TAG, err.getMessage(), err);
						}
						mChangeResListener.setDismissProgressChangeResolution();
					}
				}
				break;
			default:
				break;
		}
	}

	private boolean mIsEnableDlsEndTime;
	private int mPlaybackTickCount;

	/**
	 * Opens the start-time picker once, on the UI thread, when playback was requested without a
	 * start time, handing it the end of recorded data.
	 */
	private void playBackTimeSetting(UMSCControl control, final long dls_end_time) {
		PrintLog.m(TAG, "playBackTimeSetting");

		if (control.getMode() == UMSCConstants.MODE_PLAYBACK) {

			long dls_begind_time = control.getDLSBeginTime();

			PrintLog.d(TAG, "dls_begind_time : " + dls_begind_time);
			PrintLog.d(TAG, "dls_end_time : " + dls_end_time);

			if (mPlaybackTimestamp == 0) {
				if (mIsPlayBack && !mIsDateDialog) {

					mIsDateDialog = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SelectDate dateDialog = new SelectDate(mContext);

							dateDialog.setOnEndTimeListener(mEndTimeListener);
							mEndTimeListener.setEndTime(dls_end_time);

							dateDialog.setPositiveButton(dialogListener);
							dateDialog.setNegativeButton(dialogListener);
							dateDialog.show();
						}
					});

					if (mPlaybackTimestamp == 0) {
					}
				}
			}
		}

	}

	/**
	 * Stores the chosen start in milliseconds; continuePlay reads it next.
	 */
	private void setPlayBackTime(Date selectTime) {
		PrintLog.m(TAG, "setPlayBackTime");
		mPlaybackTimestamp = selectTime.getTime();
	}

	/**
	 * Starts streams on the current page; on a playback reconnect, and always in remote-log mode,
	 * it resumes from the last shown time after returning to the last flung page. Channel names
	 * are fetched 1.5 s later, the status returns to 0 and the ten-minute clock starts.
	 */
	private void continuePlay(UMSCControl control, long currentTime) {
		PrintLog.m(TAG, "continuePlay");
		long timestamp;

		mDlsEndTime = control.getDLSEndTime();

		PrintLog.d(TAG, "dls_end_time : " + mDlsEndTime);

		timestamp = mPlaybackTimestamp;

		if ((mConnectionRetry && mViewMode == 1) || (mViewMode == 2)) {
			timestamp = mPlaybackTime;
			changeSplitIndex(mNextIndex);
		}

		mFetchChannelHandler.sendEmptyMessageDelayed(0, 1500);

		// Play is sent first; on a reconnect the saved key, such as fast forward, is applied again
		// on top of it.
		control.controlStreams(mSplitCount, mSplitIndex, timestamp, 0, UMSCConstants.STREAM_PLAY);

		if (mConnectionRetry) {
			mControl.controlStreams(mSplitCount, mSplitIndex, timestamp, 0,
					mKeyParam);

		}

		setSelectedIndex(0);
		mNetworkStatus = 0;

		if (mTenMinuteCheck) {
			mTenMinuteTimestamp = System.currentTimeMillis();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(screenOnOff);
		// Exits that only call finish skip destoryActivity, so the wake lock, timer and database
		// are released here.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			if (mStatusTimer != null) {
				mStatusTimer.cancel();
			}
			mWakeLock.release();
			mDbHandler.close();
		}
	}

	/**
	 * Asks the library for each channel's name; continuePlay posts it with a 1.5 s delay, and it
	 * does nothing once the control is gone.
	 */
	private Handler mFetchChannelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			for (int i = 0; i < mChannelCount; i++) {
				if (mControl != null) {
					mControl.fetchChannelName(i);
				}
			}
		}
	};

	/**
	 * Shows a spinner dialog while a surface changes resolution, dismissing any earlier one first;
	 * onEvent and onFling dismiss it.
	 */
	private MySurfaceView.OnChangeResolutionProgress mChangeResListener = new MySurfaceView.OnChangeResolutionProgress() {

		@Override
		public void setProgressChangeResolution() {

			if (mChangeResProgress != null) {
				setDismissProgressChangeResolution();
			}
			// runOnUiThread lets surfaces call this from any thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mChangeResProgress = new ProgressDialog(mContext);
					mChangeResProgress
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mChangeResProgress
							.setMessage(getString(R.string.CHANGE_RESOLUTION));
					mChangeResProgress.setCanceledOnTouchOutside(false);
					mChangeResProgress.show();
				}
			});

		}

		@Override
		public void setDismissProgressChangeResolution() {
			if (mChangeResProgress != null) {
				mChangeResProgress.dismiss();
				mChangeResProgress = null;
			}
		}
	};

	private final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// A null selection shows PLAYBACK_SET_TIME_OVER and leaves the dialog open. A chosen
			// time plays in the library's playback mode (0), also from a live connection.
			// Cancelling a playback with no start time ends the session; live goes on.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Date time = ((SelectDate) dialog).setSelectDate();
				if (time != null) {
					setPlayBackTime(time);
					mControl.setMode(UMSCConstants.MODE_PLAYBACK);
					continuePlay(mControl, mPlaybackTimestamp);
					dialog.dismiss();
				} else {
					Toast.makeText(mContext, R.string.PLAYBACK_SET_TIME_OVER, Toast.LENGTH_LONG).show();
				}
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				if (mIsPlayBack && mPlaybackTimestamp == 0) {
					destoryActivity();
				}
			}
		}
	};

	/**
	 * Lets the date picker read and set the end of recorded data, held in mDlsEndTime.
	 */
	public interface OnEndTimeListener {
		public long setEndTime(long endTime);

		public long getEndTime();
	}

	/* date picker */
	OnEndTimeListener mEndTimeListener = new OnEndTimeListener() {

		@Override
		public long setEndTime(long endTime) {
			mDlsEndTime = endTime;
			return mDlsEndTime;
		}

		@Override
		public long getEndTime() {
			return mDlsEndTime;
		}
	};

	/**
	 * Builds the grid: picks 4, 9 or 16 cells, shows the matching table, discards the old
	 * surfaces, creates new ones, places them in the cells and lays them out. Posted from
	 * onResume, onConfigurationChanged and EVENT_ESTABLISHED on channel 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler setLayoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Before the device reports its count, the configured split mode stands in for it.
			if (mChannelCount == 0) {
				mChannelCount = mIumsApp.mDeviceInfo.splitScreenMode;
			}

			MySurfaceView[] tempSurface = myView;

			Point surfacePoint = new Point();

			getDisplaySize(surfacePoint);

			long channelMaskSize = 0;

			// Count the selected channels in the channel mask
			if (mChannelMask != 0) {
				// Bits are tested up to the highest set bit; mask 0b1011 has length 4 and counts
				// 3, which gives the 4 grid.
				int maskSize = Long.toBinaryString(mChannelMask).length();
				for (int i = 0; i < maskSize; i++) {
					if ((mChannelMask & (1 << i)) != 0) {
						channelMaskSize++;
						PrintLog.i(TAG, "layout handler is selected channel 11: " + channelMaskSize);
					}
				}
			}

			if (channelMaskSize != 0) {
				// 1 to 4 selected channels use 4, 5 to 9 use 9 and 10 or more use 16.
				if (channelMaskSize >= 1 && channelMaskSize <= 4) {
					mSplitViewMode = 4;
				} else if (channelMaskSize >= 5 && channelMaskSize <= 9) {
					mSplitViewMode = 9;
				} else {
					mSplitViewMode = 16;
				}
			} else {

				// Without a mask, the configured split is used when the device has at least that
				// many channels. An 8-channel device with a larger configured split gets the
				// 9-split, and other counts use the smallest grid that holds them.
				if (mChannelCount >= mIumsApp.mDeviceInfo.splitScreenMode) {
					// Example: 16 channels with split 9 gives 9; 6 channels with split 9 give 6,
					// then rounded up to 9; 8 channels with split 16 give 9.
					mSplitViewMode = mIumsApp.mDeviceInfo.splitScreenMode;

				} else if (mChannelCount == 8
						&& mChannelCount <= mIumsApp.mDeviceInfo.splitScreenMode) {
					PrintLog.i(TAG, "here");
					mSplitViewMode = 9;
				} else {
					mSplitViewMode = mChannelCount;
				}
				if (mSplitViewMode <= 4) {
					mSplitViewMode = 4;
				} else if (mSplitViewMode <= 9) {
					mSplitViewMode = 9;
				} else {
					mSplitViewMode = 16;
				}
			}

			// mSplitCount follows the grid built here; changeSplitCount and full screen change it
			// later.
			switch (mSplitViewMode) {
				case 4:
					seletedLayout = linear4;
					myView = new MySurfaceView[4];

					surfaceParent1.setVisibility(View.GONE);
					surfaceParent4.setVisibility(View.VISIBLE);
					surfaceParent9.setVisibility(View.GONE);
					surfaceParent16.setVisibility(View.GONE);

					mSplitCount = 4;

					break;

				case 9:
					seletedLayout = linear9;
					myView = new MySurfaceView[9];

					surfaceParent1.setVisibility(View.GONE);
					surfaceParent4.setVisibility(View.GONE);
					surfaceParent9.setVisibility(View.VISIBLE);
					surfaceParent16.setVisibility(View.GONE);

					mSplitCount = 9;

					break;

				case 16:
					seletedLayout = linear16;
					myView = new MySurfaceView[16];

					surfaceParent1.setVisibility(View.GONE);
					surfaceParent4.setVisibility(View.GONE);
					surfaceParent9.setVisibility(View.GONE);
					surfaceParent16.setVisibility(View.VISIBLE);

					mSplitCount = 16;

					break;
			}

			// Surfaces from an earlier build are hidden, removed from their containers and
			// released from the array before new ones are made. This handler runs again on resume,
			// on configuration change and when channel 0 is established.
			if (tempSurface != null) {
				for (int i = 0; i < tempSurface.length; i++) {
					tempSurface[i].setVisibility(View.GONE);
					ViewGroup parent = (ViewGroup) tempSurface[i].getParent();
					if (parent != null) {
						parent.removeView(tempSurface[i]);
					}
					tempSurface[i] = null;
				}
			}

			// Each new surface gets index and id equal to its cell and starts with mIsMainSteam
			// false.
			for (int i = 0; i < mSplitViewMode; i++) {

				myView[i] = new MySurfaceView(mContext, mControl,
						surfacePoint, i, bitmap_scale_full, mViewMode == 0 ? UMSCConstants.MODE_LIVE : UMSCConstants.MODE_PLAYBACK, mOemAppName,
						mIsTcpDirect, false);

				myView[i].setScreenIndex(i);
				myView[i].setId(i); // Tag ID
				myView[i].setOnResChangeListner(mChangeResListener);
				myView[i].mIsMainSteam = false;
			}

			if (seletedLayout == null) {
				return;
			}

			PrintLog.m(TAG, "size_pos : " + support_channel_size_pos);
			PrintLog.m(TAG, "size_pos.length : " + seletedLayout.length);
			if (support_channel_size_pos != 0) {
				support_channel_size_pos = 0;
			}

			// Surface i goes into cell i, since the cursor starts at 0 and no cell array is longer
			// than SPLIT_MAX.
			for (int i = 0; i < seletedLayout.length; i++) {

				seletedLayout[i].addView(myView[support_channel_size_pos]);
				support_channel_size_pos++;
				if (SPLIT_MAX <= support_channel_size_pos) {
					support_channel_size_pos = 0;
				}

			}

			for (int i = 0; i < mSplitViewMode; i++) {
				myView[i].setOnClickListener(LiveView.this);
				myView[i].setOnTouchListener(LiveView.this);

			}

			performLayout();

		}
	};

	private GestureDetector mGestureDetector;

	/**
	 * Gesture Listener for MySurface
	 */
	private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Gesture callbacks for every surface: double tap toggles full screen, a fling pages
		 * through channels and a single tap in full screen toggles the channel arrows.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		/**
		 * Reacts only to the down event of the second tap and never in remote-log mode; from a
		 * grid it switches to one cell unless a channel mask is set and the selected cell has no
		 * channel, and from one cell it returns to mSplitCountMax and leaves full screen.
		 */
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			if (mViewMode == 2) {
				return false;
			}

			if (e.getAction() == MotionEvent.ACTION_DOWN) {

				Log.i(TAG, "onDoubleTapEvent: split " + mSplitCount + " index " + mSplitIndex + " selected " + mSelectedIndex);
				if (mLowMemoryMode) {

				} else {
					if (mSplitCount > 1) {
						if (mChannelMask != 0) {
							int channelOfDecoder = mControl.getChannelOfDecoder(mSelectedIndex);
							if (channelOfDecoder >= 0) {
								setChange1Split();
							}
						} else {
							setChange1Split();
						}
					} else if (mSplitCount <= 1) {
						PrintLog.i(TAG, "ondoubletap : " + mSplitCount + " / splitcount max : " + mSplitCountMax);
						if (myView[0].mIsZoom == true) {
							myView[0].mIsZoom = false;
						}
						changeSplitCount(mSplitCountMax);
						mFullScreenMode = fullScreenSurfaceRemove();

						if (channelChangeLayout.getVisibility() != View.GONE) {
							channelChangeLayout.setVisibility(View.GONE);
						}

						if (mOemAppName.equals("armixviewer")
								|| mOemAppName.equals("wanmobileviewer") || mOemAppName.equals("watchbot") || mOemAppName
								.equals("vdvrclient")) {

							if (mControlLayout.getVisibility() != View.GONE) {
								mPTZToggleBtn.setChecked(false);
							}
							mPTZToggleBtn.setVisibility(View.GONE);
						}
					}
				}
				// performLayout runs in every branch to apply the spans for the new mode.
				performLayout();
			}
			return super.onDoubleTapEvent(e);
		}

		/**
		 * changeSplitCount runs first because fullScreenSurfaceAdd reads the mSplitIndex it sets.
		 */
		private void setChange1Split() {
			changeSplitCount(1);
			mFullScreenMode = fullScreenSurfaceAdd();

			if (mOemAppName.equals("armixviewer")
					|| mOemAppName.equals("wanmobileviewer") || mOemAppName.equals("watchbot") || mOemAppName
					.equals("vdvrclient")) {

				mPTZToggleBtn.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Horizontal swipes page forward (right to left) or back; zoomed surfaces and mostly
		 * vertical swipes are ignored, and the stream-quality buttons are hidden at once through
		 * the front of the queue.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {

			if (mChangeResProgress != null && mChangeResProgress.isShowing()) {
				mChangeResListener.setDismissProgressChangeResolution();
			}

			if (myView[0] != null && myView[0].mIsZoom == true) {
				PrintLog.i(TAG, "onFling full screen is return : " + myView[0].mIsZoom);
				return false;
			}

			boolean isFullscreen = false;

			if (mSplitCount == 1) {

				if (myView[0] != null) {
					isFullscreen = true;
				}
			}

			qualityInitHandler.sendMessageAtFrontOfQueue(qualityInitHandler
					.obtainMessage(0));

			// Example: a swipe from x 600 to 400 at 900 px/s with 50 px of vertical drift goes
			// right to left, to the next page.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}

			int newIndex;

			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Log.d(TAG, "onFling : right to left");
				newIndex = mSplitIndex + 1;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Log.d(TAG, "onFling : left to right");
				newIndex = mSplitIndex - 1;
			} else {
				return false;
			}

			changeSplitIndex(newIndex);

			// Stored unwrapped; changeSplitIndex wraps it again when continuePlay reuses it.
			mNextIndex = newIndex;

			// 1 channel stream
			if (isFullscreen) {

				if (myView[0] != null) {
					myView[0].setScreenIndex(0);
					myView[0].setSelectChannel(newIndex);
					myView[0].setChannelMask(mChannelStreamMask);
					myView[0].syncData();
				} else {
					Log.e(TAG, "onFling NO FULL SCREEN SURFACE!");
				}
			} else { // n channel stream
				for (int i = 0; i < myView.length; i++) {
					if (myView[i] != null) {
						myView[i].setChannelMask(mChannelStreamMask);
						myView[i].syncData();
					}
				}
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		/**
		 * In full screen, toggles the channel arrows unless the stream-quality button is active or
		 * memory is low; in the navigation-bar layout they stay hidden while the control panel is
		 * shown.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			PrintLog.m(TAG, "onSingleTapConfirmed");

			int index = getSelectedIndex();

			PrintLog.i(TAG, "Selected screen : " + index);
			if (mSplitCount == 1) {
				if (myView[0].mStreamQualityBtn == true) {
					channelChangeLayout.setVisibility(View.GONE);
				} else {
					if (mOemAppName.equals("armixviewer")
							|| mOemAppName.equals("wanmobileviewer") || mOemAppName.equals("watchbot") || mOemAppName
							.equals("vdvrclient")) {

						if (mControlLayout.getVisibility() == View.GONE) {
							if (!mLowMemoryMode) {
								if (channelChangeLayout.getVisibility() == View.GONE) {
									channelChangeLayout
											.setVisibility(View.VISIBLE);

								} else {
									channelChangeLayout.setVisibility(View.GONE);
								}
							}
						} else if (mControlLayout.getVisibility() == View.VISIBLE) {
							channelChangeLayout.setVisibility(View.GONE);
						}

					} else {
						if (!mLowMemoryMode) {
							if (channelChangeLayout.getVisibility() == View.GONE) {
								channelChangeLayout.setVisibility(View.VISIBLE);
							} else {
								channelChangeLayout.setVisibility(View.GONE);
							}
						}

					}
				}
			}

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	/**
	 * Arrow buttons move one page back or forward, with changeSplitIndex wrapping at the ends,
	 * then resync surface 0.
	 */
	private View.OnClickListener changeChannelOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int newIndex = mSplitIndex;
			int id = view.getId();
			if (id == R.id.BTN_PRE_CHANNEL) {
				newIndex--;
			} else if (id == R.id.BTN_NEXT_CHANNEL) {
				newIndex++;
			} else {
				return;
			}

			changeSplitIndex(newIndex);
			myView[0].setScreenIndex(0);
			myView[0].syncData();
		}
	};

	private MySurfaceView.OnStreamListener mOnStreamListener = new MySurfaceView.OnStreamListener() {
		@Override
		public int getStream() {
			// Reloads the mask from the database when per-channel settings are on; with no stored
			// row the in-memory mask is kept.
			if (mIsStreamAllSubType) {
				Cursor cursor = mDbHandler.getChannelStream(mDeviceName);
				String[] channelMaskList;
				if (cursor.getCount() > 0) {
					channelMaskList = cursor.getString(0).split("=");
					mChannelStreamMask = Integer
							.parseInt(channelMaskList[0]);
				}

				cursor.close();
			}

			return mChannelStreamMask;
		}

		@Override
		public void setStream(int channel, int status) {
			// Sets or clears the channel's bit: mask 5 with channel 2 off gives 5 ^ 4 = 1, and
			// clearing a bit that is not set leaves the mask as it is.
			if (status == 1) {
				mChannelStreamMask = mChannelStreamMask
						| (1 << channel);
			} else {

				if ((mChannelStreamMask & (1 << channel)) > 0) {
					mChannelStreamMask = mChannelStreamMask
							^ (1 << channel);
				}
			}
		}
	};

	private Recorder mMicRecoder;

	private DBHandler mDbHandler;

	/* Called when record button clicked. */
	private View.OnClickListener micClick = new View.OnClickListener() {
		@Override
		public synchronized void onClick(View v) {
			// Recorder.mIsRecording is static, so the state is shared by every Recorder; each
			// click toggles between start and stop.
			if (!Recorder.mIsRecording) {
				mMicRecoder.startRecording(LiveView.this);
			} else {
				mMicRecoder.stopRecording();
			}
		}
	};

	/**
	 * Clears the stream-quality button flag on the first four surfaces; every grid built holds at
	 * least four.
	 */
	Handler qualityInitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				for (int i = 0; i < 4; i++) {
					myView[i].mShowStreamQualityBtn = false;
				}
			}

		}
	};

	/**
	 * Hides the spinner and fills the list on the UI thread on behalf of RemoteLogThread.
	 */
	Handler showlistHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				mConnectProgress.setVisibility(View.GONE);

				showListview();
			}

		}
	};

	/**
	 * Only logs media-scanner start and finish.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
				PrintLog.i(TAG, "onreceive ACTION_MEDIA_SCANNER_STARTED");
			} else if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
				PrintLog.i(TAG, "onreceive ACTION_MEDIA_SCANNER_FINISHED");
			}
		}
	};

	/**
	 * Screen off ends the session and clears the shared control so the next visit reconnects;
	 * screen on is only logged.
	 */
	BroadcastReceiver screenOnOff = new BroadcastReceiver() {
		public static final String ScreenOff = "android.intent.action.SCREEN_OFF";
		public static final String ScreenOn = "android.intent.action.SCREEN_ON";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ScreenOff)) {
				PrintLog.i(TAG, "Screen Off");
				destoryActivity();
				mIumsApp.mDeviceInfo.mControl = null;
			} else if (intent.getAction().equals(ScreenOn)) {
				PrintLog.i(TAG, "Screen On");
			}
		}
	};

}

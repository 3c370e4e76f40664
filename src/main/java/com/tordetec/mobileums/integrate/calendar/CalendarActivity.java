/*
 * Shows a playback calendar for one remote recorder. The top container holds a month calendar, and
 * the bottom container holds either a recording timeline or, in view mode 2, a remote log panel.
 * Connection settings come from the launch intent and from the application's shared device info.
 * The activity either reuses a control already stored there or gets and connects a fresh one with
 * a semicolon-separated options string. Control events reach onEvent, which turns the day bitmask
 * and the per-slot timeline bytes into lists for the fragments. The InterfaceSelectDate callbacks
 * onSelectDate and onToday trigger new searches, and leaving by Back or Home disconnects, closes
 * the control on a background task and clears the shared control.
 */
package com.tordetec.mobileums.integrate.calendar;

import com.tordetec.libumsc.UMSCConstants;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.util.ByteUtil;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.util.StreamAudio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

public class CalendarActivity extends ActBasis implements UMSCEventHandler, InterfaceSelectDate {
    /**
     * Intent extra keys written by getIntent and read back in onCreate.
     */
    public final static String EXTRAS_ADDRESS = "address";
    public final static String EXTRAS_PROTOCOL = "protocol";
    private final static String TAG = CalendarActivity.class.getSimpleName();

    /**
     * Connection control used for every search. It is either borrowed from
     * mIumsApp.mDeviceInfo.mControl in onResume or obtained and opened in initControl, and it is
     * set to null once destroyActivity hands it to the closing task.
     */
    public UMSCControl mControl = null;
    public String mDeviceName = null;
    public String mProtocol = null;
    public String mAddress = null;
    public String mAuthentication = null;
    /**
     * Copied from device info: 2 swaps the timeline for the remote log and ignores timeline data;
     * 1 and 2 connect with mode 0 and droplevel 0, and any other value connects with 1 and 1.
     */
    public int mViewMode = 0;
    public long mPlaybackTimestamp = 0;
    public long mChannelMask = 0;
    public boolean mTenMinuteCheck = false;
    public boolean mOneChannelMode = false;
    public int mP2pConnMode = 0;
    public boolean mIsPlayBack;
    public boolean mIsStreamQuality;
    /**
     * On login failure this holds the error code from the event instead, so searches in
     * onSelectDate and onToday run only while it is exactly 1.
     */
    public int mNetworkStatus = 0; // 1 : connected
    public boolean mIsStreamAllSubType;
    public boolean mIsTcpDirect;
    public boolean mLowMemoryMode = false;
    public boolean mFullScreenMode = false;
    public boolean mConnectionRetry;
    public boolean mIsAspectRatio;
    public int mChannelCount;
    public int mNextIndex = 0;
    public Context mContext;
    public DBHandler mDbHandler;
    /**
     * Reference time for calendar searches; it stays 0 until onToday supplies it.
     */
    public long mTodayMillisec;

    public StreamAudio mStreamAudio = null;
    public int mSelectPosition = -1;
    /**
     * onUserLeaveHint tears the connection down only while this is true; onResume restores it to
     * true.
     */
    public boolean mIsHomeKey = true;
    /**
     * Set by getCurrentTimeDlsTime when the device's DLS end time falls inside the selected day,
     * bounds inclusive.
     */
    public boolean mIsEnableDlsEndTime = false;

    private String mOemAppName;
    private String mOEM_Code;

    private int mVoMerge;
    private SharedPreferences mSharedPref;

    public FragmentCalendar mFragCalendar;
    public FragmentTimeLine mFragTimeLine;
    public FragmentRemoteLog mFragRemoteLog;

    /**
     * Builds the launch intent. If the activity starts without extras, onCreate shows a toast and
     * finishes.
     */
    public static Intent getIntent(Context packageContext, String address, String protocol) {
        Intent intent = new Intent(packageContext, CalendarActivity.class);
        intent.putExtra(EXTRAS_ADDRESS, address);
        intent.putExtra(EXTRAS_PROTOCOL, protocol);

        return intent;
    }

    private LayoutInflater mInflator;
    public FrameLayout mLayoutMain;
    public LinearLayout mLayoutTop, mLayoutBottom;

    /**
     * The three fragments seen through their callback interfaces, assigned at the end of onCreate.
     * All three are set even though only two fragments are added.
     */
    private InterfacePlaybackDay mListenerPlaybackDay;
    private InterfacePlaybackTimeline mListenerPlaybackTimeLine;
    private InterfaceDvrChannel mListenerDvrChannel;

    /**
     * DLS window read from the control in getCurrentTimeDlsTime.
     */
    public long dls_begin_time;
    public long dls_end_time;
    /**
     * Bounds of the day last chosen in onSelectDate; both are 0 until the first selection.
     */
    private long mSelectDayStartTime;
    private long mSelectDayEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrintLog.m(TAG, "onCreate");

        // Must run before setContentView, because a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_playback_calendar);

        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            mAddress = extras.getString(EXTRAS_ADDRESS);
            mProtocol = extras.getString(EXTRAS_PROTOCOL);
            extras.clear();
            mOemAppName = BuildOEM.getInstance().getAppName();

            // The app name picks the oem value sent in the connect options; any name not listed
            // falls back to the default code.
            if (mOemAppName.equals("mdviewer")) {
                mOEM_Code = "0x000c";
            } else if (mOemAppName.equals("nvrx")) {
                mOEM_Code = "0x0029";
            } else if (mOemAppName.equals("microcam")) {
                mOEM_Code = "0x0024";
            } else if (mOemAppName.equals("vdvrclient")) {
                mOEM_Code = "0x0028";
            } else if (mOemAppName.equals("specoplayer")) {
                mOEM_Code = "0x0010";
            } else if (mOemAppName.equals("mgate")) {
                mOEM_Code = "0x002a";
            } else {
                mOEM_Code = "0x0000";
            }

            mContext = this;

            mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            PrintLog.i(TAG, "sharedPref : " + mSharedPref.getBoolean("setup_stream_type", true));

            // Both preferences default to true when they have never been stored.
            mIsStreamAllSubType = mSharedPref.getBoolean("setup_stream_type", true);
            mIsAspectRatio = mSharedPref.getBoolean("setup_aspectratio", true);

            mDbHandler = DBHandler.open(mContext);

            mDeviceName = mIumsApp.mDeviceInfo.deviceName;
            mAuthentication = mIumsApp.mDeviceInfo.auth;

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

            PrintLog.i(TAG, "viewMode : " + mViewMode);

            /************************** Init Inflator & Listener ***************************/
            mInflator = getLayoutInflater();

            mLayoutMain = (FrameLayout) findViewById(R.id.container);
            mLayoutTop = (LinearLayout) findViewById(R.id.layoutTopContainer);
            mLayoutBottom = (LinearLayout) findViewById(R.id.layoutBottomContainer);

            mFragCalendar = new FragmentCalendar();
            mFragRemoteLog = new FragmentRemoteLog();
            mFragTimeLine = new FragmentTimeLine();

            // The calendar always fills the top container; only the bottom panel depends on the
            // view mode.
            if (mViewMode != 2) {
                addFragment(mLayoutTop.getId(), mFragCalendar, false);
                addFragment(mLayoutBottom.getId(), mFragTimeLine, false);
            } else {
                addFragment(mLayoutTop.getId(), mFragCalendar, false);
                addFragment(mLayoutBottom.getId(), mFragRemoteLog, false);
            }
            /************************** Init Inflator & Listener ***************************/

            mListenerPlaybackDay = mFragCalendar;
            mListenerPlaybackTimeLine = mFragTimeLine;
            mListenerDvrChannel = mFragRemoteLog;

        } else {
            // Without extras there is no address or protocol to connect with, so the activity ends
            // at once.
            Toast.makeText(this, "Intent error!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrintLog.m(TAG, "onResume");

        if (mIsHomeKey == false) {
            mIsHomeKey = true;
        }

        // A control left in the shared device info is reused without reconnecting. It is stored
        // there on connect when the protocol version is above 7. The handler is added only when
        // the control differs from the one already held, so a repeated resume does not register it
        // twice. Otherwise initControl creates and connects a new control.
        if (mIumsApp.mDeviceInfo.mControl != null) {
            PrintLog.m(TAG, "onResume if ");
            if (mControl != mIumsApp.mDeviceInfo.mControl) {
                mControl = mIumsApp.mDeviceInfo.mControl;
                mControl.addHandler(this);
            }
            mNetworkStatus = 1;
            mControl.fetchSearchCalendar(0, 0, mTodayMillisec);
            // Safe to call only here, since getCurrentTimeDlsTime dereferences mControl, which is
            // non-null in this branch.
            getCurrentTimeDlsTime();
        } else {
            PrintLog.m(TAG, "onResume else");
            initControl();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PrintLog.m(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PrintLog.m(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrintLog.m(TAG, "onDestroy");
        // A rotation keeps the shared control: no events reach this destroyed activity from now on.
        if (mControl != null) {
            mControl.clearHandler();
        }
    }

    /**
     * Gets the shared control, then closes and reopens it so no earlier session state remains. If
     * any Throwable occurs while getting or opening it, the activity ends before deviceConnect
     * runs.
     */
    private void initControl() {
        try {
            mControl = IUMSContext.getInstance().getControl();
            mControl.close();
            mControl.open("");
            mControl.addHandler(this);
            mControl.setEnabledChannelMask(mChannelMask);
        } catch (Throwable e) {
            Toast.makeText(mIumsApp, "Internal component error!", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "Cannot create UMSC control: " + e.getMessage());
            finish();
            return;
        }

        // StreamAudio is bound to the control so that deviceDisConnect can stop it before
        // disconnecting.
        mStreamAudio = new StreamAudio();
        mStreamAudio.setControl(mControl);

        mConnectionRetry = false;

        deviceConnect();
    }

    /**
     * Builds the options string and connects. A zero return marks the status as connected right
     * away, before EVENT_ESTABLISHED arrives; any other return finishes the activity.
     */
    private void deviceConnect() {
        PrintLog.m(TAG, "deviceConnect");
        if (mControl == null) {
            return;
        }

        int droplevel;
        int mode;

        if (mViewMode == 2
                || mViewMode == 1) {
            mode = 0;
            droplevel = 0;
        } else {
            mode = 1;
            droplevel = 1;
        }

        String p2pOptString = "";
        String address = mAddress;
        // The split limit of 2 means only the first colon separates the name from the rest. For
        // example, "dev@staging:1234" with protocol P2P becomes address "dev:1234" and cluster
        // "staging", while "dev:1234" gets cluster "production".
        String[] addrParts = mAddress.split(":", 2);
        // Non-P2P protocols, or addresses without a colon, keep the address as given and add no
        // P2P options.
        if ((addrParts.length == 2) && mProtocol.equals("P2P")) {
            final String P2P_CONF = "p2p.conf";
            String cluster;
            String[] nameParts = addrParts[0].split("@", 2);
            if (nameParts.length == 2) {
                addrParts[0] = nameParts[0];
                cluster = nameParts[1];
            } else {
                cluster = "production";
            }
            address = addrParts[0] + ":" + addrParts[1];

            // copy the bundled P2P configuration into the cache directory
            File cache = new File(getCacheDir(), P2P_CONF);
            try {
                InputStream p2pConf = getAssets().open(P2P_CONF);
                OutputStream newConf = new FileOutputStream(cache);
                byte[] buffer = new byte[1024];
                int bytesRead;

                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((bytesRead = p2pConf.read(buffer)) > 0) {
                    newConf.write(buffer, 0, bytesRead);
                }
                p2pConf.close();
                newConf.close();
            } catch (IOException ioe) {
                Log.w(TAG, "No P2P configuration!");
            }

            p2pOptString = "loglevel=3;"
                    + "cluster=" + cluster + ";"
                    + "config=" + cache.getPath() + ";";
        }
        // Each option is key=value followed by a semicolon, and the P2P options are appended last,
        // so an empty p2pOptString leaves the string well formed.
        String options = "autologin=true;"
                + "reconnect=true;"
                + "droplevel=" + droplevel + ";"
                + "protocol=" + mProtocol + ";"
                + "mode=" + mode + ";"
                + "oem=" + mOEM_Code + ";"

                + "address=" + address + ";"
                + "auth=" + mAuthentication + ";"

                + "relay=" + mP2pConnMode + ";"

                + "vomerge=" + mVoMerge + ";"

                + "audiocodec=" + mIumsApp.mAudioCodec + ";"
                + p2pOptString;

        int ret = 0;
        ret = mControl.connect(options);
        // The log masks the authentication value by replacing its exact "auth=...;" substring.
        PrintLog.i(TAG, "DESCRIPTION: " + options.replace("auth=" + mAuthentication + ";", "auth=***;"));

        if (ret != 0) {
            finish();
        } else {
            mNetworkStatus = 1;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PrintLog.i(TAG, "keycode : " + keyCode);
        PrintLog.i(TAG, "event : " + event.getKeyCode());
        // Back tears down only when a control exists. The method returns false without calling
        // super, so the key is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            mIsHomeKey = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mControl != null) {
                deviceDisConnect();
                destroyActivity();
                // Clearing the shared control makes the next session's onResume take the
                // initControl path instead of reusing a closed control.
                mIumsApp.mDeviceInfo.mControl = null;
            }
        }

        return false;
    }

    @Override
    protected void onUserLeaveHint() {
        PrintLog.m(TAG, "onUserLeaveHint");
        super.onUserLeaveHint();

        PrintLog.i(TAG, "mishomekey : " + mIsHomeKey);

        if (mControl != null && mIsHomeKey) {
            deviceDisConnect();
            destroyActivity();
            mIumsApp.mDeviceInfo.mControl = null;
        }
    }

    /**
     * Callers must ensure mControl is non-null, because disconnect is called on it
     * unconditionally.
     */
    public void deviceDisConnect() {
        PrintLog.m(TAG, "deviceDisConnect");
        if (mStreamAudio != null) {
            mStreamAudio.stop();
        }
        mControl.disconnect();
    }

    /**
     * Resets the relay mode in device info, disconnects, and nulls mControl before the
     * asynchronous close, so nothing on the main thread touches the control being closed. finish
     * runs even when there was no control.
     */
    private void destroyActivity() {
        mIumsApp.mDeviceInfo.p2pConnMode = 0;
        if (mControl != null) {
            deviceDisConnect();

            final UMSCControl control = mControl;
            mControl = null;

            // close the control off the main thread
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... args) {
                    // The close is timed only for the log line below.
                    long msec = System.currentTimeMillis();

                    Log.i(TAG, "Closing control ...");
                    control.close();
                    long elapsed = System.currentTimeMillis() - msec;
                    Log.i(TAG, "Control closed (" + elapsed + " ms elapsed).");

                    if (BuildOEM.OEM_OPTION.DEBUG_MODE) {
                    }

                    return null;
                }
            }.execute();
        }

        finish();
    }

    @Override
    public void onEvent(UMSCEvent event) {
        // Events arriving after finish has been requested are dropped.
        if (isFinishing()) {
            return;
        }

        switch (event.what) {
            case UMSCConstants.EVENT_ESTABLISHED: // connected
                mChannelCount = mControl.getChannelCount();

                // Only channel 0's establishment triggers today's calendar search and records the
                // channel count in device info.
                if (event.channel == 0) {
                    PrintLog.i(TAG, "today mill sec : " + mTodayMillisec);
                    mControl.fetchSearchCalendar(0, 0, mTodayMillisec);
                    mIumsApp.mDeviceInfo.playbackChannelCount = mChannelCount;

                    int version = mControl.getProtocolVersion();
                    // With protocol version 7 or lower, no control is shared, so a later onResume
                    // reconnects through initControl. Newer versions keep this control for reuse.
                    if (version <= 7) {
                        mIumsApp.mDeviceInfo.mControl = null;
                    } else {
                        mIumsApp.mDeviceInfo.mControl = mControl;
                    }
                }

                break;

            case UMSCConstants.EVENT_DISCONNECTED: // disconnected
                PrintLog.m(TAG, "EVENT_DISCONNECTED");
                break;

            case UMSCConstants.EVENT_CONNECT_FAILED: // connect failed
                PrintLog.m(TAG, "UMSCConstants.EVENT_CONNECT_FAILED");
                break;

            case UMSCConstants.EVENT_LOGIN_FAILURE: // login failure
                PrintLog.m(TAG, "EVENT_LOGIN_FAILURE");
                // Storing the error code in place of 1 stops further searches.
                mNetworkStatus = event.param;

                Log.w(TAG, "Login failed: " + mNetworkStatus);
                try {
                    // Waits three seconds on the thread delivering the event before the dialog is
                    // shown.
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                }

                loginFailedAlertMsg(mNetworkStatus);
                break;

            // Only channel 0's result is converted into calendar days.
            case UMSCConstants.EVENT_SEARCHCALENDAR: // search calendar
                if (event.channel == 0) {
                    long retDayMask = mControl.getSearchDayMask();

                    PrintLog.i(TAG, "getSearchDaymask ret : " + retDayMask);

                    setConvertDayMask(retDayMask);
                }
                break;

            case UMSCConstants.EVENT_SEARCHTIMELINE: // search timeline
                PrintLog.m(TAG, "EVENT_SEARCHTIMELINE");
                // The timeline is read into a 750-byte buffer; getSearchTimeline returns how many
                // bytes it filled.
                final int MAX_TIME_LINE = 750;
                int searchTimeLineLength;
                byte[] searchTimeLineData = new byte[MAX_TIME_LINE];
                searchTimeLineLength = mControl.getSearchTimeline(event.channel, searchTimeLineData);

                // In remote-log mode, timeline data is fetched but not shown.
                if (mViewMode != 2) {
                    setConvertTimelineMask(searchTimeLineLength, searchTimeLineData);
                }

                break;
            default:
                break;
        }

    }

    /**
     * Maps a login error code to a message string. ERRNO_HOLEPUNCH_END gives an empty message, and
     * unlisted codes use CONNECT_STATUS_MSG_2. The dialog cannot be cancelled, so the user must
     * press OK, which finishes the activity.
     */
    private void loginFailedAlertMsg(int status) {
        String errMsg;

        switch (status) {
            case UMSCConstants.ERRNO_HOLEPUNCH_END:
                errMsg = "";
                break;

            case UMSCConstants.ERRNO_TIMEDOUT:
                errMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_3);
                break;

            case UMSCConstants.ERRNO_USERNAME:
                errMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_4);
                break;

            case UMSCConstants.ERRNO_PASSWORD:
                errMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_5);
                break;

            case UMSCConstants.ERRNO_MAX_CLIENT:
                errMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_6);
                break;

            case UMSCConstants.ERRNO_LOCAL_PB:
                errMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_7);
                break;

            case UMSCConstants.ERRNO_REMOTE_PB:
                errMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_8);
                break;

            case UMSCConstants.ERRNO_BLOCKED:
                errMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_9);
                break;

            case UMSCConstants.ERRNO_INV_ADDR:
                errMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_11);
                break;

            default:
                errMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_2);
                break;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(CalendarActivity.this);

        dialog.setTitle(getResources().getString(R.string.LOGIN_FAILED))
                .setMessage(errMsg).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        CalendarActivity.this.finish();
                    }
                });

        // Posted with runOnUiThread so the dialog is shown on the main thread whatever thread
        // delivered the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });

    }

    /**
     * Bits 0 to 30 of the mask become day numbers 1 to 31, and higher bits are ignored. For
     * example, a mask of 5 (binary 101) yields ["1", "3"]. In mode 2, the channel count is then
     * pushed to the remote log panel.
     */
    private void setConvertDayMask(long retDayMask) {
        long convertedDayMask;
        ArrayList<String> dayMask = new ArrayList<String>();

        PrintLog.i(TAG, "dayMask to hexString : " + Long.toHexString(retDayMask));

        final int TOTAL_MASK_DAY = 31;

        String temp = ByteUtil.toHexString(ByteUtil.longToBytes(retDayMask));

        for (int i = 0; i <= TOTAL_MASK_DAY - 1; i++) {
            convertedDayMask = (retDayMask >> i) & 0x01;
            if (convertedDayMask == 1) {
                dayMask.add(Integer.toString(i + 1));
            }
        }

        mListenerPlaybackDay.sendToPlaybackDay(dayMask);

        if (mViewMode == 2) {
            mListenerDvrChannel.setChannelCount(mChannelCount);
        }
    }

    /**
     * Refreshes the DLS window first, so mIsEnableDlsEndTime matches the selected day. Each of the
     * first searchTimeLineLength bytes becomes 1 if nonzero, else 0; for example, bytes {0, 3, 0}
     * give [0, 1, 0]. The list is sent with the selected day's start time.
     */
    private void setConvertTimelineMask(int searchTimeLineLength, byte[] searchTimeLineData) {
        getCurrentTimeDlsTime();
        ArrayList<Integer> playbackTimeline = new ArrayList<Integer>();

        for (int i = 0; i < searchTimeLineLength; i++) {
            if (searchTimeLineData[i] != 0) {
                playbackTimeline.add(1);
            } else {
                playbackTimeline.add(0);
            }
        }

        mListenerPlaybackTimeLine.sendToPlaybackTimeLine(playbackTimeline, mSelectDayStartTime);
    }

    @Override
    public void onSelectDate(int selectPosition, long dayStartTime, long dayEndTime) {
        PrintLog.m(TAG, "onSelectDate");
        mSelectPosition = selectPosition;
        mSelectDayStartTime = dayStartTime;
        mSelectDayEndTime = dayEndTime;

        PrintLog.i(TAG, "acticity time : " + mSelectDayStartTime + " / dls : " + dls_end_time);

        // The search uses the second argument 1 and the day start, and runs only while connected.
        // The timeline is reset either way.
        if (mNetworkStatus == 1) {
            mControl.fetchSearchCalendar(0, 1, dayStartTime);
        }
        mListenerPlaybackTimeLine.playbackTimeReset();
    }

    /**
     * When not connected, this starts a full connect; the calendar is then fetched on
     * EVENT_ESTABLISHED using the stored date. When connected, it searches immediately.
     */
    @Override
    public void onToday(long today) {
        mTodayMillisec = today;

        if (mNetworkStatus != 1) {
            initControl();
        } else {
            mControl.fetchSearchCalendar(0, 0, mTodayMillisec);
        }
    }

    /**
     * Requires a non-null mControl. It reads the DLS window from the device and flags whether its
     * end lies within the selected day. For example, with a day from 0 to 86399999 and an end of
     * 50000000, the flag becomes true.
     */
    private void getCurrentTimeDlsTime() {
        PrintLog.m(TAG, "getCurrentTimeDlsTime");
        int channelDecoder = mControl.getChannelOfDecoder(0);
        long currentTime = mControl.getCurrentTime(channelDecoder);

        dls_begin_time = mControl.getDLSBeginTime();
        dls_end_time = mControl.getDLSEndTime();

        PrintLog.i(TAG, "dls mSelectDayStartTime : " + FormatUtil.toSlashDateSec(new Date(mSelectDayStartTime)) + " / mSelectDayEndTime : " + FormatUtil.toSlashDateSec(new Date(mSelectDayEndTime)));
        PrintLog.i(TAG, "dls begin time : " + FormatUtil.toSlashDateSec(new Date(dls_begin_time)) + " / dlsendtime : " + FormatUtil.toSlashDateSec(new Date(dls_end_time)));

        if (mSelectDayStartTime <= dls_end_time && dls_end_time <= mSelectDayEndTime) {
            mIsEnableDlsEndTime = true;
        } else {
            mIsEnableDlsEndTime = false;
        }
    }
}

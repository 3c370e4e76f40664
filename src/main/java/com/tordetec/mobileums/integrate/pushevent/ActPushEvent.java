/*
 * Hosts the push-event list fragment and a navigation drawer, and opens a UMSC device control to
 * find the earliest recorded time, which decides whether each event is marked playable.
 * selectDeviceControl opens the control and registers this screen as its event handler. On
 * EVENT_ESTABLISHED the screen asks for the day mask of mStartMonth. setConvertDayMask then picks
 * the lowest recorded day or steps to the next month. setSelectFirstRecDay fixes mFirstRecDay at
 * that day's midnight GMT, and an EVENT_SEARCHTIMELINE reply moves it forward by the leading empty
 * slots before the fragment is told through sendToPushEventList. State is shared through the app
 * object's mUmscController and mDeviceInfo, and onDestroy closes a control this screen opened in a
 * background task.
 */
package com.tordetec.mobileums.integrate.pushevent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.libumsc.UMSCConstants;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IUMSContext;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.common.UmscController;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;
import com.tordetec.mobileums.integrate.device.DeviceInfo;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;
import com.tordetec.mobileums.integrate.util.ByteUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ActPushEvent extends ActBasis
        implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct, Handler.Callback, UMSCEventHandler {

    public final static String TAG = ActPushEvent.class.getSimpleName();

    //main
    public Handler mHandler;
    public FraNavigationDrawer mNavigationDrawerFragment;
    public ViewTitleTopOrigin mViewTitleTop;

    public FrameLayout layoutMain;
    public FragmentPushEvent mFragmentPushEvent;
    /**
     * The fragment, seen through its list interface. sendToPushEventList is called on it once
     * mFirstRecDay is settled, so it must be set before any search event arrives.
     */
    public InterfacePusheventList mListenerPushEvent;
    public closeAsyncTaskEvent mCloseTask;

    /**
     * Static hand-off slot read by closeAsyncTaskEvent when it runs. Each destroy that closes a
     * control overwrites it.
     */
    public static UMSCControl sControlToClose;
    /**
     * Set only after this screen has opened the control and added itself as handler, so onDestroy
     * closes only a control opened here.
     */
    private UmscController mOpenedController;
	/**
	 * Start of the month whose day mask is requested, in epoch milliseconds. setConvertDayMask
	 * moves it forward one month at a time while months have no recordings.
	 */
	public long mStartMonth;

    public Date mStartDate;
    /**
     * Day of month as a decimal string, "1" to "31", taken from the lowest set bit of the day
     * mask.
     */
    public String mSelectStartRecDate;
    /**
     * Holds milliseconds after setSelectFirstRecDay. It holds seconds once setConvertTimelineMask,
     * or the month overrun in setConvertDayMask, has finished with it.
     */
    public long mFirstRecDay;


    /**
     * 60*60*24*1000 is 86,400,000 as an int; multiplying by the long 30l makes the product
     * 2,592,000,000 ms (30 days) without int overflow.
     */
    private static final long mOneMonthMillseconds = 60 * 60 * 24 * 1000 * 30l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_event);
        // Set up the drawer.
        initialize();
    }

    @Override
    public void initialize() {
        // Messages go to handleMessage below, which handles none.
        mHandler = new Handler(this);

        mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.layoutDrawer));
        mNavigationDrawerFragment.close();

        mViewTitleTop = (ViewTitleTopOrigin) findViewById(R.id.viewTitleTopMain);
        // When the layout has no title view, a detached one is created so the field is never null.
        if (mViewTitleTop == null) {
            mViewTitleTop = new ViewTitleTopOrigin(this);
        }

        layoutMain = (FrameLayout) findViewById(R.id.container);
        mFragmentPushEvent = new FragmentPushEvent();
        addFragment(layoutMain.getId(), mFragmentPushEvent, false);
        mListenerPushEvent = mFragmentPushEvent;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only a control this screen opened and has not yet handed to the close task (the list
        // has not loaded) is released; a later screen may be using the shared control.
        if (mOpenedController != null && mIumsApp.mUmscController == mOpenedController
                && mOpenedController.mControl != null) {
            if (mIumsApp.mDeviceInfo != null && mIumsApp.mDeviceInfo.mControl == mOpenedController.mControl) {
                mIumsApp.mDeviceInfo.mControl = null;
            }
            // Removing this screen as handler first stops events from reaching a destroyed
            // activity while the close runs.
            mOpenedController.mControl.clearHandler();
            sControlToClose = mOpenedController.mControl;
            // Nulling the controller's reference leaves the control to the close task alone.
            mOpenedController.mControl = null;
            mCloseTask = new closeAsyncTaskEvent();
            mCloseTask.execute();
        }
        mOpenedController = null;
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler fall through to its own handleMessage; this screen
        // processes no messages.
        return false;
    }

    @Override
    public void onNavigationItem(int resId) {
        // Each drawer entry starts its screen on top of this one. The Event entry starts a fresh
        // instance of this same screen, the Help entry does nothing, and unknown ids are ignored.
        if (resId == R.id.layoutOption) {
            // 옵션
            Intent intent = new Intent(this, ActOptions.class);
            startActivity(intent);
        } else if (resId == R.id.layoutDeviceMgr) {
            // 장치 관리
            Intent intent = new Intent(this, ActDeviceBackup.class);
            startActivity(intent);
        } else if (resId == R.id.layoutEvent) {
            // Event
            Intent intent = new Intent(this, ActPushEvent.class);
            startActivity(intent);
        } else if (resId == R.id.layoutCapture) {
            // 캡쳐
            Intent intent = new Intent(this, ActCaptureScreen.class);
            startActivity(intent);
        } else if (resId == R.id.layoutPrivacyPolicy) {
            // 개인정보 처리 정책
            Intent intent = new Intent(this, ActPrivacyPolicy.class);
            startActivity(intent);
        } else if (resId == R.id.layoutPush) {
            // 푸쉬 설정
            Intent intent = new Intent(this, ActPushSetting.class);
            startActivity(intent);
        } else if (resId == R.id.layoutHelp) {
        } else if (resId == R.id.layoutPasswordLock) {
            // Password Lock 설정
            Intent intent = new Intent(this, ActPasswordLock.class);
            startActivity(intent);
        }
    }

    public void selectDeviceControl(String user, DeviceInfo device) {
        // A new controller always replaces the app-wide one, but a control is opened only when
        // mDeviceInfo has none. The check reads mIumsApp.mDeviceInfo, not the device argument.
        mIumsApp.mUmscController = new UmscController(user, device, this);

        if (mIumsApp.mDeviceInfo.mControl == null) {
            try {
                mIumsApp.mUmscController.mControl = IUMSContext.getInstance().getControl();
                // The control from IUMSContext is closed, then opened, then given this screen as
                // handler; its events then arrive through onEvent.
                mIumsApp.mUmscController.mControl.close();
                mIumsApp.mUmscController.mControl.open("");
                mIumsApp.mUmscController.mControl.addHandler(this);
                // Recorded only after open and addHandler succeed, so a failed open leaves
                // mOpenedController null and onDestroy closes nothing.
                mOpenedController = mIumsApp.mUmscController;
                mIumsApp.mUmscController.mControl.setEnabledChannelMask(mIumsApp.mUmscController.mChannelMask);
            } catch (Throwable fail) {
                // Any Throwable, errors included, shows a toast and ends the screen.
                Toast.makeText(mIumsApp, "Internal component error!",
                        Toast.LENGTH_SHORT).show();
                Log.i(TAG, "Cannot create UMSC control: " + fail.getMessage());
                finish();
            }
        }

    }

    @Override
    public void onEvent(UMSCEvent event) {
        // Events that arrive while the screen is finishing are dropped.
        if (isFinishing()) return;

        switch (event.what) {
            case UMSCConstants.EVENT_ESTABLISHED: {
                // Only the channel 0 connection starts the search.
                if (event.channel == 0) {
                    mIumsApp.mUmscController.mChannelCount = mIumsApp.mUmscController.mControl.getChannelCount();
                    // Starts the search for recorded days in mStartMonth; the day mask is read
                    // back in the EVENT_SEARCHCALENDAR case.
                    mIumsApp.mUmscController.mControl.fetchSearchCalendar(0, 0, mStartMonth);
                    mIumsApp.mDeviceInfo.playbackChannelCount = mIumsApp.mUmscController.mChannelCount;

                    // With protocol version 7 or lower the control is kept off mDeviceInfo. Newer
                    // versions share it there, and onDestroy clears it again if it is the control
                    // being closed.
                    if (mIumsApp.mUmscController.mControl.getProtocolVersion() <= 7) {
                        mIumsApp.mDeviceInfo.mControl = null;
                    } else {
                        mIumsApp.mDeviceInfo.mControl = mIumsApp.mUmscController.mControl;
                    }
                }
            }
            break;
            case UMSCConstants.EVENT_LOGIN_FAILURE: {
                mIumsApp.mUmscController.mNetworkStatus = event.param;
                Log.w(TAG, "Login failed: " + mIumsApp.mUmscController.mNetworkStatus);
                try {
                    // Sleeps 3 seconds on the thread that delivered the event before the dialog is
                    // raised.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                loginFailedAlertMsg(mIumsApp.mUmscController.mNetworkStatus);

            }
            break;
            case UMSCConstants.EVENT_SEARCHCALENDAR:
                if (event.channel == 0) {
                    // Only channel 0's calendar reply drives the day search.
                    setConvertDayMask(mIumsApp.mUmscController.mControl.getSearchDayMask());
                }

                break;
            case UMSCConstants.EVENT_SEARCHTIMELINE: {
                // Fixed 750-byte buffer. The value getSearchTimeline returns is passed on as the
                // count of bytes to read.
                byte[] timelineData = new byte[750];
                int retval = mIumsApp.mUmscController.mControl.getSearchTimeline(event.channel, timelineData);
                PrintLog.i(TAG, "retval : " + retval);
                setConvertTimelineMask(retval, timelineData);

            }

            break;
        }

    }

    /**
     * Bit n (0..30) set means day n+1 has recordings, and the lowest set bit wins. Example: mask
     * 0b10100 gives days "3" and "5", and "3" is picked. With no bits set it steps to the next
     * month and asks again, and the next reply repeats this check, up to the current month.
     */
    private void setConvertDayMask(long dayMask) {
        ArrayList<String> recordedDays = new ArrayList<String>();

        ByteUtil.toHexString(ByteUtil.longToBytes(dayMask));

        for (int i = 0; i <= 30; i++) {
            if (((dayMask >> i) & 0x01) == 0x01) {
                recordedDays.add(Integer.toString(i + 1));
            }
        }

        if (recordedDays.size() != 0) {
            mSelectStartRecDate = recordedDays.get(0).toString();
            setSelectFirstRecDay();
        } else {
            // Steps to the 1st of the next month. mStartDate is kept in step so
            // setSelectFirstRecDay works in the month reached. Once that month starts after now,
            // no recording is known and every event is marked not playable.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // Forcing GMT and the first of the month makes adding one month land on the next
            // month's first day, e.g. the 15th becomes the 1st of the following month.
            calendar.setTimeInMillis(mStartMonth);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 1);
            mStartMonth = calendar.getTimeInMillis();
            mStartDate = new Date(mStartMonth);
            if (mStartMonth > System.currentTimeMillis()) {
                // Stored in seconds, the same unit setConvertTimelineMask leaves in mFirstRecDay.
                mFirstRecDay = mStartMonth / 1000;
                runOnUiThread(new Runnable() {
                    public void run() {
                        mListenerPushEvent.sendToPushEventList();
                    }
                });
                return;
            }
            mIumsApp.mUmscController.mControl.fetchSearchCalendar(0, 0, mStartMonth);
        }
    }
    /**
     * Counts the zero bytes before the first non-zero one, converts mFirstRecDay from milliseconds
     * to seconds, and adds 120 (15 * 8) per empty slot. Example: bytes 0,0,0,5 with mFirstRecDay
     * 86,400,000 give noRecCount 3 and a result of 86,400 + 360 = 86,760. A timeline with no
     * non-zero byte advances by count slots, and a count of 0 or less adds nothing.
     */
    private void setConvertTimelineMask(int count, byte[] timelineMask) {
        ArrayList<Integer> timelineList = new ArrayList<Integer>();

        ByteUtil.toHexString(timelineMask);

        // count must not exceed timelineMask.length (750), or this throws.
        for (int i = 0; i < count; i++) {
            if (timelineMask[i] != (byte) 0x0) {
                timelineList.add(1);
            } else {
                timelineList.add(0);
            }
        }

        int noRecCount = 0;
        for (int i = 0; i < timelineList.size(); i++) {
            if (timelineList.get(i) != 0) {
                break;
            }

            noRecCount++;
        }
        int noRecTime = noRecCount * 15 * 8;
        mFirstRecDay = (mFirstRecDay / 1000) + noRecTime;

        // The list is refreshed on the UI thread once mFirstRecDay is final.
        runOnUiThread(new Runnable() {
            public void run() {
                mListenerPushEvent.sendToPushEventList();
            }
        });

    }
    /**
     * Builds midnight GMT of day mSelectStartRecDate in mStartDate's month; a start date on the
     * 20th with day "3" gives the 3rd at 00:00:00.000 GMT. The result replaces mStartDate, is kept
     * in mFirstRecDay in milliseconds, and is sent as the next fetchSearchCalendar request with
     * second argument 1.
     */
    private void setSelectFirstRecDay() {
        PrintLog.i(TAG, "setSelectFirstRecDay");

        Calendar currentDayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        currentDayCalendar.setTime(mStartDate);
        // Calendar is lenient by default, so day 31 in a shorter month rolls into the next month.
        currentDayCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(mSelectStartRecDate));
        currentDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentDayCalendar.set(Calendar.MINUTE, 0);
        currentDayCalendar.set(Calendar.SECOND, 0);
        currentDayCalendar.set(Calendar.MILLISECOND, 0);

        mStartDate = currentDayCalendar.getTime();

        final long dateTimeLong = mStartDate.getTime();
        mFirstRecDay = dateTimeLong;
        mIumsApp.mUmscController.mControl.fetchSearchCalendar(0, 1, dateTimeLong);
    }
    /**
     * Runs sControlToClose.close() off the UI thread and logs how long it took. sControlToClose
     * must be non-null when the task runs.
     */
    public static class closeAsyncTaskEvent extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            long startTime = System.currentTimeMillis();
            Log.i(TAG, "Closing control ...");
            sControlToClose.close();
            long endTime = System.currentTimeMillis();
            Log.i(TAG, "Control closed (" + (endTime - startTime) + " ms elapsed).");
            return null;
        }

    }
    /**
     * Maps a login error code to a message resource. ERRNO_HOLEPUNCH_END leaves the message empty,
     * and any unlisted code uses CONNECT_STATUS_MSG_2.
     */
    private void loginFailedAlertMsg(final int networkStatus) {
        String failedMsg = "";
        switch (networkStatus) {
            case UMSCConstants.ERRNO_USERNAME:
                failedMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_4);
                break;
            case UMSCConstants.ERRNO_TIMEDOUT:
                failedMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_3);
                break;
            case UMSCConstants.ERRNO_INV_ADDR:
                failedMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_11);
                break;
            case UMSCConstants.ERRNO_PASSWORD:
                failedMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_5);
                break;
            case UMSCConstants.ERRNO_MAX_CLIENT:
                failedMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_6);
                break;
            case UMSCConstants.ERRNO_LOCAL_PB:
                failedMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_7);
                break;
            case UMSCConstants.ERRNO_HOLEPUNCH_END:
                break;
            case UMSCConstants.ERRNO_REMOTE_PB:
                failedMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_8);
                break;
            case UMSCConstants.ERRNO_BLOCKED:
                failedMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_9);
                break;
            default:
                failedMsg = getResources().getString(R.string.CONNECT_STATUS_MSG_2);

                break;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so OK is the only way out, and it ends the screen.
        builder.setTitle(getResources().getString(R.string.LOGIN_FAILED)).setMessage(failedMsg).setCancelable(false).setPositiveButton(getResources().getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });

        // show() is posted through runOnUiThread so the dialog appears on the UI thread, whichever
        // thread delivered the event.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                builder.show();
            }

        });

    }
}

/*
 * Shows the list of saved recorder devices beside a navigation drawer, and switches push
 * notifications on or off for a chosen device. Every onResume calls initialize, which sets up the
 * drawer and title and adds the list fragment. It then reloads devices from SQLite in the saved
 * sort order and, for a notification launch, passes the device name to the fragment.
 * pushTaskProgress saves the push flag and starts PushToDvrTask, whose worker thread connects
 * through UMSC and waits for an event reply. Callbacks record the result in the shared
 * task_status; when the worker ends, stopPushRegDialog closes the progress dialog and either
 * refreshes the list or shows an error.
 */
package com.tordetec.mobileums.integrate.device;

import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.libumsc.UMSCConstants;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.common.UmscController;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopMain;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.widget.DeviceWidget;
import com.tordetec.mobileums.integrate.widget.DeviceWidgetSingle;

import java.util.ArrayList;

/**
 * 장치 목록을 나타내는 액티비티.
 */
public class ActDevices extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct, Handler.Callback {

    public static final String TAG = "ActDevices";
    /**
     * Intent extra key that carries the name of the device whose notification was tapped; read in
     * getIntentNotificationClickData.
     */
    public static final String DEVICE_NAME = "device_name";

    /**
     * Result of the latest push task, shared across instances. It is volatile because the worker
     * thread and UMSC callbacks write it while the main-thread handler reads it; each
     * PushToDvrTask constructor resets it to TASK_STATUS_INIT.
     */
    public static volatile int task_status = Contants.TASK_STATUS_INIT;

    /* Sliding Menu */
    public FraNavigationDrawer mNavigationDrawerFragment;
    public FrameLayout layoutMain;
    /**
     * Device list fragment; initialize also makes it mListenerDevices, the receiver of
     * notification and push refresh calls.
     */
    public FragmentDevices mFragDevices;
    public FragmentDeviceAdd mFragDeviceAdd;
    public ViewTitleTopMain mViewTitleTop;

    public Handler mHandler;

    /**
     * Launch intent, kept so getLoadDevices can skip widget refreshes when the screen was opened
     * from a notification.
     */
    public Intent mPushNotiIntent;
    public String mStringNotiAction;

    /* ArrayList와 장치명 String, */
    public ArrayList<TableDataDevice> mArrDevices;
    public TableDataDevice mSelectDevice;
    /**
     * Copied into DeviceInfo.deviceName when PushToDvrTask starts.
     */
    public String mDevice;

    /**
     * Sort type loaded from the SORT_DEVICE_TYPE preference, default 0.
     */
    public int mSortType;

    /* 기타 각 버튼들의 선택 상태를 나타내는 boolean */
    public boolean mIsEditMode = false;
    /**
     * Edit and delete modes are both cleared in onStop, so they never survive leaving the screen.
     */
    public boolean mIsDeleteMode = false;
    public boolean mIsSearchMode = false;

    public ArrayList<TableDataDevice> marrDeleteDevices;

    /**
     * Phone ID and push registration ID are read once in onCreate and sent to the device with
     * every push configuration request.
     */
    public String mPhoneNumber;
    public String mRegistrationID;
    public DBHandler mDbHandler;
    /**
     * Milliseconds. It separately bounds the wait for a connection and the wait for an event
     * reply, so one task can block for about ten seconds.
     */
    private static final int PUSH_TIMEOUT = 5000;

    public PushXMLManager pushXMLManager;

    public interface interfaceFavoriteDevice {
        public void onUpdateFavDevice();
    }

    /* 장치 목록 프래그먼트가 구현하여 데이터를 전달받는 인터페이스 */
    public InterfaceDevices mListenerDevices;

    /**
     * Only one progress dialog exists at a time: PushToDvrTask.start dismisses the old one before
     * it shows a new one.
     */
    private ProgressDialog prog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrintLog.m(TAG, "oncreate");
        setContentView(R.layout.act_devices);

        pushXMLManager = new PushXMLManager(ActDevices.this);
        // The database handle opened here is used by the event callbacks to store the MAC address
        // and push flag.
        mDbHandler = DBHandler.open(ActDevices.this);

        mPhoneNumber = pushXMLManager.getPhoneID();
        mRegistrationID = pushXMLManager.getPushDeviceID();
    }

    @Override
    public void initialize() {
        PrintLog.m(TAG, "initialize");
        // initialize runs on every resume, so the handler, fragments and lists are recreated each
        // time the screen comes back.
        mHandler = new Handler(this);

        mNavigationDrawerFragment = ((FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer));
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, ((DrawerLayout) findViewById(R.id.layoutDrawer)));

        // The drawer is closed on every resume, even if the user left it open.
        mNavigationDrawerFragment.close();

        // Falls back to a standalone title view when the layout has none, so later uses of
        // mViewTitleTop never see null.
        if ((mViewTitleTop = ((ViewTitleTopMain) findViewById(R.id.viewTitleTopMain))) == null)
            mViewTitleTop = new ViewTitleTopMain(this);

        layoutMain = (FrameLayout) findViewById(R.id.container);

        mFragDevices = new FragmentDevices();
        mFragDeviceAdd = new FragmentDeviceAdd();

        addFragment(layoutMain.getId(), mFragDevices, false);

        marrDeleteDevices = new ArrayList<>();

        mPushNotiIntent = getIntent();

        // Must come after mPushNotiIntent is set, because getLoadDevices checks its action to
        // decide whether to refresh widgets.
        getLoadDevices();

        // Assigned before the notification check below, because getIntentNotificationClickData
        // calls through this listener.
        mListenerDevices = mFragDevices;

        mStringNotiAction = mPushNotiIntent.getAction();

        if (mPushNotiIntent.getAction() != null) {
            getIntentNotificationClickData(mPushNotiIntent, mStringNotiAction);
        }
    }

    private void getIntentNotificationClickData(Intent pushNotiIntent, String stringNotiAction) {
        // Only the exact action "notification message" is handled; intents with any other action
        // are ignored.
        if (stringNotiAction.equals("notification message")) {
            mIumsApp = (IumsApp) getApplicationContext();
            String deviceName = pushNotiIntent.getStringExtra(DEVICE_NAME);
            mListenerDevices.setPushNotificationDevice(deviceName);
        }
    }

    /**
     * SQLite에서 Devices Table의 데이터를 가져와 ArrayList에 저장.
     */
    public void getLoadDevices() {

        mSortType = IumsApp.mPref.getInt("SORT_DEVICE_TYPE", 0);

        // A null result from sortDevice becomes an empty list, so later size() and get() calls
        // never fail on null.
        if ((mArrDevices = TableDataDevice.sortDevice(ActDevices.this, mIumsApp.getSQLiteDb(), mSortType)) == null)
            mArrDevices = new ArrayList<>();

        /* 알림 인텐트(action 있음)가 아닐 때만 위젯 갱신 */
        if (mPushNotiIntent == null || mPushNotiIntent.getAction() == null) {
            updateWidget();
            updateWidgetSingle();
        }
    }

    /**
     * Re-sorts with the given type only. It does not update mSortType or the preference, and it
     * does not refresh widgets.
     */
    public void setSortingDevices(int sortType) {
        if ((mArrDevices = TableDataDevice.sortDevice(ActDevices.this, mIumsApp.getSQLiteDb(), sortType)) == null)
            mArrDevices = new ArrayList<>();
    }

    /**
     * Finds every DeviceWidget instance and marks its lvWidgetDevice list data as changed, so each
     * one reloads its rows. Nothing happens when the device list is empty.
     */
    private void updateWidget() {
        if (mArrDevices.size() != 0) {
            Intent intent = new Intent(mIumsApp, DeviceWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(mIumsApp).getAppWidgetIds(new ComponentName(mIumsApp, DeviceWidget.class));

            for (int appWidgetId : ids) {
                AppWidgetManager.getInstance(mIumsApp).notifyAppWidgetViewDataChanged(appWidgetId, R.id.lvWidgetDevice);
            }
        }
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE with all DeviceWidgetSingle IDs under the "appWidgetIds"
     * extra, which AppWidgetManager uses for widget IDs, so those widgets update themselves.
     * Skipped when the list is empty.
     */
    private void updateWidgetSingle() {
        PrintLog.m(TAG, "updatewidgetsingle");
        if (mArrDevices.size() != 0) {
            Intent intent = new Intent(mIumsApp, DeviceWidgetSingle.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(mIumsApp).getAppWidgetIds(new ComponentName(mIumsApp, DeviceWidgetSingle.class));
            intent.putExtra("appWidgetIds", ids);

            sendBroadcast(intent);
        }
    }

    public void getSelectLoadDevice(String device, int selectDevicePos) {
        // Selects the device by position alone, so selectDevicePos must be inside mArrDevices or
        // get throws IndexOutOfBoundsException.
        mSelectDevice = mArrDevices.get(selectDevicePos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrintLog.m(TAG, "onresume");
        initialize();
    }

    /* ArrayList 초기화 후 SQLite 데이터로부터 장치 목록을 다시 불러옴 */
    public void refreshData() {
        // Clears the list in place, then reloads it from SQLite, which also refreshes the widgets
        // when the screen was not opened from a notification.
        mArrDevices.clear();
        getLoadDevices();
    }

    public void refreshSortingData() {
        // Only empties the list; refreshData or setSortingDevices fills it again.
        mArrDevices.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        /* Stop 될 경우 삭제 상태를 체크하고 있다면 체크 모드 해제 */
        if (mIsDeleteMode || mIsEditMode) {
            mIsDeleteMode = false;
            mIsEditMode = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * position holds the clicked drawer item's view ID, not a list index; the help item does
     * nothing.
     */
    @Override
    public void onNavigationItem(int position) {
        /* Slide Menu Click */
        if (position == R.id.layoutOption)
            startActivity(new Intent(ActDevices.this, ActOptions.class));
        else if (position == R.id.layoutDeviceMgr)
            startActivity(new Intent(ActDevices.this, ActDeviceBackup.class));
        else if (position == R.id.layoutEvent)
            startActivity(new Intent(ActDevices.this, ActPushEvent.class));
        else if (position == R.id.layoutCapture)
            startActivity(new Intent(ActDevices.this, ActCaptureScreen.class));
        else if (position == R.id.layoutPrivacyPolicy)
            startActivity(new Intent(this, ActPrivacyPolicy.class));
        else if (position == R.id.layoutPush) {
            startActivity(new Intent(ActDevices.this, ActPushSetting.class));
        } else if (position == R.id.layoutHelp) {

        } else if (position == R.id.layoutPasswordLock) {
            startActivity(new Intent(ActDevices.this, ActPasswordLock.class));
        }
    }

    /**
     * 선택된 장치에 설정된 Push 리시버 등록
     */
    public void pushTaskProgress(TableDataDevice deviceInfo, int push_setting) {
        // Only 1 turns the stored push flag on; any other value turns it off. The same value is
        // passed to the task as mCmd.
        if (push_setting == 1) {
            pushXMLManager.setPushEnable(true);
        } else {
            pushXMLManager.setPushEnable(false);
        }
        new PushToDvrTask(deviceInfo, push_setting).start();
    }

    /**
     * 선택된 장치에 설정된 안심서비스 수행 스레드
     */
    public class PushToDvrTask implements Runnable, UMSCEventHandler {
        private Context mContext;

        Thread thread = null;
        /**
         * threadExit makes onEvent ignore late events; completed is set by onEvent to end run's
         * second wait loop early.
         */
        volatile boolean threadExit = false;
        volatile boolean completed = false;
        TableDataDevice mDVRInfo = null;
        int mCmd = 0;
        /**
         * The MAC is read into this buffer, and only its first 6 bytes are formatted.
         */
        byte[] mac = new byte[12];

        public PushToDvrTask(TableDataDevice DVRInfo, int cmd) {
            // Resetting the shared status means a reply that never arrives leaves
            // TASK_STATUS_INIT, not an older result.
            task_status = Contants.TASK_STATUS_INIT;
            mDVRInfo = DVRInfo;
            mCmd = cmd;
        }

        public void start() {
            // Replaces the app-wide DeviceInfo and controller, so anything that reads mIumsApp
            // afterwards sees this device. Address is stored as "addr:port" and auth as "id:pw".
            mIumsApp.mDeviceInfo = new DeviceInfo();
            mIumsApp.mDeviceInfo.deviceName = mDevice;
            mIumsApp.mDeviceInfo.address = mDVRInfo.addr + ":" + mDVRInfo.port;
            mIumsApp.mDeviceInfo.auth = mDVRInfo.site_id + ":" + mDVRInfo.site_pw;
            mIumsApp.mUmscController = new UmscController(mDVRInfo.device_name, mIumsApp.mDeviceInfo, mContext);

            if (prog != null)
                prog.dismiss();
            prog = new ProgressDialog(ActDevices.this);
            prog.setTitle(getString(R.string.security_onoff));
            prog.setMessage(getResources().getString(R.string.WAIT));
            prog.setIndeterminate(true);
            // Cannot be cancelled by the user; only stopPushRegDialog closes it, after the worker
            // finishes.
            prog.setCancelable(false);
            prog.show();

            // Stops and joins any earlier thread of this same task object before starting a new
            // one; on a fresh task thread is null, so it returns at once.
            stop();
            thread = new Thread(this);
            thread.start();
        }

        public void stop() {
            if (thread == null)
                return;
            // Setting threadExit before interrupting makes onEvent drop events while the thread
            // winds down; join then waits for run to finish.
            threadExit = true;
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void run() {
            threadExit = false;

            if (mIumsApp.mUmscController.mControl == null) {
                mIumsApp.mUmscController.mControl = new UMSCControl();
            }

            // Closes any old session before opening a new one. Clearing the handlers and then
            // adding this task makes it the only receiver of UMSC events.
            mIumsApp.mUmscController.mControl.close();
            mIumsApp.mUmscController.mControl.open("nodecoder=true");

            mIumsApp.mUmscController.mControl.clearHandler();
            mIumsApp.mUmscController.mControl.addHandler(this);

            PrintLog.i(TAG, "PushEvent: connect ...");
            String IP_PORT[] = mIumsApp.mDeviceInfo.address.split(":");
            // The limit of 2 keeps colons inside the password: auth "admin:pa:ss" gives ID "admin"
            // and password "pa:ss".
            String ID_PW[] = mIumsApp.mDeviceInfo.auth.split(":", 2);

            String szIP = IP_PORT[0];
            String szPort = IP_PORT[1];
            String szID = ID_PW[0];
            String szPW = ID_PW[1];

            // The password is masked in the log.
            PrintLog.i(TAG, "data : " + szIP + " . " + szPort + " / " + szID + " / " + "****");
            mIumsApp.mUmscController.devicePushConfig(szIP, szPort, szID, szPW, mPhoneNumber, mRegistrationID, 65, mIumsApp.mOEM_Code);

            long wait_start_time = System.currentTimeMillis();
            // Polls every 300 ms until isConnected(0) is nonzero or 5000 ms pass, about 17 polls.
            // An interrupt is only logged and the loop goes on.
            while (mIumsApp.mUmscController.mControl.isConnected(0) == 0) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PrintLog.i(TAG, "Wait for connecting ...");
                if (System.currentTimeMillis() - wait_start_time > PUSH_TIMEOUT) {
                    PrintLog.i(TAG, "push connect timeout");
                    break;
                }
            }

            // After connecting, waits in 300 ms steps for onEvent to set completed. On timeout
            // task_status keeps whatever the callbacks last stored.
            if (mIumsApp.mUmscController.mControl.isConnected(0) != 0) {
                wait_start_time = System.currentTimeMillis();
                do {
                    if (completed == true) {
                        break;
                    }

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    PrintLog.i("push", TAG + "Wait for task completion ...");
                    if (System.currentTimeMillis() - wait_start_time > PUSH_TIMEOUT) {
                        break;
                    }

                } while (true);
            } else {
                /* 연결 실패 */
                task_status = Contants.TASK_STATUS_DVR_CONNECT_ERROR;
            }

            // The session is closed and threadExit set before the dialog message, so events that
            // arrive after the result is shown are ignored.
            mIumsApp.mUmscController.mControl.close();
            threadExit = true;

            //진행 표시 스톱
            stopPushRegDialog.sendEmptyMessage(0);
        }

        @Override
        public void onEvent(UMSCEvent event) {
            PrintLog.i(TAG, "onevent");
            if (threadExit)
                return;

            switch (event.what) {
                case UMSCConstants.EVENT_CONNECTED: /* 연결됨: 푸시 설정 요청 */
                    int ret = 0;
                    // A nonzero mCmd sends a register request; zero sends an on/off request with
                    // value 0. A negative return means the request failed, so completed ends the
                    // wait.
                    if (mCmd != 0)
                        ret = mIumsApp.mUmscController.mControl.pushEvent(UMSCConstants.PUSHEVENT_REGISTER, 1);
                    else {
                        ret = mIumsApp.mUmscController.mControl.pushEvent(UMSCConstants.PUSHEVENT_ONOFF, 0);
                    }
                    if (ret < 0) {
                        completed = true;
                        task_status = Contants.TASK_STATUS_DEF_ERROR;
                    }
                    break;

                case UMSCConstants.EVENT_PUSHEVENT: /* 연결 상태 응답: 하위 바이트는 상태, 상위 바이트는 서브 ID */
                    // Decodes param: 0x01FC gives sub ID 1 and status 0xFC = 252, which becomes -4
                    // after the sign fix below, so push is cleared for a missing device.
                    int nSubID = (event.param >> 8) & 0xFF;
                    int status = event.param & 0xFF;
                    if (status >= 128)
                        status -= 256;
                    switch (status) {
                        case 0:
                            // Status 0 with sub ID 0 is a successful registration. It formats the
                            // first 6 MAC bytes as 12 lowercase hex digits (byte 0x0A becomes
                            // "0a"), then stores the MAC and sets push to 1.
                            if (nSubID == 0) {
                                mIumsApp.mUmscController.mControl.getMACAddress(mac);
                                String stVal = "";
                                for (int i = 0; i < 6; i++) {
                                    stVal += Integer.toHexString((mac[i] >> 4) & 0x0F);
                                    stVal += Integer.toHexString((mac[i] >> 0) & 0x0F);
                                }
                                task_status = Contants.TASK_STATUS_REGIST_OK;
                                int retMac = mDbHandler.updateMac(mDVRInfo.device_name, stVal);
                                int retPush = mDbHandler.updatePush(mDVRInfo.device_name, 1);

                                // updateMac or updatePush returning -1 replaces the success status
                                // with TASK_STATUS_DEF_ERROR.
                                if (retMac == -1 || retPush == -1) {
                                    task_status = Contants.TASK_STATUS_DEF_ERROR;
                                }
                            } else {
                                // Status 0 with any nonzero sub ID means push was turned off, so
                                // the stored push flag becomes 0.
                                task_status = Contants.TASK_STATUS_PUSH_STOP_OK;
                                int retPush = mDbHandler.updatePush(mDVRInfo.device_name, 0);
                                if (retPush == -1) {
                                    task_status = Contants.TASK_STATUS_DEF_ERROR;
                                }
                            }
                            break;

                        case -4:
                            task_status = Contants.TASK_STATUS_PUSH_DVR_NO_EXIST;
                            // When the device is missing, only sub ID 1 also clears the stored
                            // push flag.
                            if (nSubID == 1) {
                                mDbHandler.updatePush(mDVRInfo.device_name, 0);
                            }
                            break;
                        case -3:
                            task_status = Contants.TASK_STATUS_PUSH_DVR_NO_PERMISSION;
                            break;
                        case -2:
                            task_status = Contants.TASK_STATUS_PUSH_DVR_PASS_ERR;
                            break;
                        case -1:
                            task_status = Contants.TASK_STATUS_PUSH_DVR_ID_ERR;
                            break;
                        default:
                            task_status = Contants.TASK_STATUS_DEF_ERROR;
                            break;
                    }
                    // Any push event reply, success or failure, ends run's wait.
                    completed = true;
                    break;
            }
        }
    }

    Handler stopPushRegDialog = new Handler() {
        public void handleMessage(Message msg) {
            // Does nothing if no progress dialog was ever created.
            if (prog == null)
                return;
            prog.dismiss();
            String msgTxt = "";
            // Any positive task_status counts as success: it logs the channel count and refreshes
            // the list without showing a dialog.
            if (task_status > 0) {
                PrintLog.i("push",TAG + "PUSH_TASK_OK...");
                PrintLog.m(TAG, "channel count : " + mIumsApp.mUmscController.mControl.getChannelCount());
                mListenerDevices.setRefreshPushEvent();
                return;
            }
            // Chooses the message for each failure code; any code without its own case gets
            // DEF_ERR.
            switch (task_status) {
                case Contants.TASK_STATUS_DVR_CONNECT_ERROR:
                    msgTxt = getResources().getString(R.string.TASK_STATUS_DVR_CONNECT_ERROR);
                    break;
                case Contants.TASK_STATUS_PUSH_DVR_NO_EXIST:
                    msgTxt = getResources().getString(R.string.TASK_STATUS_PUSH_DVR_NO_EXIST);
                    break;
                case Contants.TASK_STATUS_PUSH_DVR_NO_PERMISSION:
                    msgTxt = getResources().getString(R.string.TASK_STATUS_PUSH_DVR_NO_PERMISSION);
                    break;
                case Contants.TASK_STATUS_PUSH_DVR_PASS_ERR:
                    msgTxt = getResources().getString(R.string.CONNECT_STATUS_MSG_5);
                    break;
                case Contants.TASK_STATUS_PUSH_DVR_ID_ERR:
                    msgTxt = getResources().getString(R.string.CONNECT_STATUS_MSG_4);
                    break;
                default:
                    msgTxt = getResources().getString(R.string.DEF_ERR);
            }
            PrintLog.i("push",TAG + "PUSH_TASK_FAIL...");
            // The numeric status code is put before the message so it can be told apart on screen.
            msgTxt = "[Error:" + task_status + "] : " + msgTxt;

            errorDialog(msgTxt);
            // The list is refreshed after a failure too, so it shows the push state saved in the
            // database.
            mListenerDevices.setRefreshPushEvent();
        }
    };

    /**
     * Shows the message with one OK button; its listener is empty, so the button only dismisses
     * the dialog.
     */
    private void errorDialog(String msgTxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActDevices.this);

        builder.setMessage(msgTxt).setNeutralButton(getResources().getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}

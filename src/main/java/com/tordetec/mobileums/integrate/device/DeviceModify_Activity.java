/*
 * Loads one stored device row into editable boxes, checks the edits and writes them back, and can
 * run a one-off P2P login to test the entered details. onCreate wires the views and listeners and
 * styles the screen by the OEM app name, then getDeviceData fills the boxes and the hidden fields
 * from the database. onClick checks the input, builds the address, updates the device row found by
 * the original name, and inserts or renames its push row. Ticking the checkbox creates a
 * UMSCControl and calls deviceConnect; onEvent receives the outcome, closes the progress dialog
 * and disconnects. mIsLoadDirect decides whether a tick starts that test, and deviceDisconnect and
 * onDestroy release the control.
 */
package com.tordetec.mobileums.integrate.device;

import com.tordetec.libumsc.UMSCConstants;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.Device_Info;
import com.tordetec.mobileums.integrate.IUMSUIController;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableSetupPush;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Edit screen for one saved device, looked up by the name passed in DEVICE_NAME. Saving rewrites
 * that device's row and renames its push-settings row to match. Ticking the performance checkbox
 * opens a P2P login to check the entered details and read the channel count.
 */
public class DeviceModify_Activity extends ActBasis implements AdapterView.OnItemSelectedListener, View.OnClickListener,
                                                               CompoundButton.OnCheckedChangeListener, IUMSUIController, UMSCEventHandler {
    private static final String TAG = DeviceModify_Activity.class.getSimpleName();
    /**
     * Extra key read in onCreate. Its value is the stored name that is used both to find the
     * device row and to find its push row.
     */
    public static final String DEVICE_NAME = "device_name"; //
    public static final String EDIT_TYPE = "edit_type"; // Edit type (Modify/New)
    public static final String MODE_TYPE = "mode_type"; // Connection type
    public static final String SITE_ID = "site_id"; // RTSP -> User Name, P2P -> Access Code
    public static final String SITE_PW = "site_pw"; // RTSP -> Password, P2P -> Verify Code
    public static final String DDNS_ADDR = "ddns_addr"; // Spoco Player DDNS에서 사용
    public static final String ADDR = "addr"; // RTSP -> IP Address, P2P -> UID
    public static final String PORT = "port"; // RTSP -> Port, P2P -> Port
    public static final String CH = "ch"; // 최대 채널
    public static final String MAC = "mac"; // MAC address
    public static final String PUSH = "push"; // Push key info
    public static final String P2PMODE = "p2pmode"; // P2P mode: Cloud, Local ...
    public static final String NAME = "name";
    /**
     * Created by deviceConnect. onEvent dismisses it and sets it to null on success, on login
     * failure and on the second connect failure.
     */
    private ProgressDialog mProgressDialog;

    private DBHandler dbHandler;
    private Device_Info device_info;
    private Context mContext;

    private String mName;
    /**
     * Stays 0 until getDeviceData copies mode_type from the row. 0 selects IP/Domain and any other
     * value selects DDNS.
     */
    private int mModeType;
    private String mSiteId;
    private String mSitePw;
    private String mDdnsAddr;
    private String mAddr;
    private int mPort;
    private int mCh;
    /**
     * mMac, mPush, mCh, mP2pMode and mDdnsAddr have no input boxes. They are kept from the loaded
     * row so that onClick writes them back unchanged.
     */
    private String mMac;
    private int mPush;
    private int mP2pMode;
    private String mDeviceName;

    private ArrayList<TableDataDevice> mArrDevices;

    // UI Components
    private EditText et_device_Name;
    private EditText et_site_id;// 사이트 아이디
    private EditText et_site_passwd;// 사이트 비밀번호
    private EditText et_ddns_addr;
    private EditText et_ip_Addr;// 장치가 위치한 네트워크의 IP 주소 또는 DDNS URL 주소를 입력한다.
    private EditText et_port;// Port 값
    private Spinner modetype_deviceAdd;
    private CheckBox cb_perpomance_connection;
    private LinearLayout mdlayoutperformance;
    private RelativeLayout mTitlebar_Layout;
    private ImageButton titlebar_Btn_Modify;
    private ImageButton titlebar_Btn_Back;

    // UI Texts
    private TextView mTextviewModeType;
    private TextView mTextAdress;
    private TextView mTextDdns;

    /**
     * Spinner entries. Position 0 is IP/Domain and 1 is DDNS, which matches registerModeSelect and
     * the address choice in onClick, where 0 means IP and any other position means DDNS.
     */
    private String[] modeType_string = {"IP/Domain", "DDNS" };
    private String mOemAppName;

    private Intent mLaunchIntent;

    // RSTP / P2P 연결을 위한 주요 변수들
    // 카메라 장치 연결을 위한 정보들
    private UMSCControl mControl = null;
    /**
     * Passed to setEnabledChannelMask on each control created in onCheckedChanged.
     */
    private long mChannelMask = 0L;
    /**
     * Read only in deviceConnect to choose droplevel and mode. With values 1 or 2 it selects the
     * droplevel=0, mode=0 pair; with anything else it selects droplevel=1, mode=1.
     */
    private int mViewMode = 0;
    /**
     * Set from the control when a test login succeeds. onClick stores mCh, not this value.
     */
    private int mChannelCount = 0;

    /**
     * Counts EVENT_CONNECT_FAILED events during a test. The test is ended on the second failure,
     * not the first.
     */
    private int mFailCount = 0;
    private int mLoginFailCount = 0;

    private boolean mIsConnected = false;
    private int mNetworkStatus = 0;

    // P2P port 연결을 위한 변수
    private int mp2pPort = 0;

    /**
     * When true, ticking the performance box starts a test connection. getDeviceData sets it to
     * false before it restores a ticked box, so the restore does not connect. Any untick sets it
     * back to true.
     */
    private boolean mIsLoadDirect = true;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.devicemodify);

        mContext = this;

        mLaunchIntent = getIntent();
        // The launching intent must carry DEVICE_NAME. If the extras or the key are missing, this
        // throws NullPointerException and the screen never opens.
        mDeviceName = mLaunchIntent.getExtras().get(DEVICE_NAME).toString();

        // The name the screen was opened with stays in mDeviceName. It is the key for the later
        // database updates even if the user types a new name.
        mName = mDeviceName;

        // For specoplayer /////////////////////////////////////////////
        // Layout components
        mTextviewModeType = (TextView) findViewById(R.id.txtview0);
        mTextAdress = (TextView) findViewById(R.id.txtview2);
        mTextDdns = (TextView) findViewById(R.id.txtview6);
        // For specoplayer /////////////////////////////////////////////

        et_device_Name = (EditText) findViewById(R.id.et_dev_name);
        et_ddns_addr = (EditText) findViewById(R.id.et_ddns_addr);
        et_ip_Addr = (EditText) findViewById(R.id.et_ip_addr);
        et_port = (EditText) findViewById(R.id.et_port);
        et_site_id = (EditText) findViewById(R.id.et_site_id); // 사용자 아이디
        et_site_passwd = (EditText) findViewById(R.id.et_site_passwd); // 사용자 비밀번호

        mTitlebar_Layout = (RelativeLayout) findViewById(R.id.titlebar_layout);
        titlebar_Btn_Modify = (ImageButton) findViewById(R.id.titlebar_btn_modify);
        titlebar_Btn_Back = (ImageButton) findViewById(R.id.titlebar_btn_back);

        // Spinner -> Device 연결형식 선택 박스
        modetype_deviceAdd = (Spinner) findViewById(R.id.modetype_deviceAdd);

        cb_perpomance_connection = (CheckBox) findViewById(R.id.cb_perpomance_connection);
        mdlayoutperformance = (LinearLayout) findViewById(R.id.mdlayoutperformance);

        titlebar_Btn_Modify.setOnClickListener(this);
        titlebar_Btn_Back.setOnClickListener(this);

        BuildOEM oem = BuildOEM.getInstance();
        mOemAppName = oem.getAppName();

        // Each known app name gets its own title bar colour, and unknown names get the last
        // colour. specoplayer keeps the layout's title bar colour. Instead it shows the mode
        // spinner and the DDNS box and hides the performance row.
        if (mOemAppName.equals("mdviewer")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0x77, 0x09, 0x0A));
        } else if (mOemAppName.equals("nvrx")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0xB6, 0xD3, 0x72));
        } else if (mOemAppName.equals("armixviewer")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0xDB, 0x66, 0x30));
        } else if (mOemAppName.equals("wanmobileviewer")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0x5C, 0x61, 0x92));
        } else if (mOemAppName.equals("watchbot")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0x47, 0x7E, 0xC1));
        } else if (mOemAppName.equals("vdvrclient")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0x01, 0x2B, 0x39));
        } else if (mOemAppName.equals("specoplayer")) {
            mTextviewModeType.setVisibility(View.VISIBLE);
            modetype_deviceAdd.setVisibility(View.VISIBLE);

            mTextAdress.setText(getString(R.string.ADDRESS));

            mTextDdns.setVisibility(View.VISIBLE);
            et_ddns_addr.setVisibility(View.VISIBLE);
            mdlayoutperformance.setVisibility(View.GONE);

            // Only specoplayer gets an adapter and a selection listener. For the other apps the
            // spinner has no entries, so registerModeSelect is not reached through it.
            setSpinnerModeType();

        } else {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0x08, 0x1B, 0x6B));
        }

        // mModeType is still 0 here because the row has not been read yet, so this picks
        // IP/Domain. getDeviceData sets the selection again from the stored mode.
        if (mModeType == 0) {
            modetype_deviceAdd.setSelection(0);
        } else {
            modetype_deviceAdd.setSelection(1);
        }

        // Apart from mDeviceName, the fields used here are still unset at this point. For example
        // the port box shows "0" until getDeviceData overwrites it with the stored values.
        et_device_Name.setText(mDeviceName);
        et_ip_Addr.setText(mAddr);
        et_ddns_addr.setText(mDdnsAddr);
        et_port.setText(Integer.toString(mPort));
        et_site_id.setText(mSiteId);
        et_site_passwd.setText(mSitePw);

        // The listener is registered before the row is loaded, so getDeviceData's setChecked calls
        // reach onCheckedChanged. This is why getDeviceData sets mIsLoadDirect before it touches
        // the checkbox.
        cb_perpomance_connection.setOnCheckedChangeListener(this);

        getDeviceInfo();
    }

    private void getDeviceInfo() {
        PrintLog.m(TAG, "getDeviceInfo()");
        if (mDeviceName != null) {
            getDeviceData();
        }
    }

    /**
     * Copies the row named mDeviceName into the input boxes and into the fields that have no box.
     * It also restores the spinner and the performance checkbox.
     */
    private void getDeviceData() {
        PrintLog.m(TAG, "getDedeviceData");

        SQLiteDatabase db = DbQuery.getInstance(getApplicationContext()).getDb();

        TableDataDevice data = TableDataDevice.loadDataDeviceSelected(getApplicationContext(), db, mDeviceName);

        // The row of this name, or null when there is none.
        if (data != null) {
            et_device_Name.setText(data.device_name);
            // The IP field gets the stored addr value; the DDNS field gets it without the DDNS domain suffix.
            String ddnsSuffix = ".ddns.specoddns.net";
            if (data.addr != null && data.addr.endsWith(ddnsSuffix)) {
                et_ddns_addr.setText(data.addr.substring(0, data.addr.length() - ddnsSuffix.length()));
            } else {
                et_ddns_addr.setText(data.addr);
            }
            et_ip_Addr.setText(data.addr);
            et_port.setText(Integer.toString(data.port));
            et_site_id.setText(data.site_id);
            et_site_passwd.setText(data.site_pw);
            mMac = data.mac;
            mPush = data.push;
            mCh = data.ch;
            mP2pMode = data.p2pmode;
            // mDdnsAddr takes the row's ddns_addr column. It is not the stripped text shown in the
            // DDNS box.
            mDdnsAddr = data.ddns_addr;
            // The spinner was set before the row was read, so it is set again from the stored mode.
            mModeType = data.mode_type;
            modetype_deviceAdd.setSelection(mModeType == 0 ? 0 : 1);
            // A stored value of 0 leaves the box unticked and any other value ticks it.
            // mIsLoadDirect is assigned before setChecked, so when the listener fires it does not
            // open a connection.
            if (data.rtsp_connect_mode == 0) {
                mIsLoadDirect = true;
                cb_perpomance_connection.setChecked(false);
            } else {
                mIsLoadDirect = false;
                cb_perpomance_connection.setChecked(true);
            }
        } else {
            PrintLog.i(TAG, "data is null");
        }
    }

    /**
     * Fills the spinner from modeType_string and routes each selection to registerModeSelect
     * through onItemSelected.
     */
    private void setSpinnerModeType() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modeType_string);
        adapter.setDropDownViewResource(R.layout.spinner_text);
        modetype_deviceAdd.setAdapter(adapter);
        modetype_deviceAdd.setOnItemSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrintLog.m(TAG, "onDestory");
        // The handler that onCheckedChanged added is cleared before the control is closed. After
        // that, deviceDisconnect detaches the control and closes it again in the background.
        if (mControl != null) { // Added for live streaming
            mControl.clearHandler();
            mControl.close();
            deviceDisconnect();
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // The position is 0 or 1 from the two-entry adapter.
        registerModeSelect(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    // / DDNS 또는 IP/Domain 중 선택하기 위한 함수
    public void registerModeSelect(int mode) {
        // Only position 0 shows the IP/address row. Every other position swaps in the DDNS row, so
        // exactly one address input is visible.
        switch (mode) {
            case 0:
                mTextDdns.setVisibility(View.GONE);
                et_ddns_addr.setVisibility(View.GONE);

                mTextAdress.setVisibility(View.VISIBLE);
                et_ip_Addr.setVisibility(View.VISIBLE);

                break;

            default:

                mTextDdns.setVisibility(View.VISIBLE);
                et_ddns_addr.setVisibility(View.VISIBLE);

                mTextAdress.setVisibility(View.GONE);
                et_ip_Addr.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * The modify button validates and saves, then closes the screen. The back button closes the
     * screen without saving anything.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.titlebar_btn_modify:
                String deviceName = et_device_Name.getText().toString(); // Device 명
                String ipAddr = et_ip_Addr.getText().toString().trim(); // Ip address
                // Port 값
                int Port = 0;
                String siteUserID = et_site_id.getText().toString(); // Site id
                String siteUserPW = et_site_passwd.getText().toString(); // Site Password
                String ddns_addr = et_ddns_addr.getText().toString().trim(); // RalvivelPlayer ddns 사용
                String address;
                et_port.getText().toString().trim();
                int mode_type = modetype_deviceAdd.getSelectedItemPosition();

                // An empty port is rejected before parsing, so the parse below only sees non-empty
                // text.
                if (et_port.getText().toString().length() == 0) {
                    Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_3),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // / DB update 및 입력
                SQLiteDatabase db = DbQuery.getInstance(getApplicationContext()).getDb();

                try {
                    // Text that is not a whole number, or that lies outside the int range, throws
                    // NumberFormatException and shows ERR_6.
                    Port = Integer.parseInt(et_port.getText().toString());
                    // The first failing check wins, in this order: name, IP box, negative port,
                    // ID, password. The IP box must be filled whatever the spinner mode. A port of
                    // 0 passes.
                    if (deviceName.length() < 1) {
                        Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_1),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (ipAddr.length() < 1) {
                        Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_2),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Port < 0) {
                        Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_3),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (siteUserID.length() < 1) {
                        Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_4),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else if (siteUserPW.length() < 1) {
                        Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_5),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_6), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Example: in DDNS mode a box value "shop1" is saved as
                // "shop1.ddns.specoddns.net", which is the suffix that getDeviceData strips off
                // when the row is loaded.
                if (mOemAppName.equals("specoplayer")) {
                    if (mode_type == 0) {
                        address = ipAddr;
                    } else {
                        address = ddns_addr + ".ddns.specoddns.net";
                    }
                    int perfomance_test;
                    boolean check_performance = cb_perpomance_connection.isChecked();

                    // A ticked box is saved as 1 and an unticked box as 0.
                    if (check_performance == true) {
                        perfomance_test = 1;
                    } else {
                        perfomance_test = 0;
                    }

                    // The row is located by mDeviceName, the name this screen was opened with,
                    // because deviceName may be a new name. mMac and mPush are carried over
                    // from the loaded row.
                    TableDataDevice.updateDataDeviceModify(db, mDeviceName, deviceName, address, Port, siteUserID, siteUserPW, mCh, mMac, mPush, mP2pMode,
                            mDdnsAddr, mode_type, perfomance_test, mDeviceName);

                    // The empty list is replaced at once by the query result, which may be null.
                    // The check below handles both null and an empty list.
                    ArrayList<TableSetupPush> data_push = new ArrayList<TableSetupPush>();
                    data_push = TableSetupPush.loadDataPushSelected(mContext, db, mDeviceName);

                    TableSetupPush obj_push;

                    // With no push row under the old name, a row is inserted under the new name
                    // with all five values set to 0xFFFF. Otherwise the existing row is only
                    // renamed from mDeviceName to deviceName and keeps its values.
                    if (data_push == null || data_push.size() == 0) {
                        obj_push = new TableSetupPush(deviceName, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF);
                        TableSetupPush.insertPush(db, obj_push);
                    } else {
                        obj_push = new TableSetupPush(deviceName, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF);
                        TableSetupPush.updatePush(db, deviceName, mDeviceName);
                    }

                } else {
                    // Other apps save the IP box text as the address whatever the spinner
                    // position.
                    address = ipAddr;
                    int perfomance_test;
                    boolean check_performance = cb_perpomance_connection.isChecked();

                    if (check_performance == true) {
                        perfomance_test = 1;
                    } else {
                        perfomance_test = 0;
                    }

                    // This is the same update as in the specoplayer branch. It keys on mDeviceName
                    // and carries mMac and mPush over.
                    TableDataDevice.updateDataDeviceModify(db, mDeviceName, deviceName, address, Port, siteUserID, siteUserPW, mCh, mMac, mPush, mP2pMode,
                            mDdnsAddr, mode_type, perfomance_test, mDeviceName);

                    ArrayList<TableSetupPush> data_push = new ArrayList<TableSetupPush>();
                    data_push = TableSetupPush.loadDataPushSelected(mContext, db, mDeviceName);

                    TableSetupPush obj_push;

                    // This follows the same push-row rule as above: insert under the new name with
                    // 0xFFFF values when no row exists, otherwise rename the existing row.
                    if (data_push == null || data_push.size() == 0) {
                        obj_push = new TableSetupPush(deviceName, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF);
                        TableSetupPush.insertPush(db, obj_push);
                    } else {
                        obj_push = new TableSetupPush(deviceName, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF, 0xFFFF);
                        TableSetupPush.updatePush(db, deviceName, mDeviceName);
                    }
                }

                // Modify 완료 Toast display 후 액티비티 종료
                Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.EDIT_COMPLETE), Toast.LENGTH_SHORT).show();
                // The toast and finish run only after both database writes have been called.
                finish();

                break;
            case R.id.titlebar_btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Receives events from the control that onCheckedChanged registered. Dialogs are posted with
     * runOnUiThread so they are built on the UI thread whatever thread delivers the event.
     */
    @Override
    public void onEvent(final UMSCEvent event) {
        // Implement UMSC event handler

        switch (event.what) {
            // The first failure only increments the count. On the second failure (count 2) the
            // notice dialog is shown and the control is disconnected.
            case UMSCConstants.EVENT_CONNECT_FAILED: // State change
                mNetworkStatus = event.param;
                mIsConnected = false;
                mFailCount += 1;
                if (mFailCount == 2) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            connectFailed();
                        }
                    });

                    // mFailCount is reset to 0 only inside this block, that is, only when a
                    // progress dialog was still open.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                        mFailCount = 0;
                    }
                    mControl.disconnect();
                }
                break;
            // On success the checkbox stays ticked and no dialog is shown. Only the progress
            // dialog is closed.
            case UMSCConstants.EVENT_ESTABLISHED: // Login success
                mIsConnected = true;
                mChannelCount = mControl.getChannelCount();

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // 로그인 성공 및 채널 카운트를 가져온 뒤 연결을 끊는다.
                mControl.disconnect();

                break;

            // A rejected login shows the ID/password notice. Its OK button unticks the checkbox,
            // which re-arms mIsLoadDirect.
            case UMSCConstants.EVENT_LOGIN_FAILURE: { // Login failed
                runOnUiThread(new Runnable() {
                    public void run() {
                        connectErrorLoginFailed();
                    }
                });

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                mControl.disconnect();
            }
                break;
        }

    }

    /**
     * Only the performance checkbox is handled. A tick starts a test only while mIsLoadDirect is
     * true. An untick always sets mIsLoadDirect back to true, so the next tick tests again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.cb_perpomance_connection:

                if (isChecked) {
                    if (mIsLoadDirect) {
                        // Load direct
                        try {
                            // An earlier test control is detached from this handler and closed in
                            // the background before the new one takes its place.
                            if (mControl != null) {
                                mControl.clearHandler();
                                deviceDisconnect();
                            }
                            mControl = new UMSCControl();
                            mControl.close(); // Make control available
                            mControl.open("");
                            mControl.addHandler(this);
                            mControl.setEnabledChannelMask(mChannelMask);
                        } catch (Throwable thr) {
                            Toast.makeText(mContext, "Internal component error!", Toast.LENGTH_SHORT).show();

                            Log.i(TAG, "Cannot create UMSC control: " + thr.getMessage());

                            finish();
                            return;
                        }

                        // Validation runs after the control is created. On failure the box is
                        // unticked, which calls this method again with false and sets
                        // mIsLoadDirect to true.
                        boolean check = checkValidate();

                        if (check == true) {
                            deviceConnect();
                        } else {
                            cb_perpomance_connection.setChecked(false);
                        }

                    }
                } else {
                    mIsLoadDirect = true;
                }
                break;
        }

    }

    /**
     * Checks the fields the test connection needs and toasts the first problem found. Unlike
     * onClick it does not check the device name, and in specoplayer DDNS mode it checks the DDNS
     * box instead of the IP box.
     */
    private boolean checkValidate() {
        String ipAddr = et_ip_Addr.getText().toString().trim(); // Ip address

        int Port = 0;

        String siteUserID = et_site_id.getText().toString(); // Site id
        String siteUserPW = et_site_passwd.getText().toString(); // Site Password
        String ddns_addr = et_ddns_addr.getText().toString().trim(); // RalvivelPlayer ddns 사용

        int mode_type = modetype_deviceAdd.getSelectedItemPosition(); // spinner mode selection

        if (et_port.getText().toString().length() == 0) {
            Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_3), Toast.LENGTH_SHORT).show();
            return false;
        }
        // This parse is outside the try block below.
        Port = Integer.parseInt(et_port.getText().toString());

        try {
            // Order of checks: negative port gives ERR_3, then empty ID gives ERR_4, then empty
            // password gives ERR_5, then the address box for the current app and mode.
            if (Port < 0) {
                Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_3), Toast.LENGTH_SHORT).show();
                return false;
            } else if (siteUserID.length() < 1) {
                Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_4), Toast.LENGTH_SHORT).show();
                return false;
            } else if (siteUserPW.length() < 1) {
                Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_5), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (mOemAppName.equals("specoplayer")) {
                    if (mode_type == 0) {
                        if (ipAddr.length() < 1) {
                            Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_2),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        if (ddns_addr.length() < 1) {
                            Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_8),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else {
                    if (ipAddr.length() < 1) {
                        Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_2), Toast.LENGTH_SHORT)
                                .show();
                        return false;
                    }
                }
            }
        } catch (NumberFormatException e) {
            Toast.makeText(DeviceModify_Activity.this, getResources().getString(R.string.DEVICE_ADD_ERR_6), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;

    }
    /**
     * Connect selected device.
     */
    public void deviceConnect() {

        // Builds a semicolon-separated description from the input boxes and passes it to
        // mControl.connect. The outcome arrives later in onEvent.
        PrintLog.m(TAG, "deviceConnect");

        // The progress dialog is shown before the null check on mControl. onEvent is the code that
        // dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("please wait");
        mProgressDialog.show();
        if (mControl == null) {
            return;
        }

        int mode = 1;
        int droplevel;

        // With mViewMode at its initial 0, the default branch gives droplevel=1 and mode=1.
        switch (mViewMode) {
            case 1:
            case 2:
                droplevel = 0;
                mode = 0;
                break;
            default:
                droplevel = 1;
                break;
        }

        String ip = et_ip_Addr.getText().toString();

        // OEM APP NAME을 가져와서 해당 OEM APP NAME에 해당하는 OEM ID를 가져온다.
        BuildOEM oem = BuildOEM.getInstance();
        oem.getAppName();
        String OEMID = "0x0000";
        String mOemAppName = oem.getAppName();

        // The OEM id string is chosen by app name. Names not listed here keep "0x0000". This list
        // differs from the colour list in onCreate.
        if (mOemAppName.equals("mdviewer")) {
            OEMID = "0x000c";
        } else if (mOemAppName.equals("nvrx")) {
            OEMID = "0x0029";
        } else if (mOemAppName.equals("microcam")) {
            OEMID = "0x0024";
        } else if (mOemAppName.equals("vdvrclient")) {
            OEMID = "0x0028";
        } else if (mOemAppName.equals("specoplayer")) {
            OEMID = "0x0010";
        }

        // The test connects to the entered port plus 2. For example 9000 gives 9002, and an empty
        // box gives 0.
        if (et_port.getText().toString().length() == 0) {
            mp2pPort = 0;
        } else {
            mp2pPort = Integer.parseInt(et_port.getText().toString()) + 2;
        }

        // Copy the P2P configuration from assets to the cache directory
        File conf = new File(getCacheDir(), "p2p.conf");
        // The bundled p2p.conf is copied into the cache directory on every attempt. If the copy
        // fails, only a warning is logged and the cache path is still passed in the config string.
        try {
            InputStream is = getAssets().open("p2p.conf");
            OutputStream os = new FileOutputStream(conf);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            is.close();
            os.close();
        } catch (IOException ioe) {
            Log.w(TAG, "No P2P configuration!");
        }

        String p2pConfig = "loglevel=3;cluster=production;config=" + conf.getPath() + ";";

        // This replaces the earlier ip value. Example: box "ABC123" with port 9000 gives
        // "ABC123:9002".
        ip = et_ip_Addr.getText().toString() + ":" + Integer.toString(mp2pPort);

        String auth = et_site_id.getText().toString() + ":" + et_site_passwd.getText().toString();
        int r = 0;
        String description = "";

        description = "autologin=true;reconnect=true";
        description += ";droplevel=" + droplevel;
        description += ";protocol=P2P";
        description += ";mode=" + mode;
        description += ";oem=" + OEMID;
        description += ";address=" + ip;
        description += ";auth=" + auth;
        description += ";relay=3;" + p2pConfig;
        // Example string:
        // "autologin=true;reconnect=true;droplevel=1;protocol=P2P;mode=1;oem=0x0000;address=ABC123:9002;auth=id:pw;relay=3;loglevel=3;cluster=production;config=<cache>/p2p.conf;".
        // The log line below replaces auth with ***.
        r = mControl.connect(description);
        Log.i(TAG,
                "DESCRIPTION: autologin=true;reconnect=true" + ";droplevel=" + droplevel + ";protocol=P2P;mode=" + mode + ";oem=" + OEMID + ";address="
                        + ip + ";auth=***" + ";relay=3;" + p2pConfig);

        // A nonzero return from connect closes the whole screen, not just the test.
        if (r != 0) {
            finish();
        }
    }

    /**
     * Builds the ID/password notice. Pressing OK unticks the performance box so the next tick runs
     * a new test. Nothing is shown once the activity is finishing.
     */
    private void connectErrorLoginFailed() {
        String message;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        message = getResources().getString(R.string.CHECK_ID_PW);

        builder.setTitle(getResources().getString(R.string.notice)).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        cb_perpomance_connection.setChecked(false);
                    }
                });
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Same dialog flow as connectErrorLoginFailed, but it shows the connection-check message after
     * the second connect failure.
     */
    private void connectFailed() {

        String message;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        message = getResources().getString(R.string.CHECK_RTSP_P2P);

        builder.setTitle(getResources().getString(R.string.notice)).setMessage(message)
                .setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        cb_perpomance_connection.setChecked(false);
                    }
                });
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Clears mControl on the calling thread, so code that checks mControl sees no control from
     * here on. Meanwhile the captured reference is closed, and the elapsed time logged, off the
     * calling thread in an AsyncTask.
     */
    private void deviceDisconnect() {
        if (mControl != null) {
            final UMSCControl control = mControl; // Reference control thread
            mControl = null; // Remove from main thread
            (new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    long timeStop, timeStart = System.currentTimeMillis();

                    Log.i(TAG, "Closing control ...");
                    control.close();

                    timeStop = System.currentTimeMillis();
                    Log.i(TAG, "Control closed (" + (timeStop - timeStart) + " ms elapsed).");

                    return null;
                }
            }).execute();
        }
    }

    /**
     * The IUMSUIController members are implemented as no-ops.
     */
    @Override
    public void setMicButtonState(boolean state) {

    }

    @Override
    public void setAudioMute(boolean bMute) {

    }

    /**
     * Returns null even while a test control is open in mControl.
     */
    @Override
    public UMSCControl getControl() {
        return null;
    }

}

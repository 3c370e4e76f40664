/*
 * Lets the user choose how to open one recorder-type device: live view, playback, or an extra log
 * mode for one app name; all channels or up to 16 picked by toggle buttons; a 4, 9 or 16 split
 * layout; and a P2P connection mode. onCreate binds the views and toggles, then onResume reads the
 * device from the inherited mIumsApp.mDeviceInfo, fills the labels and calls setSpinnerLayout,
 * which reads the saved P2P mode from the device database or sets RTSP or direct-TCP mode. The
 * select button checks microphone permission, fills a default channel choice if none is made, and
 * warns on cellular data. nextActivity then writes the P2P mode back to the database, copies every
 * choice into mIumsApp.mDeviceInfo and starts LiveView or CalendarActivity. Public static flags
 * and SelectedDeviceInfo.ch carry some choices outside this class.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.calendar.CalendarActivity;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.SharePref;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.net.NetworkStatusCheck;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChannelSelect extends ActBasis implements View.OnClickListener, DatePicker.OnDateChangedListener, CompoundButton.OnCheckedChangeListener {
    
    private static final String TAG = ChannelSelect.class.getSimpleName();
    
    private TextView tv_Device;
    private TextView tv_Ip;
    private TextView lb_Port;
    private TextView tv_Port;
    private TextView tv_id;
    private TextView tv_password;
    private TextView tv_Select_ch;
    private TextView tv_select_split;
    private TextView mP2pConnModeTextView;
    private Spinner sp_playtype;
    private Spinner sp_chtype;
    private Spinner mP2pConnModeSpinner;
    private Spinner mSplitMode;
    private ImageButton btn_select;
    private Dialog datePickerDialog;
    private Dialog timePickerDialog;
    private CheckBox mTenMinCheck;
    private CheckBox mMainStreamCheck;
    private CheckBox mVoMergeCheck;
    private LinearLayout mLayoutChannel1_4;
    private LinearLayout mLayoutChannel5_8;
    private LinearLayout mLayoutChannel9_12;
    private LinearLayout mLayoutChannel13_16;
    private Dialog remotelogDialog;

    private LinearLayout toggle_parent;
    /**
     * One toggle per channel, built in setChannelCount with mChannelCount entries; index i is
     * channel i+1, bit i in getSelectedChannelMask and slot i in SelectedDeviceInfo.ch.
     */
    private ToggleButton[] tg;

    private NetworkStatusCheck netStatus;
    
    private ChannelSelectXMLMgr mChannelSelectXMLMgr;
    
    private Handler mUiHandler;

    public static final int DATEPICKER_DIALOG = 0;
    public static final int TIMEPICKER_DIALOG = 1;
    public static final int LOG_SEARCH_OPTION = 2;

    /**
     * These match the first two positions of sp_playtype; position 2, the log mode, has no
     * constant and is stored as the plain number 2 in playModeSelect.
     */
    public static final int PLAYTYPE_LIVEVIEW = 0;
    public static final int PLAYTYPE_PLAYBACK = 1;
    int init_count = 0;
    /**
     * When non-null it is closed in onStop, but only while mIsConnected is false, and in
     * setDestory, which also clears the field.
     */
    private UMSCControl mControl = null;
    private boolean mIsCellNetwork;
    /**
     * Set to true in setSpinnerLayout when the package name contains "one"; it caps the number of
     * selectable toggles at one and changes the default pick in setPlaybackLiveAndPlayback.
     */
    public static boolean ONE_CHANNEL_MODE;
    private String mOEM_Code;
    private String mOemAppName;
    private BuildOEM mBuildOem;

    private static final String SAVE_P2P_MODE = "SAVE_P2P_MODE";
    
    /**
     * Public static copies of the checkbox and mode choices, refreshed in sp_select, nextActivity,
     * saveCheckBoxValue and onResume.
     */
    public static boolean mIsTenMinCheck;
    public static boolean mIsMainStreamCheck;
    public static boolean mIsPlaybackMode;
    /**
     * Extra keys written by getIntent.
     */
    static private final String EXTRAS_DEVICE = "device";
    static private final String EXTRAS_PROTOCOL = "protocol";
    static private final String EXTRAS_ADDRESS = "address";
    static private final String EXTRAS_AUTHENTICATION = "authinfo";

    /**
     * Rows for this device name and host, loaded only by getP2PConnectMode; stays null until that
     * runs, and nextActivity writes the first row back with the current P2P mode.
     */
    private ArrayList<TableDataDevice> arrDevice;
    private long mHeapSize = 0;
    
    /**
     * Most toggles that may be checked before toggleClick disables the rest; starts at 4, becomes
     * 16 for live view and 1 in one-channel mode.
     */
    private int toggle_select_length = 4;
    public int mYear,mMonth,mDay,mHour,mMinute;
    private Calendar mCalDateTime = Calendar.getInstance();
    private Calendar mCompareTime = Calendar.getInstance();
    
    /**
     * Position of sp_playtype: 0 live, 1 playback, 2 log mode; copied into mDeviceInfo.mode.
     */
    private int playModeSelect = PLAYTYPE_LIVEVIEW;
    /**
     * Device name, address ("host:port"), auth ("id:password") and protocol, re-read from
     * mIumsApp.mDeviceInfo at every onResume.
     */
    private String mDevice = null;
    private String mProtocol = null;
    private String mAddress = null;
    private String mAuthentication = null;
    /**
     * One of the Contants P2PCONN_MODE_* values, set by mP2pConnModeListener or by
     * getRtspConnectMode.
     */
    private int mP2pConnMode = 0;
    /**
     * Split layout of 4, 9 or 16 views, set from the split spinner or from the number of checked
     * toggles.
     */
    private int mSelectSplitMode;
    private boolean mIsTcpDirect = false;
    
    private long mDlsEndTime = 0;
    /**
     * Device name with each single quote doubled, the escaping SQL string literals use, e.g. A'B
     * becomes A''B; passed to the device table lookups and update.
     */
    private String mConvertDevices = "";
    
    /**
     * setChannelCount reads one view id per channel from a 16-entry array, so this count must not
     * exceed 16.
     */
    private int mChannelCount = 16;
    
    /**
     * 1 while the merge checkbox is checked, else 0; in nextActivity a value of 1 forces a 16-view
     * split for live and playback.
     */
    public static int mIsVoMerge;
    /**
     * Binds the toggle views and gives all of them the same toggleClick listener. It is called
     * from onCreate on the main thread, where runOnUiThread runs the Runnable at once, so tg is
     * ready before onResume and the spinner listeners touch it.
     */
    private void setChannelCount() {
        
        PrintLog.m(TAG, "setChannelCount");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int nToggles[] = { R.id.ch1, R.id.ch2, R.id.ch3, R.id.ch4, R.id.ch5, R.id.ch6, R.id.ch7, R.id.ch8, R.id.ch9, R.id.ch10, R.id.ch11, R.id.ch12,
                        R.id.ch13, R.id.ch14, R.id.ch15, R.id.ch16 };

                // The array is rebuilt here, so any earlier references to toggles are dropped.
                tg = new ToggleButton[mChannelCount];

                for (int i = 0; i < mChannelCount; i++) {
                    tg[i] = (ToggleButton) findViewById(nToggles[i]);
                    tg[i].setOnClickListener(toggleClick);
                }

                // Row visibility must follow the array setup, since both depend on mChannelCount.
                setChannelToggleArea();
            }
        });
    }
    
    private boolean mIsConnected = false;
    private int mNetworkStatus = 0;
    private int mFailCount = 0;
    private int mLoginFailCount = 0;
    

    /**
     * 채널 선택영역을 설정한다
     */
    private void setChannelToggleArea() {

        // Each layout row holds four toggles, so 4 channels shows one row, 8 shows two and 16
        // shows all four; 32 also shows the same four rows, and any other count leaves visibility
        // unchanged.
        if (mChannelCount == 4) {
            mLayoutChannel1_4.setVisibility(View.VISIBLE);
            mLayoutChannel5_8.setVisibility(View.GONE);
            mLayoutChannel9_12.setVisibility(View.GONE);
            mLayoutChannel13_16.setVisibility(View.GONE);

        } else if (mChannelCount == 8) {
            mLayoutChannel1_4.setVisibility(View.VISIBLE);
            mLayoutChannel5_8.setVisibility(View.VISIBLE);
            mLayoutChannel9_12.setVisibility(View.GONE);
            mLayoutChannel13_16.setVisibility(View.GONE);

        } else if (mChannelCount == 16) {
            mLayoutChannel1_4.setVisibility(View.VISIBLE);
            mLayoutChannel5_8.setVisibility(View.VISIBLE);
            mLayoutChannel9_12.setVisibility(View.VISIBLE);
            mLayoutChannel13_16.setVisibility(View.VISIBLE);

        } else if (mChannelCount == 32) {
            mLayoutChannel1_4.setVisibility(View.VISIBLE);
            mLayoutChannel5_8.setVisibility(View.VISIBLE);
            mLayoutChannel9_12.setVisibility(View.VISIBLE);
            mLayoutChannel13_16.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Builds an explicit intent for this screen carrying device name, protocol, address and auth
     * under the EXTRAS_* keys.
     */
    public static Intent getIntent(Context context, String name, String protocol, String url, String auth) {
        Intent intent = new Intent(context, ChannelSelect.class);
        intent.putExtra(EXTRAS_DEVICE, name);
        intent.putExtra(EXTRAS_PROTOCOL, protocol);
        intent.putExtra(EXTRAS_ADDRESS, url);
        intent.putExtra(EXTRAS_AUTHENTICATION, auth);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The no-title feature is requested before setContentView, since Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.channelselect);
        
        mChannelSelectXMLMgr = new ChannelSelectXMLMgr(this);
        mTenMinCheck = (CheckBox) findViewById(R.id.check_tenminute);
        mMainStreamCheck = (CheckBox) findViewById(R.id.check_mainstream);
        mVoMergeCheck = (CheckBox) findViewById(R.id.check_vomerge);

        tv_Device = (TextView) findViewById(R.id.tv_device);
        tv_Ip = (TextView) findViewById(R.id.tv_ip);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_Port = (TextView) findViewById(R.id.tv_port);
        tv_password = (TextView) findViewById(R.id.tv_pass);
        lb_Port = (TextView) findViewById(R.id.txtview3);
        tv_Select_ch = (TextView) findViewById(R.id.tv_select_ch);
        tv_select_split = (TextView) findViewById(R.id.tv_select_split_mode);
        sp_playtype = (Spinner) findViewById(R.id.SP_PLAYTYPE);
        sp_chtype = (Spinner) findViewById(R.id.SP_CHTYPE);
        toggle_parent = (LinearLayout) findViewById(R.id.PANEL_CHANNEL_SELETER);
        mP2pConnModeTextView = (TextView) findViewById(R.id.tv_select_p2pconn_mode);
        mP2pConnModeSpinner = (Spinner) findViewById(R.id.SP_P2PCONN_MODE);
        mSplitMode = (Spinner) findViewById(R.id.SP_SPLIT_MODE);
        btn_select = (ImageButton) findViewById(R.id.btn_slt_ch);

        mLayoutChannel5_8 = (LinearLayout) findViewById(R.id.layoutChannel5_8);
        mLayoutChannel1_4 = (LinearLayout) findViewById(R.id.layoutChannel1_4);
        mLayoutChannel9_12 = (LinearLayout) findViewById(R.id.layoutChannel9_12);
        mLayoutChannel13_16 = (LinearLayout) findViewById(R.id.layoutChannel13_16);
        
        mBuildOem = BuildOEM.getInstance();
        
        // Bundle에 저장된 APP NAME을 복원하여 OEMNAME 변수에 저장함
        if (savedInstanceState != null) {
            Bundle data = savedInstanceState.getBundle("BUNDLE_OEM_APP_NAME");
            mOemAppName = data.getString("OEM_APP_NAME");
            mBuildOem.setAppName(mOemAppName);
        }
        
        mVoMergeCheck.setOnCheckedChangeListener(this);
        
        setChannelCount();
    }
    
    // chtype 선택
    AdapterView.OnItemSelectedListener ch_select = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            if (arg2 == 0) {
                toggle_parent.setVisibility(View.GONE);
                tv_select_split.setVisibility(View.VISIBLE);
                mSplitMode.setVisibility(View.VISIBLE);
            } else if (arg2 == 1) {
                toggle_parent.setVisibility(View.VISIBLE);
                tv_select_split.setVisibility(View.GONE);
                mSplitMode.setVisibility(View.GONE);
                tg[0].setChecked(true);
                tg[0].setEnabled(false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    
    /**
     * Each change of play type first clears and enables every toggle, then applies the mode's
     * limits. Live allows 16 toggles (1 in one-channel mode) and both checkboxes. Playback keeps
     * the current limit unless in one-channel mode and disables the main-stream box. Log mode
     * disables the channel-type and split spinners, all toggles and both checkboxes.
     */
    AdapterView.OnItemSelectedListener sp_select = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            for (int i = 0; i < tg.length; i++) {
                tg[i].setChecked(false);
                tg[i].setEnabled(true);
            }

            if (arg2 == 0) {
                toggle_select_length = 16;
                if (ONE_CHANNEL_MODE) {
                    toggle_select_length = 1;
                }
                playModeSelect = 0;
                mIsPlaybackMode = false;
                sp_chtype.setEnabled(true);
                mSplitMode.setEnabled(true);
                for(int i = 0; i < mChannelCount ; i++) {
                    tg[i].setEnabled(true);
                }

                mTenMinCheck.setEnabled(true);
                mMainStreamCheck.setEnabled(true);
            }
            
            // toggle_select_length is not reset here, so it keeps whatever live mode or the
            // initial value of 4 left behind.
            if (arg2 == 1) {
                PrintLog.i(TAG, "onItemSelected mHeapsize : " + mHeapSize);
                
                if (ONE_CHANNEL_MODE) {
                    toggle_select_length = 1;
                }
                playModeSelect = 1;
                mIsPlaybackMode = true;
                sp_chtype.setEnabled(true);
                mSplitMode.setEnabled(true);
                
                for(int i = 0; i < mChannelCount ; i++) {
                    tg[i].setEnabled(true);
                }
                
                mTenMinCheck.setEnabled(true);
                mMainStreamCheck.setEnabled(false);
            }
            
            if (arg2 == 2) {
                playModeSelect = 2;
                mIsPlaybackMode = true;
                sp_chtype.setEnabled(false);
                mSplitMode.setEnabled(false);
                
                for(int i = 0; i < mChannelCount ; i++) {
                    tg[i].setEnabled(false);
                }

                mTenMinCheck.setEnabled(false);
                mMainStreamCheck.setEnabled(false);
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    /**
     * Positions follow the labels "4", "9", "16" added in setSpinnerLayout; any position past 1
     * maps to 16.
     */
    AdapterView.OnItemSelectedListener split_select = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            if (arg2 == 0) {
                mSelectSplitMode = 4;
            } else if (arg2 == 1) {
                mSelectSplitMode = 9;
            } else {
                mSelectSplitMode = 16;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * Position 0 is hole punching and 1 is relay, matching the string order in setSpinnerLayout.
     */
    AdapterView.OnItemSelectedListener mP2pConnModeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            if (arg2 == 0) {
                mP2pConnMode = Contants.P2PCONN_MODE_NONE;
            } else if (arg2 == 1) {
                mP2pConnMode = Contants.P2PCONN_MODE_RELAY;
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    /**
     * Counts checked toggles, which also mirrors them into SelectedDeviceInfo.ch, and locks the
     * rest once the limit is reached. With a limit of 4, a fourth check gives a count of 4, above
     * 3, so every unchecked toggle is disabled; unchecking one drops the count to 3 and re-enables
     * all.
     */
    View.OnClickListener toggleClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int selectedCount = getSeletedNumberOfChannels();

            // 선택 가능한 채널 수에 도달하면 선택되지 않은 채널을 비활성화
            if (selectedCount > toggle_select_length - 1) {
                for (int i = 0; i < tg.length; i++) {
                    if (!tg[i].isChecked()) {
                        tg[i].setEnabled(false);
                    } else {
                        tg[i].setEnabled(true);
                    }
                }
            } else {
                for (int i = 0; i < tg.length; i++) {
                    tg[i].setEnabled(true);
                }
            }

            // Channel 1 is forced after the loops, since those loops would otherwise re-enable it.
            tg[0].setChecked(true);
            tg[0].setEnabled(false);

            // Split follows the count taken before channel 1 was forced: 1 to 4 gives 4, 5 to 9
            // gives 9, 10 to 16 gives 16; a count of 0 leaves the previous split.
            if (selectedCount >= 1 && selectedCount <= 4) {
                mSelectSplitMode = 4;
            } else if (selectedCount >= 5 && selectedCount <= 9) {
                mSelectSplitMode = 9;
            } else if (selectedCount >= 10 && selectedCount <= 16) {
                mSelectSplitMode = 16;
            }
        }
    };
    /**
     *  SpinnerView 설정
     */
    private void setSpinnerLayout() {
        
        // Needs mProtocol, mDevice and mAddress already set by onResume, since it branches on the
        // protocol and the connect-mode getters read the other two.
        String[] text = new String[2];
        ArrayList<String> playtype = new ArrayList<String>();
        
        text[0] = getResources().getString(R.string.LIVEVIEW);
        text[1] = getResources().getString(R.string.PLAYBACK);
        
        for (String s : text) {
            playtype.add(s);
        }

        // Only this app name gets the third, log-mode play type, and the main-stream box is hidden
        // for it.
        if (mOemAppName.equals("specoplayer")) {
            playtype.add(getResources().getString(R.string.LOG_MODE));
            mMainStreamCheck.setVisibility(View.GONE);
        }
        
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, playtype.toArray());
        adapter.setDropDownViewResource(R.layout.spinner_text);
        sp_playtype.setAdapter(adapter);
        sp_playtype.setOnItemSelectedListener(sp_select);

        ArrayList<String> selecttype = new ArrayList<String>();
        selecttype.add(getResources().getString(R.string.ALL_CH));
        selecttype.add(getResources().getString(R.string.SELECT_CH));

        ArrayAdapter<Object> adapter2 = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, selecttype.toArray());
        adapter2.setDropDownViewResource(R.layout.spinner_text);
        sp_chtype.setAdapter(adapter2);
        sp_chtype.setOnItemSelectedListener(ch_select);

        ArrayList<String> splitMode = new ArrayList<String>();
        splitMode.add(Integer.toString(4));
        splitMode.add(Integer.toString(9));
        splitMode.add(Integer.toString(16));

        ArrayAdapter<Object> adapter3 = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, splitMode.toArray());
        adapter3.setDropDownViewResource(R.layout.spinner_text);
        mSplitMode.setAdapter(adapter3);
        mSplitMode.setOnItemSelectedListener(split_select);

        ArrayList<String> p2pConnModes = new ArrayList<String>();
        p2pConnModes.add(getResources().getString(R.string.P2P_HOLEPUNCH));
        p2pConnModes.add(getResources().getString(R.string.P2P_RELAY));

        ArrayAdapter<Object> adapterP2pConnMode = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, p2pConnModes.toArray());
        adapterP2pConnMode.setDropDownViewResource(R.layout.spinner_text);
        mP2pConnModeSpinner.setAdapter(adapterP2pConnMode);
        mP2pConnModeSpinner.setOnItemSelectedListener(mP2pConnModeListener);

        // Non-P2P devices hide the P2P widgets and get RTSP or direct-TCP settings; P2P devices
        // restore their stored mode from the database.
        if (!mProtocol.equals("P2P")){
            mP2pConnModeTextView.setVisibility(View.GONE);
            mP2pConnModeSpinner.setVisibility(View.GONE);
            
            getRtspConnectMode();
        }else{
            getP2PConnectMode();
        }
        
        // Any package name containing the substring "one" turns on one-channel mode.
        if (getPackageName().indexOf("one") != -1) {
            ONE_CHANNEL_MODE = true;
        }
        
        if(init_count > 0) {
        }
    }
    
    /**
     * P2P 모드를 가져옵니다 
     */
    private void getP2PConnectMode() {
        
        // Quotes are doubled before the name reaches the database lookup.
        if (mDevice.contains("'")) {
            mConvertDevices = mDevice.replaceAll("'", "''");
        } else {
            mConvertDevices = mDevice;
        }
        
        SQLiteDatabase itemDB = DbQuery.getInstance(this).getDb();
        String[] address = mAddress.split(":");
        String host = address[0];

        int mode = 0;
        arrDevice = TableDataDevice.loadDataDeviceSelected(this, itemDB, mConvertDevices, host);
        
        // With no matching row the mode is 0; only the first row's mode is used.
        if (arrDevice.size() != 0)
            mode = arrDevice.get(0).p2pmode;
        else
            mode = 0;

        // A stored mode other than NONE or RELAY leaves the spinner on its current item.
        if (mode == Contants.P2PCONN_MODE_NONE) {
            mP2pConnModeSpinner.setSelection(0);
        } else if (mode == Contants.P2PCONN_MODE_RELAY) {
            mP2pConnModeSpinner.setSelection(1);
        }
    }

    
    /**
     *  rtsp 연결 모드를 가져옵니다
     */
    private void getRtspConnectMode() {
        
        PrintLog.m(TAG, "getRtspConnectMode");
        
        if (mDevice.contains("'")) {
            mConvertDevices = mDevice.replaceAll("'", "''");
        } else {
            mConvertDevices = mDevice;
        }
        
        DbQuery.getInstance(this).getDb();
        String[] address = mAddress.split(":");
        String host = address[0];
        // The address must have a numeric port after the colon, or this parse throws.
        int port = Integer.parseInt(address[1]); 
        
        if(mIsTcpDirect) {
            mMainStreamCheck.setVisibility(View.GONE);
            mProtocol = "P2P";
            mP2pConnMode = Contants.P2PCONN_MODE_TCP_DIRECT;
            port+=2;
            mAddress = host + ":"+ Integer.toString(port);
            
        } else {
            mMainStreamCheck.setVisibility(View.VISIBLE);
            PrintLog.i(TAG, "rtsp");
            mProtocol = "rtsp";
            mP2pConnMode = Contants.P2PCONN_MODE_NONE;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // APP NAME을 액티비티 Recycle대비 Bundle에 저장
        Bundle data = new Bundle();
        // Key names here must match those read back in onCreate.
        data.putString("OEM_APP_NAME", mOemAppName);
        outState.putBundle("BUNDLE_OEM_APP_NAME", data);
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
        
        PrintLog.m(TAG, "onresume");
        
        // mIumsApp is inherited; without it there is no device to show, so the screen closes.
        if(mIumsApp != null) {
            mDevice = mIumsApp.mDeviceInfo.deviceName;
            mAddress = mIumsApp.mDeviceInfo.address;
            mAuthentication = mIumsApp.mDeviceInfo.auth;
            mProtocol = mIumsApp.mDeviceInfo.protocol;
            mIsTcpDirect = mIumsApp.mDeviceInfo.mIsDirectTcp; 
        } else {
            finish();
            return;
        }
        
        // OemAppName 세팅
        mOemAppName = mBuildOem.getAppName();

        PrintLog.d(TAG, "ChannelSelect OEM name: " + mOemAppName);

        // 고객사별 OEM 코드 설정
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

        // For this app name, when the stored cellular-data setting is off and the phone is on
        // cellular data, the alert is shown and the rest of the setup is skipped; the alert's
        // button then closes the screen.
        if (mOemAppName.equals("specoplayer")) {

            mIsCellNetwork = SharePref.getSharedValue("isNetworkConnected", false);

            if (!mIsCellNetwork && is3g()) {
                alertCheckCellNetwork();
                return;
            }
        }
        
        if (mAddress == null || mAddress.length() == 0) {
            finish();
            return;
        }

        tv_Device.setText(mDevice);

        // The port is kept only when the part after the colon parses to a number above zero; break
        // leaves the single-pass do/while, and a failed parse is swallowed. "host:0" or "host:abc"
        // both show "-".
        String[] url = mAddress.split(":");
        tv_Ip.setText(url[0]);

        String port = null;
        do {
            if (url.length > 1) {
                try {
                    if (Integer.parseInt(url[1]) > 0) {
                        port = url[1];
                        break;
                    }
                } catch (NumberFormatException e) {
                }
            }
        } while (false);

        tv_Port.setText(port != null ? port : "-");

        // A host with no dot, such as a bare identifier, and no valid port hides the port label
        // and value.
        if (url[0].indexOf('.') == -1 && port == null && lb_Port != null && tv_Port != null) {
            lb_Port.setVisibility(View.GONE);
            tv_Port.setVisibility(View.GONE);
        } else {
            lb_Port.setVisibility(View.VISIBLE);
            tv_Port.setVisibility(View.VISIBLE);
        }

        // The auth string is read as id:password. Without a colon the password is empty.
        String[] userinfo = mAuthentication.split(":", 2);
        tv_id.setText(userinfo[0]);

        String password = "";
        if (userinfo.length > 1) {
            password = userinfo[1];
        }
        tv_password.setText(password);
        btn_select.setOnClickListener(this);
        
        setSpinnerLayout();

        // This app name is fixed to chosen-channel mode, and the chooser is hidden so it cannot be
        // switched back.
        if (mOemAppName.equals("nvrx")) {
            sp_chtype.setSelection(1);
            tv_Select_ch.setVisibility(View.GONE);
            sp_chtype.setVisibility(View.GONE);
        }
        
        if (mOemAppName.equals("mgate")) {
            mMainStreamCheck.setVisibility(View.GONE);
        } else {
            if (!mOemAppName.equals("nvrx")) {
                tv_Select_ch.setVisibility(View.VISIBLE);
                sp_chtype.setVisibility(View.VISIBLE);
            }

            // Toggle visibility is matched to the channel type currently selected, since the
            // spinner listener may not have run yet.
            if (sp_chtype.getSelectedItemPosition() == 0) {
                toggle_parent.setVisibility(View.GONE);
            } else if (sp_chtype.getSelectedItemPosition() == 1) {
                toggle_parent.setVisibility(View.VISIBLE);
            }
        }

        netStatus = new NetworkStatusCheck(this);
        // Each return to this screen resets full-screen mode in the shared device info.
        SelectedDeviceInfo.fullscreenMode = false;
        if(mChannelSelectXMLMgr == null) {
            mChannelSelectXMLMgr = new ChannelSelectXMLMgr(this);
        }
        
        if(mTenMinCheck != null && mChannelSelectXMLMgr != null) {
            PrintLog.i(TAG, "onresume seleltxml not null");
            // The ten-minute choice is restored from ChannelSelectXMLMgr's stored option and
            // mirrored into the static flag.
            mTenMinCheck.setChecked(mChannelSelectXMLMgr.loadXML_3GCheckerOption());
            mIsTenMinCheck = mTenMinCheck.isChecked();
        } else {
            PrintLog.i(TAG, "onresume seleltxml null");
            mIsTenMinCheck = false;
        }

        // Package names containing "sc" hide the ten-minute box; INVISIBLE keeps its space in the
        // layout.
        if (getPackageName().indexOf("sc") != -1) {
            mTenMinCheck.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Warns that cellular data use is off; the only button closes the screen.
     */
    private void alertCheckCellNetwork() {
        PrintLog.m(TAG, "alertCheckCellNetwork");

        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.ABOUT_CELLULAR_DATA)).setMessage(getResources().getString(R.string.CHECK_CELLULAR_NETWORK))
                .setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }
    

    
    @Override
    protected void onStop() {
        super.onStop();
        PrintLog.m(TAG, "onStop");
        
        if (mControl != null) {
            if(!mIsConnected)
            {
            // The handler is cleared before close, and only while no connection is marked as live.
            mControl.clearHandler();
            mControl.close();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrintLog.m(TAG, "onDestroy");
    }

    /**
     * Only the ten-minute flag is saved through ChannelSelectXMLMgr; the main-stream choice lives
     * in the static field alone. Packages containing "sc" always save false.
     */
    public void saveCheckBoxValue() {
        
        if (mChannelSelectXMLMgr == null)
            return;
        
        if (mTenMinCheck == null) {
            mIsTenMinCheck = false;
        } else {
            if (getPackageName().indexOf("sc") != -1) {
                mIsTenMinCheck = false;
            } else {
                mIsTenMinCheck = mTenMinCheck.isChecked();
            }
        }
        mIsMainStreamCheck = mMainStreamCheck.isChecked();
        PrintLog.i(TAG, "setcheck ten minute checked : " + mIsTenMinCheck);
        
        mChannelSelectXMLMgr.saveXML_3GCheckerOption(mIsTenMinCheck);
    }
    
    @Override
    protected void onPause() {

        super.onPause();
        PrintLog.m(TAG, "onPause");
    }
    
    /**
     * 종료 시 처리작업을 함
     */
    private void setDestory() {

        PrintLog.m(TAG, "setDestory");

        if (mControl != null) {
            
            saveCheckBoxValue();
            
            mControl.clearHandler();
            mControl.close();
            mControl = null;
        }
    }
    
    // 다음 화면으로 전환하는 메소드
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_slt_ch:
                
                // When checkPermission reports false the flow stops here;
                // onRequestPermissionsResult resumes it for the microphone request code.
                if (!checkPermission(Manifest.permission.RECORD_AUDIO)) {
                    break;
                }
                setPlaybackLiveAndPlayback();
                
                break;
        }
    }
    /**
     * With no toggle checked, as after all-channels mode or a play-type change, a default is
     * filled in: playback with mHeapSize below DEFAULT_HEAP_SIZE picks channel 1 only; otherwise
     * channels 1 to 4, or just channel 1 in one-channel mode, with the rest disabled. Then it
     * warns on cellular data or moves on.
     */
    private void setPlaybackLiveAndPlayback(){
        PrintLog.m(TAG, "setPlaybackLiveAndPlayback");
        if (getSeletedNumberOfChannels() == 0) {
            if(mIsPlaybackMode && (mHeapSize < Contants.DEFAULT_HEAP_SIZE)) {
                tg[0].setChecked(true);
                for(int i = 1; i < mChannelCount ; i++)
                    tg[i].setEnabled(false);
            } else { 
                if(!ONE_CHANNEL_MODE) {
                    for (int i = 0; i < mChannelCount; i++) {
                        if (i < 4)
                            tg[i].setChecked(true);
                        else
                            tg[i].setEnabled(false);
                    }
                } else {
                    for (int i = 0; i < mChannelCount; i++) {
                        if (i < 1)
                            tg[i].setChecked(true);
                        else
                            tg[i].setEnabled(false);
                    }
                }
            }

            // The recount refreshes SelectedDeviceInfo.ch with the default pick; its result is not
            // needed.
            getSeletedNumberOfChannels();
        }
        if (is3g()) {
            networkAlertDialog();
        } else {
            nextActivity();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Contants.MY_PERMISSIONS_REQUEST_USE_MIC:
                // Granted continues the same flow as a button press; denied shows a message and
                // closes the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPlaybackLiveAndPlayback();
                } else {
                    Toast.makeText(this, R.string.CHECK_PERMISSION_MESSAGE, Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
        }
    }

    /**
     * 화면 전환 처리
     */
    private void nextActivity() {
        
        // Persists the P2P mode, copies every choice into mIumsApp.mDeviceInfo and opens the next
        // screen for the play type: position 0 opens LiveView, 1 and 2 open CalendarActivity.
        int position;
        
        position = sp_playtype.getSelectedItemPosition();
        
        // The row is rebuilt from the first loaded row with only the P2P mode and app name taken
        // from this screen, then written back under the escaped device name; the database is
        // closed after.
        if (arrDevice != null && !arrDevice.isEmpty()) {

            SQLiteDatabase itemDB = DbQuery.getInstance(this).getDb();
            TableDataDevice mItemData = new TableDataDevice(arrDevice.get(0).device_name, arrDevice.get(0).name, arrDevice.get(0).addr, arrDevice.get(0).port, arrDevice.get(0).site_id,
                    arrDevice.get(0).site_pw, arrDevice.get(0).ch, arrDevice.get(0).mac, arrDevice.get(0).push, mP2pConnMode, arrDevice.get(0).ddns_addr, arrDevice.get(0).mode_type, mOemAppName, arrDevice.get(0).rtsp_connect_mode, arrDevice.get(0).device_fav, arrDevice.get(0).device_before_name);
            TableDataDevice.updateDataDevice(itemDB, mConvertDevices, mItemData);
            itemDB.close();
        }
        
        if (mTenMinCheck.isChecked()) {
            mIsTenMinCheck = true;
        } else {
            mIsTenMinCheck = false;
        }

        if (mMainStreamCheck.isChecked()) {
            mIsMainStreamCheck = true;
        } else {
            mIsMainStreamCheck = false;
        }

        PrintLog.i(TAG, "sp_playtype_position : " + position);
        if (position == 0) { // LIVE
            
            mIumsApp.mDeviceInfo.deviceName = mDevice;
            mIumsApp.mDeviceInfo.auth = mAuthentication;
            mIumsApp.mDeviceInfo.mode = playModeSelect;
            mIumsApp.mDeviceInfo.timestamp = 0;
            // In all-channels mode the mask is 0.
            mIumsApp.mDeviceInfo.channelMask = getSelectedChannelMask();
            mIumsApp.mDeviceInfo.temMinute = mIsTenMinCheck;
            mIumsApp.mDeviceInfo.oneChannel = false;
            mIumsApp.mDeviceInfo.p2pConnMode = mP2pConnMode;
            mIumsApp.mDeviceInfo.isPlayback = false;
            mIumsApp.mDeviceInfo.isStreamQuality = mIsMainStreamCheck;
            // The merge flag is stored and tested in one step: 1 forces 16 views, otherwise the
            // chosen split is used.
            if((mIumsApp.mDeviceInfo.isVoMerge = mIsVoMerge) == 1) {
                mIumsApp.mDeviceInfo.splitScreenMode = 16;
            } else {
                mIumsApp.mDeviceInfo.splitScreenMode = mSelectSplitMode;
            }
            startActivity(LiveView.getIntent(this, mAddress, mProtocol));
            
        } else if (position == 1) { // PLAY BACK
            
            mIumsApp.mDeviceInfo.deviceName = mDevice;
            mIumsApp.mDeviceInfo.auth = mAuthentication;
            mIumsApp.mDeviceInfo.mode = playModeSelect;
            mIumsApp.mDeviceInfo.timestamp = 0;
            mIumsApp.mDeviceInfo.channelMask = getSelectedChannelMask();
            mIumsApp.mDeviceInfo.temMinute = mIsTenMinCheck;
            mIumsApp.mDeviceInfo.oneChannel = false;
            mIumsApp.mDeviceInfo.p2pConnMode = mP2pConnMode;
            mIumsApp.mDeviceInfo.isPlayback = true;
            mIumsApp.mDeviceInfo.isStreamQuality = mIsMainStreamCheck;
            if((mIumsApp.mDeviceInfo.isVoMerge = mIsVoMerge) == 1) {
                mIumsApp.mDeviceInfo.splitScreenMode = 16;
            } else {
                mIumsApp.mDeviceInfo.splitScreenMode = mSelectSplitMode;
            }
            startActivity(CalendarActivity.getIntent(this, mAddress, mProtocol));
            
        } else if (position == 2) {
            
            mIumsApp.mDeviceInfo.deviceName = mDevice;
            mIumsApp.mDeviceInfo.auth = mAuthentication;
            mIumsApp.mDeviceInfo.mode = playModeSelect;
            mIumsApp.mDeviceInfo.timestamp = 0;
            mIumsApp.mDeviceInfo.channelMask = getSelectedChannelMask();
            mIumsApp.mDeviceInfo.temMinute = mIsTenMinCheck;
            mIumsApp.mDeviceInfo.oneChannel = false;
            mIumsApp.mDeviceInfo.p2pConnMode = mP2pConnMode;
            mIumsApp.mDeviceInfo.isPlayback = true;
            mIumsApp.mDeviceInfo.isStreamQuality = mIsMainStreamCheck;
            // Log mode always uses a 4-view split whatever the merge flag.
            mIumsApp.mDeviceInfo.splitScreenMode = 4;
            mIumsApp.mDeviceInfo.isVoMerge = mIsVoMerge;
            startActivity(CalendarActivity.getIntent(this, mAddress, mProtocol));
        }
    }
    
    /**
     * 3G/LTE 연결 시 확인 팝업창을 띄움
     */
    private void networkAlertDialog() {

        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.ALERT_3G)).setMessage(getResources().getString(R.string.ALERT_3G_MSG))
                .setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nextActivity();
                    }
                }).setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).show();
    }
    
    /**
     * Creates the checker on first use and runs a fresh check on every call, so the answer
     * reflects the current network.
     */
    public boolean is3g() {
        if (netStatus == null) {
            netStatus = new NetworkStatusCheck(this);
        }
        netStatus.checkNetwork();
        return netStatus.get3GConnected();
    }

    /**
     * Counts checked toggles among the first mChannelCount and, as a side effect, writes each
     * one's state into SelectedDeviceInfo.ch, which must hold at least that many slots.
     */
    public int getSeletedNumberOfChannels() {
        
        int nCh = 0;
        
        for (int i = 0; i < mChannelCount; i++) {
            if (tg[i].isChecked()) {
                nCh++;
                SelectedDeviceInfo.ch[i] = true;
            } else {
                SelectedDeviceInfo.ch[i] = false;
            }
        }

        return nCh;
    }
    
    /**
     * Sets bit i for each checked toggle i, only in chosen-channel mode: toggles 1, 2 and 5 give
     * bits 0, 1 and 4, so 1 + 2 + 16 = 19. A long with 1L keeps shifts up to 63 from overflowing
     * an int.
     */
    public long getSelectedChannelMask() {
        
        int i;
        long nSelectedChannelMask = 0;
        int position = sp_chtype.getSelectedItemPosition();
        
        if (position == 1) {
            for (i = 0; i < tg.length; i++)
                if (tg[i].isChecked())
                    nSelectedChannelMask |= 1L << i;
        } else {
            nSelectedChannelMask = 0;
        }
        
        return nSelectedChannelMask;
    }
    
    /**
     * Only the date fields change, so any time already in mCalDateTime is kept; the month is
     * zero-based as in Calendar.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        mCalDateTime.set(Calendar.YEAR, year);
        mCalDateTime.set(Calendar.MONTH, monthOfYear);
        mCalDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }
    
    /**
     * Type 1 formats the instant in GMT; any other type uses the device's default time zone.
     */
    public String millTodate(int type, long Millisecond) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        if (type == 1) {
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        }

        return sdf.format(new Date(Millisecond));
    }
    
    /**
     * The only button closes the screen; the alert is skipped while the activity is finishing,
     * since its window is going away.
     */
    private void connectFailed() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.notice));
        alert.setMessage(getResources().getString(R.string.CHECK_IP_PORT)).setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        if (!isFinishing()) {
            alert.show();
        }
    }
    
    /**
     * Same flow as connectFailed, with the ID and password message.
     */
    private void connectErrorLoginFailed() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.notice));
        alert.setMessage(getResources().getString(R.string.CHECK_ID_PW)).setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        if (!isFinishing()) {
            alert.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the merge box itself, not the callback arguments. Turning merge on unchecks and
        // locks the main-stream box; turning it off only unlocks it and does not restore the
        // earlier check.
        if(mVoMergeCheck.isChecked()) {
            mIsVoMerge = 1;
            if(mMainStreamCheck.isChecked())
                mMainStreamCheck.setChecked(false);
            mMainStreamCheck.setEnabled(false);
        } else {
            mIsVoMerge = 0;
            mMainStreamCheck.setEnabled(true);
        }
    }
}

/*
 * Presents the form that ActDevicesAdd uses to add a device or, when the activity's edit flag is
 * set, to edit its selected device, and writes the result to the app's SQLite tables through
 * TableDataDevice and TableSetupPush. onCreateView inflates the layout, sets the title bar and
 * calls initialize. initialize binds the widgets, installs listeners that keep mUseP2P and
 * mP2PModeType in step with the P2P toggle and radio group, and hides sections by country and by
 * OEM app name. In edit mode onResume reloads the stored device into the fields unless a QR scan
 * has already filled them. The save button runs setDeviceValidation, which checks the fields in a
 * fixed order, then updates or inserts, and finishes the activity on success.
 */
package com.tordetec.mobileums.integrate.device;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.tordetec.mobileums.integrate.IumsApp;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.InterfaceFra;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableSetupPush;
import com.tordetec.mobileums.integrate.widget.DeviceWidgetSingle;

import java.util.Locale;

/**
 * Implementing InterfaceQRScanDeviceInfo lets the activity hand scanned device data back through
 * setQRScanDeviceInfo.
 */
public class FragmentDeviceAdd extends Fragment implements InterfaceFra, OnClickListener,
                                                            InterfaceQRScanDeviceInfo {
    public static final String          TAG = "FragmentDeviceAdd";

    /**
     * Owning activity, cast in onAttach. The fragment reads and writes its edit flag, selected
     * device and title bar, so it only works when hosted by ActDevicesAdd.
     */
    private ActDevicesAdd               mAct;
    private View                        mView;
    private IumsApp                     mIumsApp;
    private LayoutInflater              mInflater;
    private LinearLayout                layoutDDNSnotice,
                                        layoutDDNSSelect,
                                        layoutP2PMode,
                                        layoutP2POnOff;
    private EditText                    editDeviceName,
                                        editDeviceAddress,
                                        editDevicePort,
                                        editDeviceUserName,
                                        editDevicePassword;
    private Button                      btQrCodeScan,
                                        btSave;
    private ToggleButton                tgbtnP2P;
    private RadioGroup                  rgP2pGroup;
    private RadioButton                 rbP2PModeDirect,
                                        rbP2PModeRelay;
    private Spinner                     spIpDDNSType;

    // push용 xml data
    private PushXMLManager              pushMgr;
    private int                         mPushConnectCmd;
    /**
     * Passed unchanged into the new TableDataDevice row by setSaveDevices.
     */
    private int                         mIsSecurity;
    /**
     * P2P connection mode stored with the device. It starts at 0, and the toggle and radio
     * listeners set it to the none, direct or relay constant.
     */
    private int                         mP2PModeType = 0;
    /**
     * Use-P2P flag saved with the device; the toggle listener switches it between Contants.P2P_USE
     * and P2P_NOT_USE.
     */
    private int                         mUseP2P = 0;
    /**
     * Set once a QR scan has filled the form, so onResume does not overwrite the scanned values
     * with the stored device. Nothing in this class sets it back to false.
     */
    private boolean                     mIsQrScan = false;

    /**
     * Spinner entries; positions 0 and 1 are the indexes that onItemSelected tests.
     */
    private String[]                    modeType_string = {"IP/Domain","DDNS"};
    private InputMethodManager          keyInputMgr;
    private OnClickListener             listenerMenu;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity.
        mAct = (ActDevicesAdd) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null root, so no parent supplies layout params for the root element.
        mView = inflater.inflate(R.layout.fra_device_add, null);
        mInflater = inflater;
        // Application object, which supplies the SQLite database, the OEM code and the OEM name
        // used below.
        mIumsApp = (IumsApp) mAct.getApplicationContext();

        // 타이틀
        if (!mAct.mIsEditMode) {
            mAct.mViewTitleTop.setTitle(R.string.title_device_add);
        } else {
            mAct.mViewTitleTop.setTitle(R.string.title_device_edit);
        }

        // Hooks the title bar's menu button before the form widgets are bound.
        setBtListener();

        initialize();

        return mView;
    }

    @Override
    public void initialize() {
        layoutDDNSnotice = (LinearLayout) mView.findViewById(R.id.layoutDDNSnotice);
        layoutDDNSSelect = (LinearLayout) mView.findViewById(R.id.layoutDDNSType);
        editDeviceName = (EditText) mView.findViewById(R.id.editDeviceName);
        editDeviceAddress = (EditText) mView.findViewById(R.id.editDeviceAddress);
        editDevicePort = (EditText) mView.findViewById(R.id.editDevicePort);
        editDeviceUserName = (EditText) mView.findViewById(R.id.editDeviceUserName);
        editDevicePassword = (EditText) mView.findViewById(R.id.editDevicePassword);
        btQrCodeScan = (Button) mView.findViewById(R.id.btQrCodeScan);
        btSave = (Button) mView.findViewById(R.id.btSave);
        tgbtnP2P = (ToggleButton) mView.findViewById(R.id.tgbtnp2p);
        layoutP2PMode = (LinearLayout) mView.findViewById(R.id.layout_P2P_Mode);
        rgP2pGroup = (RadioGroup) mView.findViewById(R.id.p2p_type_radioGroup);
        rbP2PModeDirect = (RadioButton) mView.findViewById(R.id.p2p_mode_direct);
        rbP2PModeRelay = (RadioButton) mView.findViewById(R.id.p2p_mode_relay);
        spIpDDNSType = (Spinner) mView.findViewById(R.id.sp_ipDDNSType);
        layoutP2POnOff = (LinearLayout) mView.findViewById(R.id.layout_P2P_on_off);

        // qr코드 기능은 숨기기
        btQrCodeScan.setVisibility(View.GONE);

        btQrCodeScan.setOnClickListener(this);
        btSave.setOnClickListener(this);

        // Only this toggle can show the QR button again. Turning P2P off hides the button and
        // resets both P2P values, so a device saved with P2P off stores mode none.
        tgbtnP2P.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton,
                                         boolean isChecked) {
                // setChecked with the state just received does not notify again, so this does not
                // recurse. Turning P2P on takes the mode the radio group shows: relay (2), or else
                // direct (1).
                if(isChecked){
                    tgbtnP2P.setChecked(true);
                    btQrCodeScan.setVisibility(View.VISIBLE);
                    mP2PModeType = rbP2PModeRelay.isChecked() ? Contants.P2PCONN_MODE_RELAY : Contants.P2PCONN_MODE_DIRECT;    // p2p direct 모드로
                    mUseP2P = Contants.P2P_USE;
                }else {
                    tgbtnP2P.setChecked(false);
                    btQrCodeScan.setVisibility(View.GONE);
                    mP2PModeType = Contants.P2PCONN_MODE_NONE;    // p2p 사용 안함
                    mUseP2P = Contants.P2P_NOT_USE;
                }
            }
        });

        // Only updates mP2PModeType; mUseP2P remains under the toggle's control.
        rgP2pGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.p2p_mode_direct) {
                    mP2PModeType = Contants.P2PCONN_MODE_DIRECT;  // p2p direct 모드로
                }else if (checkedId == R.id.p2p_mode_relay) {
                    mP2PModeType = Contants.P2PCONN_MODE_RELAY;  // p2p relay 모드로
                }
            }
        });

        // New devices start with the default user ID and a default port, and the OEM code picks
        // which port constant is used. Edit mode leaves the fields empty here; editModeloadData
        // fills them in onResume.
        if (!mAct.mIsEditMode) {
            editDeviceUserName.setText(Contants.DEFAULT_ID);
            if (mIumsApp.mOEM_Code.equals("0x0010")) {
                editDevicePort.setText(Contants.DEFUALT_PORT_RALVIVEL);
            } else {
                editDevicePort.setText(Contants.DEFUALT_PORT);
            }
        }

        keyInputMgr = (InputMethodManager)mAct.getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Enter on the password field hides the keyboard. Returning false leaves the key event
        // unconsumed, so the default handling still runs.
        editDevicePassword.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if(keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        mAct.hideKeyboard(keyInputMgr, editDevicePassword);
                    }
                }
                return false;
            }
        });

        Locale currentLocale;
        // API 24 introduced a locale list, and its first entry is used. Older releases expose a
        // single locale field instead.
        if (Build.VERSION.SDK_INT >= 24) {
            currentLocale = mIumsApp.getResources().getConfiguration().getLocales().get(0);

        } else{
            currentLocale = mIumsApp.getResources().getConfiguration().locale;
        }

        // The DDNS notice shows only when the country is KR. The OEM checks below can hide it
        // again.
        if(currentLocale.getCountry().equals("KR")) {
            layoutDDNSnotice.setVisibility(View.VISIBLE);
        } else {
            layoutDDNSnotice.setVisibility(View.GONE);
        }

        // Layout depends on the OEM app name. One name gets the address-type spinner and loses the
        // notice and the P2P toggle. Two other names hide the notice, spinner and toggle. Any
        // other name only hides the spinner.
        if (IumsApp.mOemAppName.equals("specoplayer")) {
            layoutDDNSSelect.setVisibility(View.VISIBLE);
            layoutDDNSnotice.setVisibility(View.GONE);
            layoutP2POnOff.setVisibility(View.GONE);
            setSpinnerModeType();
        } else if (IumsApp.mOemAppName.equals("mdviewer")||
                    IumsApp.mOemAppName.equals("mgate") ) {
            layoutDDNSnotice.setVisibility(View.GONE);
            layoutDDNSSelect.setVisibility(View.GONE);
            layoutP2POnOff.setVisibility(View.GONE);
        } else {
            layoutDDNSSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the spinner from modeType_string and rewrites the address field on each selection.
     */
    private void setSpinnerModeType() {
        ArrayAdapter<String> arr_adapter= new ArrayAdapter<>(
                mAct, android.R.layout.simple_spinner_item, modeType_string);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spIpDDNSType.setAdapter(arr_adapter);
        spIpDDNSType.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                // 0: IP/Domain, 1: DDNS
                if (!mAct.mIsEditMode) {
                    // Selecting IP/Domain clears the address for a new device and restores the
                    // stored address in edit mode. Selecting DDNS replaces the address with the
                    // fixed DDNS suffix in both modes.
                    if (i == 0) {
                        editDeviceAddress.setText("");
                    } else if (i == 1) {
                        editDeviceAddress.setText(".ddns.dvr-service.example");
                    }
                } else {
                    if (i == 0) {
                        editDeviceAddress.setText(mAct.mSelectDevice.addr);
                    } else if (i == 1) {
                        editDeviceAddress.setText(".ddns.dvr-service.example");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Copies mAct.mSelectDevice into the form, with the port as decimal text. When the toggle
     * changes state its listener updates the P2P fields. Checking a radio afterwards fires the
     * group listener, which sets mP2PModeType to the stored mode. A mode_type that is neither
     * direct nor relay leaves the radios as they are.
     */
    private void editModeloadData() {
        editDeviceName.setText(mAct.mSelectDevice.device_name);
        editDeviceAddress.setText(mAct.mSelectDevice.addr);
        editDevicePort.setText(Integer.toString(mAct.mSelectDevice.port));
        editDeviceUserName.setText(mAct.mSelectDevice.site_id);
        editDevicePassword.setText(mAct.mSelectDevice.site_pw);
        // p2p 모드일 경우 설정
        if (mAct.mSelectDevice.p2pmode == Contants.P2P_USE) {
            tgbtnP2P.setChecked(true);
        } else {
            tgbtnP2P.setChecked(false);
        }

        // direct / relay 모드 설정
        if (mAct.mSelectDevice.mode_type == Contants.P2PCONN_MODE_DIRECT) {
            rbP2PModeDirect.setChecked(true);
        } else if (mAct.mSelectDevice.mode_type == Contants.P2PCONN_MODE_RELAY) {
            rbP2PModeRelay.setChecked(true);
        }
    }

    /**
     * Inserts a new device from the form with fixed defaults: 16 channels, empty MAC and DDNS
     * address, RTSP mode 0, not a favourite, no previous name. A false insert result is reported
     * as a name clash and returns false.
     */
    private boolean setSaveDevices() {
        String name = editDeviceName.getText().toString();
        String addr = editDeviceAddress.getText().toString();
        // setDeviceValidation has already parsed this text and rejected an empty port before this
        // method runs.
        int port = Integer.parseInt(editDevicePort.getText().toString());
        String siteId = editDeviceUserName.getText().toString();
        String sitePw = editDevicePassword.getText().toString();

        int channelCount = 16;
        String mac = "";
        String ddnsAddr = "";
        // The app's OEM name is stored with the row.
        String oemType = mIumsApp.getOemName();
        int rtspConnectMode = 0;
        int deviceFav = 0;
        String deviceBeforeName = "";

        TableDataDevice tableDataDevice = new TableDataDevice(name, "Admin",
                addr, port, siteId, sitePw, channelCount, mac, mIsSecurity, mUseP2P,
                ddnsAddr, mP2PModeType, oemType, rtspConnectMode, deviceFav, deviceBeforeName);

        boolean result = TableDataDevice.insertDevice(mIumsApp.getSQLiteDb(), tableDataDevice);
        if (result) {
            // 장치명: Push셋팅 추가
            TableSetupPush tableSetupPush = new TableSetupPush(name, 65535, 65535, 65535, 65535, 65535);
            // The push row is keyed by the same name as the new device row, with 65535 for each of
            // the five values.
            TableSetupPush.insertPush(mIumsApp.getSQLiteDb(), tableSetupPush);

            Toast.makeText(mAct, R.string.DEVICE_ADD_SUCCESS ,Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mAct,
                    getResources().getString(R.string.DEVICE_NAME_EXIST), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Writes the form back over the device identified by mAct.mDevice. It keeps the stored MAC and
     * push value and sets 16 channels, an empty DDNS address and RTSP mode 0. It returns the
     * update result.
     */
    private boolean setUpdateDeviceData() {
        String name = editDeviceName.getText().toString();
        String addr = editDeviceAddress.getText().toString();
        int port = Integer.parseInt(editDevicePort.getText().toString());
        String siteId = editDeviceUserName.getText().toString();
        String sitePw = editDevicePassword.getText().toString();

        int channelCount = 16;
        String mac = mAct.mSelectDevice.mac;

        String ddnsAddr = "";
        int rtspConnectMode = 0;

        boolean result = TableDataDevice.updateDataDeviceModify(mIumsApp.getSQLiteDb(),
                mAct.mDevice, name, addr, port, siteId, sitePw, channelCount, mac, mAct.mSelectDevice.push,
                                    mUseP2P, ddnsAddr, mP2PModeType, rtspConnectMode, mAct.mDevice);
        if (result) {
            // widget단일 업데이트
            if (mAct.mSelectDevice.device_fav == 1) {
                AppWidgetManager appWidgetManager = AppWidgetManager
                        .getInstance(mIumsApp);
                int[] widgetIds = appWidgetManager
                        .getAppWidgetIds(new ComponentName(mIumsApp,
                                DeviceWidgetSingle.class));

                SharedPreferences prefs = mAct
                        .getApplicationContext()
                        .getSharedPreferences("PREF_WIDGET_ID", 0);

                // Each single-device widget keeps its device name in PREF_WIDGET_ID under
                // DEVICE_NAME_ plus its id. The row loaded by the new name carries
                // device_before_name, which is used to repoint widgets that still hold the old
                // name.
                for (int widgetId : widgetIds) {
                    String deviceName = prefs.getString("DEVICE_NAME_"
                            + widgetId, "");

                    // A widget with no stored name starts from the new name. If that equals
                    // device_before_name, the row's device_name is written instead.
                    if (deviceName.length() == 0) {
                        deviceName = name;
                        TableDataDevice dataDevice = TableDataDevice
                                .loadDataDeviceSingleWidget(mIumsApp, mIumsApp.getSQLiteDb(), deviceName);

                        if (deviceName.equals(dataDevice.device_before_name)) {
                            deviceName = dataDevice.device_name;
                        }

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("DEVICE_NAME_" + widgetId,
                                deviceName);

                        // apply saves asynchronously; each widget id gets its own editor.
                        editor.apply();

                    } else {

                        // Example: a widget stores "Gate", the device is renamed to "Door", and
                        // the row has before name "Gate". The widget is rewritten to "Door". A
                        // widget holding some other name gets that name written back unchanged.
                        TableDataDevice dataDevice = TableDataDevice
                                .loadDataDeviceSingleWidget(mIumsApp, mIumsApp.getSQLiteDb(), name);

                        if (deviceName.equals(dataDevice.device_before_name)) {
                            deviceName = dataDevice.device_name;
                        }

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("DEVICE_NAME_" + widgetId,
                                deviceName);

                        editor.apply();
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Validates the form, then saves. Checks run in this order: port parses as an int, name not
     * empty, address not empty, name not already used, port not empty, user name not empty,
     * password not empty. The first failure shows its own toast and returns without saving.
     */
    private void setDeviceValidation() {
        // TableDataDevice escapes quotes itself, so the name is looked up as typed.
        String name = editDeviceName.getText().toString();

        boolean result;
        String addr = editDeviceAddress.getText().toString();

        boolean isDeviceExist = false;

        // In edit mode the duplicate lookup is skipped, so the unchanged name of the edited device
        // does not count as a clash.
        if (!mAct.mIsEditMode) {
            isDeviceExist = TableDataDevice.loadDataDeviceIsExist(mAct,
                    mIumsApp.getSQLiteDb(), name);
        }

        try {
            // Parses only to detect non-numeric text and discards the value; a
            // NumberFormatException goes to the catch below. Example: "80a" shows DEVICE_ADD_ERR_6
            // even if other fields are empty. An empty port skips the parse and fails the later
            // port length check instead.
            if (editDevicePort.getText().toString().length() != 0 || !editDevicePort.getText().toString().equals("")) {
                Integer.parseInt(editDevicePort.getText().toString());
            }

            if (name.length() < 1) {
                Toast.makeText(mAct, getResources().getString(R.string.DEVICE_ADD_ERR_1), Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (addr.length() < 1) {
                    Toast.makeText(mAct, getResources().getString(R.string.DEVICE_ADD_ERR_2), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (isDeviceExist) {
                        Toast.makeText(mAct,
                                getResources().getString(R.string.DEVICE_NAME_EXIST), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (editDevicePort.getText().toString().length() < 1) {
                            Toast.makeText(mAct, getResources().getString(R.string.DEVICE_ADD_ERR_3),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (editDeviceUserName.getText().toString().length() < 1) {
                                Toast.makeText(mAct, getResources().getString(R.string.DEVICE_ADD_ERR_4),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (editDevicePassword.getText().toString().length() < 1) {
                                    Toast.makeText(mAct, getResources().getString(R.string.DEVICE_ADD_ERR_5),
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException ne) {
            Toast.makeText(mAct, getResources().getString(R.string.DEVICE_ADD_ERR_6),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Edit mode updates and add mode inserts. Only a true result finishes the activity, and
        // only edit mode shows the completion toast here; add mode's success toast comes from
        // setSaveDevices.
        if (mAct.mIsEditMode) {
            result = setUpdateDeviceData();
        } else {
            result = setSaveDevices();
        }

        // 편집 모드 완료
        if (result && mAct.mIsEditMode) {
            Toast.makeText(mAct, getResources().getString(R.string.EDIT_COMPLETE), Toast.LENGTH_SHORT).show();
            mAct.finish();
        } else if (result) {
            mAct.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAct.mIsEditMode) {
            if (!mIsQrScan) {
                // Refreshes mAct.mSelectDevice before editModeloadData copies it into the fields.
                mAct.getLoadDevices();
                editModeloadData();
            }

            if (editDeviceAddress.getText().toString().indexOf('.') == -1) {
                layoutP2PMode.setVisibility(View.VISIBLE);
            } else {
                layoutP2PMode.setVisibility(View.GONE);
            }

        } else {
            layoutP2PMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setClear() {
        editDeviceName.setText("");
        editDeviceAddress.setText("");
        editDevicePort.setText("");
        editDeviceUserName.setText("");
        editDevicePassword.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the activity's edit flag when the fragment is destroyed, so a later form in the
        // same activity starts in add mode.
        if (mAct.mIsEditMode) {
            mAct.mIsEditMode = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds the menu-button listener that opens the navigation drawer and hands it to the
     * activity together with the title bar.
     */
    private void setBtListener() {
        listenerMenu = new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAct.mNavigationDrawerFragment.open();
            }
        };
        mAct.setBtListenerDeviceAddVisibleInvisible(mAct.mViewTitleTop, listenerMenu);
    }

    /**
     * Dispatches the two form buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btQrCodeScan:
                // The scan starts only if the activity reports the camera permission as granted;
                // otherwise nothing happens here.
                if (mAct.checkPermission(android.Manifest.permission.CAMERA)) {
                    mAct.setQRCodeProgress();
                }
                break;

            case R.id.btSave:
                setDeviceValidation();
                break;
        }
    }

    @Override
    public void setQRScanDeviceInfo(DeviceInfo deviceinfo) {
        // Set first so that a later onResume keeps the scanned values instead of reloading the
        // stored device.
        mIsQrScan = true;

        String id, pwd;
        // auth must contain at least one ':', or info[1] throws. Everything after the first ':'
        // is the password, so "id:pa:ss" yields "pa:ss" and "id:" yields an empty one.
        String[] info = deviceinfo.auth.split(":", 2);

        id = info[0];
        pwd = info[1];

        editDeviceName.setText(deviceinfo.deviceName);
        // The address is the DVR's MAC, also when the user chose another name for it. With no '.'
        // in it, onResume then shows the P2P mode choice. Port "0" passes the numeric check.
        editDeviceAddress.setText(deviceinfo.address);
        editDevicePort.setText("0");
        editDeviceUserName.setText(id);
        editDevicePassword.setText(pwd);
    }

}

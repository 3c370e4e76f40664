/*
 * Runs the add-device screen. It places a FragmentDeviceAdd in the container, wires the navigation
 * drawer, and reads from its launch intent whether it is in edit mode and which device name it
 * edits. A QR scan started by setQRCodeProgress comes back through onActivityResult. That method
 * decrypts the payload, pulls MAC, ID, Pass and region out of its JSON, and fills the app-wide
 * DeviceInfo held by mIumsApp. The DeviceInfo then goes to the fragment through
 * InterfaceQRScanDeviceInfo, after a rename dialog when the MAC is already stored and the screen
 * is not in edit mode.
 */
package com.tordetec.mobileums.integrate.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tordetec.libumsc.UMSCUtils;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.ActDeviceBackup;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopOrigin;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.PrintLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * act for add device
 *
 */
public class ActDevicesAdd extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct, Handler.Callback {

    public static final String TAG = "ActDevicesAdd";

    private static final int PUSH_TIMEOUT = 5000;

    public static final String EDIT_DEVICE_NAME = "EDIT_DEVICE_NAME";
    public static final String IS_EDIT_MODE = "EDIT_MODE";

    public FraNavigationDrawer mNavigationDrawerFragment;
    public FrameLayout layoutMain;

    // fragment
    public FragmentDeviceAdd mFragDeviceAdd;
    public ViewTitleTopOrigin mViewTitleTop;

    // qr scan
    private IntentIntegrator mQrScan;
    /**
     * Receives the DeviceInfo built from a scan; set to the fragment in initialize and again in
     * onActivityResult if it is null.
     */
    public InterfaceQRScanDeviceInfo mListenerQRScanDeviceInfo;
    public Handler mHandler;
    public boolean mIsEditMode;

    public DBHandler mDbHandler;
    /**
     * Filled only by getLoadDevices, from the stored row whose name matches mDevice.
     */
    public TableDataDevice mSelectDevice;

    public String mDevice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_devices_add);

        initialize();
    }

    @Override
    public void initialize() {
        // The database handle is kept for the duplicate-MAC check done after each scan.
        mDbHandler = DBHandler.open(ActDevicesAdd.this);
        mHandler = new Handler(this);

        mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.layoutDrawer));
        // The drawer is bound to the layout's DrawerLayout and starts closed.
        mNavigationDrawerFragment.close();

        mViewTitleTop = (ViewTitleTopOrigin) this.findViewById(R.id.viewTitleTopMain);
        // If the layout has no title view, a detached one is created so mViewTitleTop is never
        // null.
        if (mViewTitleTop == null) {
            mViewTitleTop = new ViewTitleTopOrigin(this);
        }
        layoutMain = (FrameLayout) findViewById(R.id.container);

        // fragment
        mFragDeviceAdd = new FragmentDeviceAdd();
        addFragment(layoutMain.getId(), mFragDeviceAdd, false);
        // Without the extra, edit mode defaults to true, which skips the duplicate-device dialog
        // after a scan; mDevice is null when EDIT_DEVICE_NAME is absent.
        mIsEditMode = getIntent().getBooleanExtra(IS_EDIT_MODE, true);
        mDevice = getIntent().getStringExtra(EDIT_DEVICE_NAME);
        PrintLog.i(TAG, "is edit mode : " + mIsEditMode + "/ " + mDevice);

        // The fragment must exist before this point, since it is the object that receives scanned
        // device data.
        mListenerQRScanDeviceInfo = mFragDeviceAdd;
    }

    public void getLoadDevices() {
        mSelectDevice = TableDataDevice.loadDataDeviceSelected(ActDevicesAdd.this, mIumsApp.getSQLiteDb(), mDevice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // navigation drawer
    @Override
    public void onNavigationItem(int id) {

        if (id == R.id.layoutOption) {
            Intent intent = new Intent(ActDevicesAdd.this, ActOptions.class);
            startActivity(intent);

        } else if (id == R.id.layoutDeviceMgr) {
            Intent intent = new Intent(ActDevicesAdd.this, ActDeviceBackup.class);
            startActivity(intent);
        } else if (id == R.id.layoutEvent) {
            Intent intent = new Intent(ActDevicesAdd.this, ActPushEvent.class);
            startActivity(intent);
        } else if (id == R.id.layoutCapture) {
            Intent intent = new Intent(ActDevicesAdd.this, ActCaptureScreen.class);
            startActivity(intent);

        } else if (id == R.id.layoutPrivacyPolicy) {
            Intent intent = new Intent(ActDevicesAdd.this, ActPrivacyPolicy.class);
            startActivity(intent);

        } else if (id == R.id.layoutPush) {
            Intent intent = new Intent(ActDevicesAdd.this, ActPushSetting.class);
            startActivity(intent);

        } else if (id == R.id.layoutHelp) {
            // help opens nothing here
        } else if (id == R.id.layoutPasswordLock) {
            Intent intent = new Intent(ActDevicesAdd.this, ActPasswordLock.class);
            startActivity(intent);
        }
    }

    /**
     * setQRCodeProgress - start qrcodeScanActivity
     */
    public void setQRCodeProgress() {
        // Launches the scanner with QrCodeScanActivity as the capture screen and rotation allowed;
        // the scan comes back through onActivityResult.
        mQrScan = new IntentIntegrator(this);
        mQrScan.setCaptureActivity(QrCodeScanActivity.class);
        mQrScan.setOrientationLocked(false);
        mQrScan.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Stays empty unless JSON parsing succeeds, in which case it holds MAC:ID:Pass:region.
        String decryptedResult = "";
        // A cancelled result returns here before DeviceInfo is created or changed.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // ZXing's parseActivityResult gives null when requestCode is not its scan request, so
        // results from other activities skip the whole scan block.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // Created on first use so the fields below can be assigned.
        if(mIumsApp.mDeviceInfo==null){
            mIumsApp.mDeviceInfo = new DeviceInfo();
        }

        if (scanResult != null) {
            // handle scan result
            UMSCUtils.prepareLibrary();
            String scanresult = intent.getStringExtra("SCAN_RESULT");
            PrintLog.i(TAG, "scanresult : " + scanresult);

            // A scanned web link is refused with a toast before any decryption is tried.
            if( scanresult.contains("https://") ){
                Toast.makeText(ActDevicesAdd.this, getResources().getString(R.string.QR_CODE_ERROR), Toast.LENGTH_LONG).show();
                return;
            }

            String qrStr = UMSCUtils.decryptQRCodeString(scanresult);
            if(qrStr!=null){
                PrintLog.d(TAG, "UMSCUtils.umscDecryptQRCodeString(): decrypted");
            }else{
                PrintLog.d(TAG, "UMSCUtils.umscDecryptQRCodeString(): null");
            }

            try{
                // Keeps the text from the first '{' through the first '}', then wraps it in
                // brackets so JSONArray parses it as a one-object array whose four keys the loop
                // reads.
                String restored = qrStr.substring(qrStr.indexOf("{"), qrStr.indexOf("}")+1 );
                restored = "[" + restored + "]";

                try {
                    String macId ="";
                    String userName ="";
                    String pass = "";
                    int region = 0;
                    JSONArray arr = new JSONArray(restored);
                    for(int i=0; i<arr.length(); i++) {
                        JSONObject jsonObject = arr.getJSONObject(i);
                        macId = jsonObject.getString("MAC");
                        userName = jsonObject.getString("ID");
                        pass = jsonObject.getString("Pass");
                        region = jsonObject.getInt("region");
                    }
                    // Joined as "MAC:ID:Pass:region" and read again below: the MAC up to the first
                    // ':' and auth up to the last ':', so ID and Pass may contain ':'.
                    decryptedResult = macId+":"+userName+":"+pass +":"+region;
                    Log.i(TAG, "Decrypt success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, "Decrypt error");
            }



            try{
                // If decryption failed, "" cannot be cut into auth below, so substring throws.
                // That shows the recognition-failure toast.
                String[] qrCodeFields = decryptedResult.split(":");
                String deviceName = qrCodeFields[0]+":0";
                // Example: "AB:user:pw:3" splits with "AB" first; auth runs from index 3 up to the
                // last ':' at index 10, giving "user:pw", so region is not stored in DeviceInfo.
                final String auth = decryptedResult.substring(qrCodeFields[0].length()+1, decryptedResult.lastIndexOf(":"));

                // check
                if( mDbHandler.isExistDevice(qrCodeFields[0]) && !mIsEditMode){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActDevicesAdd.this);
                    builder.setTitle(getResources().getString(R.string.DEVICE_EXIST));
                    builder.setMessage(getResources().getString(R.string.DEVICE_EXIST_MSG));

                    // Set an EditText view to get user input
                    final EditText editText = new EditText(ActDevicesAdd.this);
                    editText.setText(qrCodeFields[0]);
                    builder.setView(editText);

                    // DeviceInfo and the form are filled only when OK is pressed. Cancel leaves
                    // them as they were.
                    builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The typed text becomes only the display name; the address stays the
                            // scanned MAC.
                            String deviceName = editText.getText().toString();
                            mIumsApp.mDeviceInfo.deviceName = deviceName;
                            mIumsApp.mDeviceInfo.address = qrCodeFields[0];
                            mIumsApp.mDeviceInfo.auth = auth;
                            mIumsApp.mDeviceInfo.mode = 0;
                            mIumsApp.mDeviceInfo.timestamp = 0;
                            mIumsApp.mDeviceInfo.channelMask = 0;
                            mIumsApp.mDeviceInfo.temMinute = false;
                            mIumsApp.mDeviceInfo.oneChannel = false;
                            mIumsApp.mDeviceInfo.p2pConnMode = 0;
                            mIumsApp.mDeviceInfo.isPlayback = false;
                            mIumsApp.mDeviceInfo.isStreamQuality = false;

                            PrintLog.i(TAG,"get qr scan data : "+deviceName);

                            if( mListenerQRScanDeviceInfo == null )
                                mListenerQRScanDeviceInfo = mFragDeviceAdd;

                            mListenerQRScanDeviceInfo.setQRScanDeviceInfo(mIumsApp.mDeviceInfo);
                        }
                    });

                    builder.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    builder.show();
                }else{
                    // For a new MAC, or in edit mode, the MAC serves as both display name and
                    // address, and the flags get the same defaults as in the dialog path.
                    mIumsApp.mDeviceInfo.deviceName = qrCodeFields[0];
                    mIumsApp.mDeviceInfo.address = qrCodeFields[0];
                    mIumsApp.mDeviceInfo.auth = auth;
                    mIumsApp.mDeviceInfo.mode = 0;
                    mIumsApp.mDeviceInfo.timestamp = 0;
                    mIumsApp.mDeviceInfo.channelMask = 0;
                    mIumsApp.mDeviceInfo.temMinute = false;
                    mIumsApp.mDeviceInfo.oneChannel = false;
                    mIumsApp.mDeviceInfo.p2pConnMode = 0;

                    mIumsApp.mDeviceInfo.isPlayback = false;
                    mIumsApp.mDeviceInfo.isStreamQuality = false;

                    if( mListenerQRScanDeviceInfo == null )
                        mListenerQRScanDeviceInfo = mFragDeviceAdd;

                    mListenerQRScanDeviceInfo.setQRScanDeviceInfo(mIumsApp.mDeviceInfo);
                }

            }catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
                Toast.makeText(ActDevicesAdd.this, getResources().getString(R.string.QRCODE_RECOGNITION_FAILURE), Toast.LENGTH_SHORT).show();

            }catch(Exception e){
                e.printStackTrace();
                Toast.makeText(ActDevicesAdd.this, getResources().getString(R.string.QRCODE_RECOGNITION_FAILURE), Toast.LENGTH_SHORT).show();

            }

        } else if (resultCode == RESULT_CANCELED) {
            Log.d(TAG, "Scan result cancel");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves each message to the Handler's own handleMessage.
        return false;
    }
}

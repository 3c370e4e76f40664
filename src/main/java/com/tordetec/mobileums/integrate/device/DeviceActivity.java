/*
 * Shows the stored list of recorder devices and leads the user from it to live viewing, editing,
 * deleting, adding by address or by scanned QR code, sorting and push-notification registration.
 * Each onResume calls main, which reloads the device rows from the database in the saved sort
 * order into an AdapterDevice whose push and favourite callbacks return to this activity;
 * refreshData does the same and also tells home-screen widgets to reload. Choosing a row or a
 * scanned code fills the application-wide mIumsApp.mDeviceInfo before the channel or live-view
 * screen starts, so those screens read what this code wrote. Push toggles run a PushToDvrTask on a
 * worker thread, which connects through UMSCControl, records the outcome in the static task_status
 * and signals the stopRegDialog handler to close the progress dialog and report the result on the
 * main thread.
 */
package com.tordetec.mobileums.integrate.device;

import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.libumsc.UMSCConstants;
import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCEvent;
import com.tordetec.libumsc.UMSCEventHandler;
import com.tordetec.libumsc.UMSCUtils;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelect;
import com.tordetec.mobileums.integrate.liveviewer.ChannelSelectXMLMgr;
import com.tordetec.mobileums.integrate.liveviewer.LiveView;
import com.tordetec.mobileums.integrate.push.PushXMLManager;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableDataDeviceChInfo;
import com.tordetec.mobileums.integrate.util.EncryptionUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;
import com.tordetec.mobileums.integrate.widget.DeviceWidget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceActivity extends ActBasis implements OnClickListener, OnItemClickListener, OnItemLongClickListener, AdapterDevice.ListPushEvent, AdapterDevice.ListBtnFavorites {
    private static final String TAG = DeviceActivity.class.getSimpleName();
    /**
     * Milliseconds, used twice in PushToDvrTask.run: once as the limit for connecting and again as
     * the limit for waiting for the push result, so one task can last about twice this long.
     */
    private static final int PUSH_TIMEOUT = 5000;
    public String mPhoneNumber;
    public String mRegistrationID;
    /**
     * Shared between the worker thread, the library event callback and the main-thread handler,
     * hence static and volatile; stopRegDialog treats any value at or below zero as failure and
     * any value above zero as success.
     */
    public static volatile int task_status;
    public DBHandler mDbHandler;
    private Context mContext;
    /**
     * Set by the Edit popup or menu item; the next row tap opens the modify screen instead of the
     * channel screen and clears the flag, so edit mode lasts for exactly one tap.
     */
    private boolean mEditMode = false;
    /**
     * Becomes true in onCreate only when a non-empty push registration ID is stored.
     */
    private boolean setupGetPushFlag = false;
    private ListView mDeviceListView;
    private TextView mDevice_Exist_Txt;
    private Cursor mCursor;
    /**
     * Holds the result of DBHandler.deviceFind from the last main call and decides whether the
     * list or the empty-list text is shown.
     */
    private Boolean deviceCheckFlag;
    /**
     * Replaced by each PushToDvrTask.start; stopRegDialog dismisses whichever dialog this field
     * refers to when the message arrives.
     */
    private ProgressDialog prog;
    /**
     * One control object reused by every push task; run creates it on first use and closes and
     * reopens it on every run.
     */
    UMSCControl mControl = null;
    private LinearLayout mTitlebar_Layout;
    private ImageButton mTitlebar_Back_Btn;
    private ImageButton mTitlebar_Search_Btn;
    private ImageButton mTitlebar_Option_Btn;
    private String mDevice;
    /**
     * Cleared only for one OEM build; when false the QR-code add option is hidden in the option
     * popup.
     */
    private boolean mP2PAble;
    private String mOemAppName;
    private ToggleButton select_toggle;
    private interfaceFavoriteDevice mListenerFavDevice;
    String phone_num;
    String registration_id;

    /**
     * One slot per list row, sized in main; onItemClick fills the slot of the tapped position with
     * "P2P" or "rtsp" before reading it back.
     */
    private String mProtocol[];
    private PopupWindow mPopupWindow;
    private PushXMLManager pushXMLManager;
    private IntentIntegrator mQrScan;

    private ArrayList<TableDataDevice> mArrDevices;

    private AdapterDevice mDeviceAdapter;

    /**
     * Index into SORT_MODES: loaded from ChannelSelectXMLMgr in onCreate and changed by the sort
     * dialog; any value outside 0 to 2 makes the SORT_MODES lookup in main and refreshData throw.
     */
    private int mSortFlags = 0;
    // the stored sort flags (0 ascending, 1 descending, 2 favourites) as TableDataDevice.sortDevice modes
    private static final int[] SORT_MODES = {Contants.SORT_DEVICE_ASC, Contants.SORT_DEVICE_DESC, Contants.SORT_DEVICE_FAV_ASC};
    private ChannelSelectXMLMgr mChannelSelectXMLMgr;

    private boolean isCheckedPermission = false;

    /**
     * Request code that onRequestPermissionsResult matches to recognise this activity's own
     * permission request.
     */
    private static final int MULTIPLE_PERMISSIONS = 101;

    /**
     * Permissions requested for most OEM builds, camera included for QR scanning.
     */
    private String permissions[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Reduced set without the camera, used by the two OEM builds whose popup hides the QR option.
     */
    private String permissions_ralvivel[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * The permissions actually requested by checkPermissions, kept so the result callback can
     * compare entries index by index.
     */
    private String mAskedPermissions[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrintLog.m(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.device);
        mContext = this;
        mDbHandler = DBHandler.open(mContext);
        mTitlebar_Layout = (LinearLayout) findViewById(R.id.titlebar_layout);
        mTitlebar_Back_Btn = (ImageButton) findViewById(R.id.titlebar_back_btn);
        mTitlebar_Search_Btn = (ImageButton) findViewById(R.id.titlebar_search_btn);
        mTitlebar_Option_Btn = (ImageButton) findViewById(R.id.titlebar_option_btn);
        mDevice_Exist_Txt = (TextView) findViewById(R.id.device_exist_txt);
        mDeviceListView = (ListView) findViewById(R.id.listDevice);
        mTitlebar_Back_Btn.setOnClickListener(this);
        mTitlebar_Search_Btn.setOnClickListener(this);
        mTitlebar_Option_Btn.setOnClickListener(this);

        mP2PAble = true;
        mOemAppName = BuildOEM.getInstance().getAppName();
        Log.i(TAG, "BuildOEM: " + mOemAppName);
        // equals is called on the returned name, so BuildOEM must return a non-null app name or
        // onCreate throws.
        if (mOemAppName.equals("mdviewer")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0x77, 0x09, 0x0A));
        } else if (mOemAppName.equals("nvrx")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0xB6, 0xD3, 0x72));
            mP2PAble = false;
        } else if (mOemAppName.equals("actview")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0x08, 0x1B, 0x6B));
        } else {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(0x08, 0x1B, 0x6B));
        }


        pushXMLManager = new PushXMLManager(this);
        prog = new ProgressDialog(DeviceActivity.this);
        mRegistrationID = pushXMLManager.getPushDeviceID();
        // length() is called directly, so getPushDeviceID must return a string, empty when no
        // registration exists.
        if(mRegistrationID.length() != 0) setupGetPushFlag = true;
        mPhoneNumber = pushXMLManager.getPhoneID();
        mArrDevices = new ArrayList<TableDataDevice>();
        mChannelSelectXMLMgr = new ChannelSelectXMLMgr(this);
        // Read once here; main and refreshData index SORT_MODES with it, and the sort dialog keeps
        // it in step with the stored value.
        mSortFlags = mChannelSelectXMLMgr.getSortFlags();
        // check the permissions while on create
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
    }

    /**
     * Collects every permission of this build's list that is not yet granted and asks for all of
     * them in one request; returns true only when nothing was missing, and false while the answer
     * is still pending in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();

        // The two branches for named OEM builds check the reduced list, so for them the camera is
        // checked only when the QR option is tapped.
        if(mOemAppName.equals("specoplayer")){
            for (String p : permissions_ralvivel) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
        }
        else if(mOemAppName.equals("mgate")){
            for (String p : permissions_ralvivel) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
        }
        else {
            for (String p : permissions) {
                result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Stored so onRequestPermissionsResult can match each returned permission against the
            // one asked for at the same index.
            mAskedPermissions = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
            ActivityCompat.requestPermissions(this, mAskedPermissions, MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(mAskedPermissions[i])) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showToast_PermissionDeny();
                            }
                        }
                    }
                } else {
                    showToast_PermissionDeny();
                }
                return;
            }
        }
    }
    private void showToast_PermissionDeny(){
        Toast.makeText(this, getResources().getString(R.string.CHECK_PERMISSION_MESSAGE), Toast
                .LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        PrintLog.m(TAG, "onResume");
        PrintLog.i(TAG,"ischeckpermission : "+isCheckedPermission);
        main();
    }

    /**
     * Resets the empty-list text and asks DBHandler whether any device exists; with none, the
     * adapter is removed so old rows disappear, otherwise the rows are loaded in the stored sort
     * order, a new adapter is attached with this activity as its push and favourite listener, and
     * mProtocol is resized to the row count.
     */
    public void main() {
        PrintLog.m(TAG, "main");
        mDevice_Exist_Txt.setText(getResources().getString(R.string.DEVICE_NOT_EXIST));
        deviceCheckFlag = mDbHandler.deviceFind();
        if (!deviceCheckFlag) {
            mDevice_Exist_Txt.setVisibility(View.VISIBLE);
            mDeviceListView.setAdapter(null);
        } else {
            mDevice_Exist_Txt.setVisibility(View.GONE);
            mArrDevices = TableDataDevice.sortDevice(this, mIumsApp.getSQLiteDb(), SORT_MODES[mSortFlags]);
            mDeviceAdapter = new AdapterDevice(this, R.layout.list_row, mArrDevices, this, null, this);
            mDeviceListView.setAdapter(mDeviceAdapter);
            // Allocated per load so that every position the user can tap has a slot in
            // onItemClick.
            mProtocol = new String[mArrDevices.size()];
            mDeviceListView.setOnItemClickListener(this);
            mDeviceListView.setOnItemLongClickListener(this);
        }
    }

    /**
     * Same reload as main without the empty check, followed by a data-changed notice to every
     * DeviceWidget instance so the widget list shows the new order or push state.
     */
    private void refreshData() {
        PrintLog.m(TAG, "refreshdata");
        mArrDevices = TableDataDevice.sortDevice(this, mIumsApp.getSQLiteDb(), SORT_MODES[mSortFlags]);
        mDeviceAdapter = new AdapterDevice(this, R.layout.list_row, mArrDevices, this, null, this);
        mDeviceListView.setAdapter(mDeviceAdapter);
        mDeviceAdapter.notifyDataSetChanged();
        Intent intent = new Intent(this, DeviceWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
        // One notification per placed widget id; with no widgets placed the array is empty and the
        // loop does nothing.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), DeviceWidget.class));
        for (int idx : ids) {
            AppWidgetManager.getInstance(getApplication()).notifyAppWidgetViewDataChanged(idx, R.id.lvWidgetDevice);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        deleteDeviceAlretDialog(mDeviceAdapter.getItem(position).device_name, position, mDeviceAdapter.getItem(position).addr);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PrintLog.m(TAG, "onitemclick");
        mDevice = mDeviceAdapter.getItem(position).device_name;
        if (!mEditMode) {
            if (mDevice.contains("'")) {
                mDevice.replaceAll("'", "''");
            }
            SQLiteDatabase db = DbQuery.getInstance(getApplicationContext()).getDb();
            // An address with no dot is treated as a P2P identifier and one with a dot as a host
            // name or IP reached by RTSP.
            if (mDeviceAdapter.getItem(position).addr.indexOf('.') == -1)
                mProtocol[position] = "P2P";
            else
                mProtocol[position] = "rtsp";
            String protocol = mProtocol[position];
            // Address and credentials are joined with colons, so a row with port 8000 gives the
            // row's addr followed by ":8000", and auth becomes site_id, a colon, then site_pw.
            String address = mDeviceAdapter.getItem(position).addr + ":" + mDeviceAdapter.getItem(position).port;
            String auth = mDeviceAdapter.getItem(position).site_id + ":" + mDeviceAdapter.getItem(position).site_pw;
            db.close();
            mIumsApp.mDeviceInfo = new DeviceInfo();
            mIumsApp.mDeviceInfo.deviceName = mDevice;
            mIumsApp.mDeviceInfo.address = address;
            mIumsApp.mDeviceInfo.auth = auth;
            mIumsApp.mDeviceInfo.protocol = protocol;
            // Only the value 1 selects direct TCP; every other value clears the flag.
            if (mDeviceAdapter.getItem(position).rtsp_connect_mode == 1) {
                mIumsApp.mDeviceInfo.mIsDirectTcp = true;
            } else {
                mIumsApp.mDeviceInfo.mIsDirectTcp = false;
            }
            Intent intent = new Intent(DeviceActivity.this, ChannelSelect.class);
            startActivity(intent);
        } else {
            PrintLog.i(TAG, "edit mode");
            mEditMode = false;
            Intent intent = new Intent(DeviceActivity.this, DeviceModify_Activity.class);
            intent.putExtra("device_name", mDevice);
            startActivity(intent);
        }
    }

    /**
     * The Edit button copies every field of the row at pos into extras for DeviceModify_Activity;
     * the Delete button removes the row matching both name and address, then its channel records,
     * closes the database and calls main, because a dialog does not trigger onResume.
     */
    private void deleteDeviceAlretDialog(final String device_name, final int pos, final String deviceIp) {
        new AlertDialog.Builder(DeviceActivity.this).setMessage(getResources().getText(R.string.CHOICE)).setNeutralButton(getResources().getString(R.string.EDIT), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(DeviceActivity.this, DeviceModify_Activity.class);
                intent.putExtra("device_name", mDeviceAdapter.getItem(pos).device_name);
                intent.putExtra("name", mDeviceAdapter.getItem(pos).name);
                intent.putExtra("addr", mDeviceAdapter.getItem(pos).addr);
                intent.putExtra("port", mDeviceAdapter.getItem(pos).port);
                intent.putExtra("site_id", mDeviceAdapter.getItem(pos).site_id);
                intent.putExtra("site_pw", mDeviceAdapter.getItem(pos).site_pw);
                intent.putExtra("ch", mDeviceAdapter.getItem(pos).ch);
                intent.putExtra("mac", mDeviceAdapter.getItem(pos).mac);
                intent.putExtra("push", mDeviceAdapter.getItem(pos).push);
                intent.putExtra("p2pmode", mDeviceAdapter.getItem(pos).p2pmode);
                intent.putExtra("ddns_addr", mDeviceAdapter.getItem(pos).ddns_addr);
                intent.putExtra("mode_type", mDeviceAdapter.getItem(pos).mode_type);
                startActivity(intent);
            }
        }).setNegativeButton(getResources().getString(R.string.DELETE), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SQLiteDatabase db = DbQuery.getInstance(getApplicationContext()).getDb();
                TableDataDevice deviceinfo = TableDataDevice.loadDataDeviceSelected(getApplicationContext(), db, device_name);
                int push = 0;
                if (deviceinfo != null) {
                    push = deviceinfo.push;
                }
                // Channel records are removed only when the device row deletion reports success,
                // so a failed delete leaves both tables unchanged.
                if (TableDataDevice.deleteDataDevice(db, device_name, deviceIp)) {
                    TableDataDeviceChInfo.deleteDeviceChInfo(db, device_name);
                }
                db.close();
                main();
            }
        }).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mTitlebar_Option_Btn.performClick();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            Intent intent = new Intent(DeviceActivity.this, DeviceAdd_Activity.class);
            startActivity(intent);
        }
        if (item.getItemId() == Menu.FIRST + 1) {
            mEditMode = true;
            Toast.makeText(this, getResources().getString(R.string.EDIT_MSG), Toast.LENGTH_SHORT).show();
        }
        if (item.getItemId() == Menu.FIRST + 2) {
            Intent intent = new Intent(DeviceActivity.this, DeviceDelete.class);
            startActivity(intent);
        }

        return false;
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        String qrCodeInfo = "";
        PrintLog.m(TAG, "onActivityResult reqcode : " + reqCode + " / result code : " + resultCode);

        // IntentIntegrator returns null for request codes it did not issue, so results of other
        // activities skip the whole QR branch.
        IntentResult result = IntentIntegrator.parseActivityResult(reqCode, resultCode, intent);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (result != null) {
            PrintLog.m(TAG, "resultOK");
            // The library is prepared before decryptQRCodeString; that call's result is only
            // logged, and the device data comes from the base64 and AES path below.
            UMSCUtils.prepareLibrary();
            String scanResult = intent.getStringExtra("SCAN_RESULT");
            PrintLog.i(TAG, "scanresult : " + scanResult);
            // A scanned web link is rejected with an error toast before any decoding is attempted.
            if(scanResult.contains("https://")){
                Toast.makeText(DeviceActivity.this, getResources().getString(R.string.QR_CODE_ERROR), Toast.LENGTH_LONG).show();
                return;
            }
            String resultDecryptQRCode = UMSCUtils.decryptQRCodeString(scanResult);
            if (resultDecryptQRCode != null) {
                PrintLog.d(TAG, "UMSCUtils.umscDecryptQRCodeString(): " + resultDecryptQRCode);
            } else {
                PrintLog.d(TAG, "UMSCUtils.umscDecryptQRCodeString(): null");
            }
            String jsonTxt = "";
            String user_id = "";
            String user_pass = "";
            try {
                byte[] decoded = Base64.decode(scanResult, Base64.DEFAULT);
                String qrCodeBase64Str = new String(decoded);
                String dec = EncryptionUtil.decryptAES(UMSCUtils.getSecKey(), qrCodeBase64Str);
                // Only the text from the first "{" through the first "}" is kept and wrapped in
                // brackets, so one flat object is parsed; decrypted text such as prefix, object,
                // suffix becomes a one-element array holding just the object.
                int jsonStartIdx = dec.indexOf("{");
                int jsonEndIdx = dec.indexOf("}");
                jsonTxt = dec.substring(jsonStartIdx, jsonEndIdx + 1);
                jsonTxt = "[" + jsonTxt + "]";
                try {
                    JSONArray jsonArray = new JSONArray(jsonTxt);
                    String mac = "";
                    int region = 0;
                    // With a one-element array the loop runs once; if it ran more often, only the
                    // last object's values would remain.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        mac = jsonObject.getString("MAC");
                        user_id = jsonObject.getString("ID");
                        user_pass = jsonObject.getString("Pass");
                        region = jsonObject.getInt("region");
                    }
                    // Left as the empty string when any decoding or parsing step throws, which the
                    // split below turns into a recognition failure.
                    qrCodeInfo = mac + ":" + user_id + ":" + user_pass + ":" + region;
                    Log.i(TAG, "Decrypt success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Decrypt error");
            }
            // An existing DeviceInfo is reused and its fields overwritten below, so values from an
            // earlier selection that are not set here stay in place.
            if (mIumsApp.mDeviceInfo == null)
                mIumsApp.mDeviceInfo = new DeviceInfo();

            try {
                // Fields 1 and 2 are replaced by the separately kept ID and password, so a colon
                // inside them cannot shift the fields; after a failed decode "" splits into one
                // empty element and info[1] throws, giving the recognition-failure toast.
                String info[] = qrCodeInfo.split(":");
                info[1] = user_id;
                info[2] = user_pass;
                // P2P devices are stored and addressed with port 0 after the MAC.
                String addr = info[0] + ":0";
                String idpwd = info[1] + ":" + info[2];
                // When the MAC is already stored, the user is asked for a name, prefilled with the
                // MAC; OK inserts under that name and opens LiveView, Cancel closes the dialog
                // without changes.
                if (mDbHandler.isExistDevice(info[0])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
                    builder.setTitle(getResources().getString(R.string.DEVICE_EXIST));
                    builder.setMessage(getResources().getString(R.string.DEVICE_EXIST_MSG));
                    final EditText editText = new EditText(DeviceActivity.this);
                    editText.setText(info[0]);
                    builder.setView(editText);
                    builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String name = editText.getText().toString();
                            mDbHandler.deviceInsert(name, info[0], 0, info[1], info[2], 0);
                            // These defaults repeat the ones in the new-device branch below; both
                            // must stay the same so LiveView opens a scanned device identically
                            // either way.
                            mIumsApp.mDeviceInfo.deviceName = name;
                            mIumsApp.mDeviceInfo.address = addr;
                            mIumsApp.mDeviceInfo.auth = idpwd;
                            mIumsApp.mDeviceInfo.protocol = "P2P";
                            mIumsApp.mDeviceInfo.mode = 0;
                            mIumsApp.mDeviceInfo.timestamp = 0;
                            mIumsApp.mDeviceInfo.channelMask = 0;
                            mIumsApp.mDeviceInfo.temMinute = false;
                            mIumsApp.mDeviceInfo.oneChannel = false;
                            mIumsApp.mDeviceInfo.p2pConnMode = 0;
                            mIumsApp.mDeviceInfo.isPlayback = false;
                            mIumsApp.mDeviceInfo.isStreamQuality = false;
                            mIumsApp.mDeviceInfo.splitScreenMode = 4;
                            Intent intent = new Intent(DeviceActivity.this, LiveView.class);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();

                } else {
                    // A new MAC is stored with the MAC as its display name as well as its address.
                    mDbHandler.deviceInsert(info[0], info[0], 0, info[1], info[2], 0);
                    mDevice = info[0];
                    PrintLog.i(TAG, "device : " + mDevice + "/" + info[0]);
                    mIumsApp.mDeviceInfo.deviceName = info[0];
                    mIumsApp.mDeviceInfo.address = addr;
                    mIumsApp.mDeviceInfo.auth = idpwd;
                    mIumsApp.mDeviceInfo.protocol = "P2P";
                    mIumsApp.mDeviceInfo.mode = 0;
                    mIumsApp.mDeviceInfo.timestamp = 0;
                    mIumsApp.mDeviceInfo.channelMask = 0;
                    mIumsApp.mDeviceInfo.temMinute = false;
                    mIumsApp.mDeviceInfo.oneChannel = false;
                    mIumsApp.mDeviceInfo.p2pConnMode = 0;
                    mIumsApp.mDeviceInfo.isPlayback = false;
                    mIumsApp.mDeviceInfo.isStreamQuality = false;
                    mIumsApp.mDeviceInfo.splitScreenMode = 4;
                    PrintLog.i(TAG, "ip port : " + addr);
                    intent = new Intent(this, LiveView.class);
                    startActivity(intent);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                Toast.makeText(DeviceActivity.this, getResources().getString(R.string.QRCODE_RECOGNITION_FAILURE), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DeviceActivity.this, getResources().getString(R.string.QRCODE_RECOGNITION_FAILURE), Toast.LENGTH_SHORT).show();
            }

        } else if (resultCode == RESULT_CANCELED) {
            Log.d(TAG, "Scan result cancel");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DBHandler opened in onCreate, which is used by main, the QR flow and the push
        // task.
        mDbHandler.close();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.titlebar_option_btn:
                mPopupWindow = new PopupWindow(v);
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.device_popup_window, null);
                mPopupWindow.setContentView(popupView);
                mPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                // a background is needed so that outside touches dismiss the popup
                BitmapDrawable bitmapDrawable = new BitmapDrawable();
                mPopupWindow.setBackgroundDrawable(bitmapDrawable);
                mPopupWindow.showAsDropDown(v);
                TextView deviceIPAddTxt = (TextView) popupView.findViewById(R.id.device_ip_add);
                TextView deviceP2PAddTxt = (TextView) popupView.findViewById(R.id.device_p2p_add);
                TextView deviceEditTxt = (TextView) popupView.findViewById(R.id.device_edit);
                TextView deviceDeleteTxt = (TextView) popupView.findViewById(R.id.device_delete);
                TextView deviceSortTxt = (TextView) popupView.findViewById(R.id.device_sort);

                // The QR add entry is hidden for two OEM builds and for every build where mP2PAble
                // is false.
                if(mOemAppName.equals("specoplayer") || mOemAppName.equals("mgate")){
                    deviceP2PAddTxt.setVisibility(View.GONE);
                }

                if (!mP2PAble) {
                    deviceP2PAddTxt.setVisibility(View.GONE);
                }

                // click listener
                deviceIPAddTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceActivity.this, DeviceAdd_Activity.class);
                        startActivity(intent);
                        if(mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                    }
                });
                deviceP2PAddTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The scanner starts only when the camera permission check succeeds;
                        // otherwise the popup stays open and only a log line is written.
                        isCheckedPermission = checkPermission(Manifest.permission.CAMERA);
                        if(isCheckedPermission) {
                            scanQRCode();
                            if (mPopupWindow.isShowing())
                                mPopupWindow.dismiss();
                        } else {
                            PrintLog.i(TAG,"permission revoke");
                        }
                    }
                });
                deviceEditTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit mode changes what the next row tap does in onItemClick.
                        mEditMode = true;
                        Toast.makeText(DeviceActivity.this, getResources().getString(R.string.EDIT_MSG), Toast.LENGTH_SHORT).show();
                        if(mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                    }
                });
                deviceDeleteTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DeviceActivity.this, DeviceDelete.class);
                        startActivity(intent);
                        if(mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                    }
                });
                deviceSortTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The option order matches SORT_MODES indices 0, 1 and 2, and the stored
                        // flag preselects the current choice.
                        final String sortOption[] = {getResources().getString(R.string.ASCENDING_ORDER), getResources().getString(R.string.DESCENDING_ORDER), getResources().getString(R.string.FAVORITE_ORDER)};
                        final int sortFlags = mChannelSelectXMLMgr.getSortFlags();
                        AlertDialog.Builder sortDialog = new AlertDialog.Builder(DeviceActivity.this);
                        sortDialog.setTitle(getResources().getString(R.string.SORT));
                        sortDialog.setSingleChoiceItems(sortOption, sortFlags, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The selected index is stored and becomes the SORT_MODES index
                                // used by refreshData to reload the list.
                                mSortFlags = which;
                                if(!mChannelSelectXMLMgr.setSortFlags(mSortFlags)) {
                                    Log.e(TAG, "Cannot set a sort flags");
                                }
                                if (mSortFlags != sortFlags) {
                                    Log.i(TAG, "set a sort flags");
                                    mChannelSelectXMLMgr.setSortFlags(mSortFlags);
                                    Log.i(TAG, "set a sort flags : " + mSortFlags);
                                }
                                refreshData();
                                mDeviceAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        sortDialog.show();
                        if(mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                    }
                });

                break;
            case R.id.titlebar_search_btn:
                intent = new Intent(this, SearchDevices.class);
                // With this flag, leaving SearchDevices removes it from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                break;
            case R.id.PUSH_TOGGLE:
                break;
            case R.id.titlebar_back_btn:
                finish();
                break;
        }
    }


    /**
     * Each branch passes sort straight to sortDevice and ignores the returned list; the displayed
     * order comes from refreshData, which sorts by SORT_MODES[mSortFlags].
     */
    public void sortList(int sort) {
        if (sort == 0) {
            //ASC
            TableDataDevice.sortDevice(this, mIumsApp.getSQLiteDb(), sort);
        } else if (sort == 1) {
            //DESC
            TableDataDevice.sortDevice(this, mIumsApp.getSQLiteDb(), sort);
        } else {
            //CHECKED
            TableDataDevice.sortDevice(this, mIumsApp.getSQLiteDb(), sort);
        }
        refreshData();
    }

    /**
     * Launches the ZXing scanner with this app's capture activity and free orientation; the result
     * comes back through onActivityResult.
     */
    private void scanQRCode() {
        mQrScan = new IntentIntegrator(DeviceActivity.this);
        mQrScan.setCaptureActivity(QrCodeScanActivity.class);
        mQrScan.setOrientationLocked(false);
        mQrScan.initiateScan();
    }

    /**
     * Shows a message with an OK button that only closes the dialog.
     */
    private void errorDialog(String msg) {
        new AlertDialog.Builder(DeviceActivity.this).setMessage(msg).setNeutralButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    @Override
    public void onListPushEvent(TableDataDevice device, int cmd, int position) {
        pushTaskProgress(device, cmd);
    }

    private void pushTaskProgress(TableDataDevice device, int cmd) {
        PrintLog.m(TAG, "pushTaskProgress : " + cmd);
        // Each call builds a new task, so the stop() inside its start() finds no thread yet and
        // returns at once.
        new PushToDvrTask(device, cmd).start();
    }

    @Override
    public void onListCbFavorite(TableDataDevice device, int position, boolean state) {
        SQLiteDatabase db = mIumsApp.getSQLiteDb();
        int favorite = state ? 0 : 1;
        TableDataDevice.updateFavroritesDevice(db, favorite, device.device_name);
        refreshData();
    }

    /**
     * Created during activity construction on the main thread, so the worker's empty message is
     * handled on the UI thread where the dialog and views may be touched.
     */
    Handler stopRegDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The status number prefixes the message, so a failing status n is shown as "[Error:n]
            // : " followed by the matching text.
            String statusMSG = "[Error:" + task_status + "] : ";
            if (prog == null) {
                return;
            }
            prog.dismiss();
            // On failure the toggle, when set, is flipped back and forced off for the listed
            // errors, the error dialog appears and the list is reloaded; on success only the list
            // is reloaded to show the new push state.
            if (task_status <= 0) {
                Log.i("push", TAG + "PUSH_TASK_FAIL...");
                if(select_toggle != null)
                    select_toggle.setChecked(!select_toggle.isChecked());

                switch (task_status) {
                    case Contants.TASK_STATUS_DVR_CONNECT_ERROR: // could not connect to the DVR
                        statusMSG += getResources().getString(R.string.TASK_STATUS_DVR_CONNECT_ERROR);
                        if(select_toggle != null) select_toggle.setChecked(false);
                        break;
                    case Contants.TASK_STATUS_PUSH_DVR_ID_ERR:
                        statusMSG += getResources().getString(R.string.CONNECT_STATUS_MSG_4);
                        if(select_toggle != null) select_toggle.setChecked(false);
                        break;
                    case Contants.TASK_STATUS_PUSH_DVR_PASS_ERR:
                        statusMSG += getResources().getString(R.string.CONNECT_STATUS_MSG_5);
                        if(select_toggle != null) select_toggle.setChecked(false);
                        break;
                    case Contants.TASK_STATUS_PUSH_DVR_NO_PERMISSION:
                        statusMSG += getResources().getString(R.string.TASK_STATUS_PUSH_DVR_NO_PERMISSION);
                        if(select_toggle != null) select_toggle.setChecked(false);
                        break;
                    case Contants.TASK_STATUS_PUSH_DVR_NO_EXIST:
                        statusMSG += getResources().getString(R.string.TASK_STATUS_PUSH_DVR_NO_EXIST);
                        if(select_toggle != null) select_toggle.setChecked(false);
                        break;
                    default:
                        statusMSG += getResources().getString(R.string.DEF_ERR);
                        break;
                }
                errorDialog(statusMSG);
                refreshData();
                return;
            } else {
                Log.i("push", TAG + "PUSH_TASK_OK...");
                refreshData();
            }
        }
    };

    /**
     * start shows a non-cancelable progress dialog and launches run on a new thread; run connects
     * over RTSP with the phone number and push registration ID, waits for the connection and then
     * for a result, closes the control and signals stopRegDialog. onEvent, called by the library,
     * sends the register or off command once connected and turns the reply into task_status and
     * database updates, setting completed to end the wait.
     */
    public class PushToDvrTask implements Runnable, UMSCEventHandler {
        Thread thread = null;
        /**
         * Set once run has finished so late library events are ignored.
         */
        volatile boolean threadExit = false;
        /**
         * Set by onEvent when a push result or a send error arrives; ends the second wait loop in
         * run.
         */
        volatile boolean completed = false;
        TableDataDevice mDVRInfo = null;
        /**
         * Buffer handed to getMACAddress; only its first six bytes are formatted into the stored
         * MAC.
         */
        byte mac[] = new byte[12];
        int cmd = 0;

        public PushToDvrTask(TableDataDevice device, int cmd) {
            // Status is reset at creation so the handler never reports a result left over from an
            // earlier task.
            task_status = Contants.TASK_STATUS_INIT;
            mDVRInfo = device;
            this.cmd = cmd;
        }

        public void start() {
            prog = new ProgressDialog(mContext);
            prog.setTitle("Push ON/OFF");
            prog.setMessage(mContext.getResources().getString(R.string.WAIT));
            prog.setIndeterminate(true);
            prog.setCancelable(false);
            prog.show();

            this.stop();
            thread = new Thread(this);
            thread.start();
        }

        /**
         * Sets the exit flag, interrupts the worker and blocks the caller until the worker ends;
         * an interrupt during the join is ignored.
         */
        public void stop() {
            if (thread == null)
                return;

            threadExit = true;
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void run() {
            long waitStartTime = 0;

            // Cleared at the start so events from this run's connection are handled by onEvent.
            threadExit = false;
            if (mControl == null)
                mControl = new UMSCControl();
            // Closing before opening resets the shared control after any earlier task, and
            // clearHandler leaves this task as its only event handler.
            mControl.close();
            mControl.open("nodecoder=true");
            mControl.clearHandler();
            mControl.addHandler(this);
            String desc;

            Log.i(TAG, "PushEvent: connect ...");
            // Semicolon-separated key=value descriptor; the phone number and registration ID are
            // passed as the device id and token the recorder stores for push delivery.
            desc =  "protocol=rtsp;" +
                    "raw=true;" +
                    "ip=" + mDVRInfo.addr + ";" +
                    "port=" + mDVRInfo.port + ";" +
                    "id=" + mDVRInfo.site_id + ";" +
                    "password=" + mDVRInfo.site_pw + ";" +
                    "udevid=" + mPhoneNumber + ";" +
                    "udevtoken=" + mRegistrationID + ";";
            mControl.connect(desc);
            // The logged descriptor has the password replaced by asterisks.
            PrintLog.m(TAG,"desc : "+desc.replace("password=" + mDVRInfo.site_pw + ";", "password=***;"));
            waitStartTime = System.currentTimeMillis();
            // Polls every 300 ms, so the 5000 ms limit allows about 17 checks; an interrupt only
            // logs and the loop goes on.
            while (mControl.isConnected(0) == 0) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PrintLog.i(TAG, "Wait for connecting ...");
                if (System.currentTimeMillis() - waitStartTime > PUSH_TIMEOUT) // give up connecting after the timeout
                {
                    break;
                }
            }
            // Checked again after the loop so a connection that arrived right at the timeout still
            // counts as connected.
            if (mControl.isConnected(0) == 0) {
                task_status = Contants.TASK_STATUS_DVR_CONNECT_ERROR;
            } else {
                // The timer restarts, giving the recorder a full PUSH_TIMEOUT to answer after
                // connecting.
                waitStartTime = System.currentTimeMillis();
                while (!completed) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    PrintLog.i("push", TAG + "Wait for task completion ...");
                    if (System.currentTimeMillis() - waitStartTime > PUSH_TIMEOUT) // give up waiting for the DVR after the timeout
                        break;
                }
            }
            mControl.close();
            threadExit = true;
            // The status is already final here; the handler on the main thread reads task_status,
            // closes the dialog and reports.
            stopRegDialog.sendEmptyMessage(0);
        }

        @Override
        public void onEvent(UMSCEvent event) {
            // Events that arrive after run has finished are dropped.
            if (threadExit)
                return;
            switch (event.what) {
                case UMSCConstants.EVENT_CONNECTED: // connected: send the push setting to the DVR
                    int reason = event.param;
                    // A non-zero cmd registers this phone with argument 1, zero switches push off;
                    // a negative return from either call ends the wait at once with the default
                    // error.
                    if (cmd != 0) {
                        reason = mControl.pushEvent(UMSCConstants.PUSHEVENT_REGISTER, 1);
                    } else {
                        reason = mControl.pushEvent(UMSCConstants.PUSHEVENT_ONOFF, 0);
                    }
                    if (reason < 0) {
                        completed = true;
                        task_status = Contants.TASK_STATUS_DEF_ERROR;
                    }
                    break;
                case UMSCConstants.EVENT_PUSHEVENT: // result of the push setting
                    // The low byte of param is the signed result and the next byte a sub-id; for
                    // param 0x01FC, reason is 252, which becomes -4, and subId is 1.
                    reason = event.param & 0xFF;
                    int subId = event.param >> 8 & 0xFF;
                    // the low byte is a signed result code
                    if (reason >= 128) {
                        reason = reason - 256;
                    }
                    if (reason == -1) {
                        task_status = Contants.TASK_STATUS_PUSH_DVR_ID_ERR;
                    } else if (reason == -2) {
                        task_status = Contants.TASK_STATUS_PUSH_DVR_PASS_ERR;
                    } else if (reason == -3) {
                        task_status = Contants.TASK_STATUS_PUSH_DVR_NO_PERMISSION;
                    } else if (reason == -4) {
                        task_status = Contants.TASK_STATUS_PUSH_DVR_NO_EXIST;
                        // With sub-id 1 the stored push flag is also cleared, so the list shows
                        // push as off for a recorder that reports this error.
                        if(subId == 1){
                            task_status = Contants.TASK_STATUS_PUSH_DVR_NO_EXIST;
                            mDbHandler.updatePush(mDVRInfo.device_name, 0);
                        }
                    } else if (reason == 0) {
                        // Success with sub-id 0 is a registration: the MAC is read from the
                        // control and stored with push set to 1, and a -1 from either update turns
                        // the status into the default error.
                        if (subId == 0) {
                            mControl.getMACAddress(mac);
                            String mac_addr = "";
                            // Each byte becomes two lowercase hex digits from its high and low
                            // nibble, so a byte 0xF3 gives "f3" and six bytes give a 12-character
                            // string.
                            for (int i = 0; i < 6; i++) {
                                int hi = (mac[i] >> 4) & 0x0f;
                                int lo = (mac[i] >> 0) & 0x0f;
                                mac_addr += Integer.toHexString(hi);
                                mac_addr += Integer.toHexString(lo);
                            }

                            task_status = Contants.TASK_STATUS_REGIST_OK;
                            int retMac = 0;
                            int retPush = 0;
                            retMac = mDbHandler.updateMac(mDVRInfo.device_name, mac_addr);
                            retPush = mDbHandler.updatePush(mDVRInfo.device_name, 1);
                            if(retMac == -1 || retPush == -1){
                                task_status = Contants.TASK_STATUS_DEF_ERROR;
                            }
                        }
                        else {
                            // Success with any other sub-id is treated as push stopped, clearing
                            // the stored push flag.
                            task_status = Contants.TASK_STATUS_PUSH_STOP_OK;
                            // Push OFF
                            if (mDbHandler.updatePush(mDVRInfo.device_name, 0) == -1) {
                                task_status = Contants.TASK_STATUS_DEF_ERROR;
                            }
                        }
                    } else {
                        task_status = Contants.TASK_STATUS_DEF_ERROR;
                    }
                    // Every push result ends the wait in run, whatever its code.
                    completed = true;
                    break;
            }
        }
    }

    /**
     * Callback with no arguments for a favourite-device change; mListenerFavDevice is typed with
     * it.
     */
    public interface interfaceFavoriteDevice {
        void onUpdateFavDevice();
    }
}

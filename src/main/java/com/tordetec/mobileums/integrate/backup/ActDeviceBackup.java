/*
 * Backs up the device rows of the local database to a JSON ".dlist" file in a backup folder under
 * Downloads, restores the device table from such a file, and deletes backup files after a
 * confirmation dialog. initialize builds the folder path and scans existing backup files into
 * mBackupFileList, which deleteDevice and restoreDevice then index by a position. A backup runs
 * readDBFile, getCurrentTime, stringTojson and saveToFile in that order. A restore runs readToFile
 * and jsonTostring, then rewrites the device and push-setup tables. Results reach the fragment
 * through mListenerInterfaceBackup.
 */
package com.tordetec.mobileums.integrate.backup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCUtils;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.capture.ActCaptureScreen;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.common.InterfaceAct;
import com.tordetec.mobileums.integrate.commonview.FraNavigationDrawer;
import com.tordetec.mobileums.integrate.commonview.ViewTitleTopDeviceBackup;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.pushevent.ActPushEvent;
import com.tordetec.mobileums.integrate.pushsetting.ActPushSetting;
import com.tordetec.mobileums.integrate.setting.ActOptions;
import com.tordetec.mobileums.integrate.setting.ActPasswordLock;
import com.tordetec.mobileums.integrate.setting.ActPrivacyPolicy;
import com.tordetec.mobileums.integrate.table.DataDevice;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.table.TableDataEvent;
import com.tordetec.mobileums.integrate.table.TableSetupPush;
import com.tordetec.mobileums.integrate.util.EncryptionUtil;
import com.tordetec.mobileums.integrate.util.FormatUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the screen's activity, as the navigation drawer's click callback and as the callback of
 * its own Handler.
 */
public class ActDeviceBackup extends ActBasis implements FraNavigationDrawer.NavigationDrawerCallbacksClick, InterfaceAct, Handler.Callback {

    public static final String TAG = "ActDeviceBackup";
    /**
     * Opened in initialize and used for the device lookup, the full device query and row deletion
     * during restore.
     */
    private DBHandler db;
    private UMSCControl mControl;
    public Handler mHandler;
    public FraNavigationDrawer mNavigationDrawerFragment;
    public ViewTitleTopDeviceBackup mViewTitleTop;
    public FrameLayout layoutMain;
    public FragmentBackupDevice mFragmentBackupDevice;
    /**
     * Reassigned for every entry parsed in jsonTostring, so after a parse it only holds the last
     * entry.
     */
    private BackupFileInfo mBackupfileInfo;
    /**
     * Absolute folder of the backup files; readToFile and saveToFile append "/" plus a file name
     * to it, and the delete dialog recomputes it from the public Downloads directory.
     */
    private String mPath;
    private String mVersionName;
    /**
     * Starts with "/" and ends with "/Backup", so it can be appended both to the Downloads
     * directory path and to DIRECTORY_DOWNLOADS as a MediaStore relative path.
     */
    private String mBackupFolder;
    /**
     * Null when the device table has no rows; stringTojson then returns an empty string and
     * startDeviceBackup writes nothing.
     */
    private ArrayList<DataDevice> dvrInfoList; // 데이터디바이스 테이블 값을 넣어주는 리스트
    /**
     * Recreated empty on each jsonTostring call, so a parse that stops early leaves only the
     * entries read before the stop.
     */
    private ArrayList<BackupFileInfo> mBackupFileInfoList; //파일로부터 읽어온 데이터를 넣어주는 리스트
    /**
     * Set only as a side effect of getCurrentTime, so startDeviceBackup must call getCurrentTime
     * before it builds the file name for saveToFile.
     */
    private String mFileName;
    private Cursor mCursor;
    /**
     * Result of db.deviceFind, refreshed at the start of a restore to decide whether the existing
     * device rows are deleted first.
     */
    private boolean mIsDeviceInfo;

    /* 현재 프레임 모드 */
    public boolean mIsRestoreMode = false;
    /**
     * Cleared by the OK button of the delete dialog, whether or not the delete succeeds, but not
     * by Cancel; mIsRestoreMode is cleared at the end of every restoreDevice call.
     */
    public boolean mIsDeleteMode = false;
    /**
     * Holds only files whose names contain ".dlist"; the positions passed to deleteDevice and
     * restoreDevice index this list, and saveToFile appends each new file to it.
     */
    public ArrayList<File> mBackupFileList;
    /**
     * Language code of the current locale; the value "ko" puts the file name before the message
     * text in the delete dialog.
     */
    private String mCurrentLang;

    /**
     * Receives setBackupSuccess after a successful backup or delete.
     */
    public InterfaceBackup mListenerInterfaceBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_backup);

        // From Android 10 onward files are written through MediaStore, so no storage permission is
        // checked there; earlier versions need WRITE_EXTERNAL_STORAGE first.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            initialize();
        }else {
            // Without the permission, onCreate returns without initializing, and initialize then
            // runs only from onRequestPermissionsResult once the grant arrives.
            if (!checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return;
            } else {
                initialize();
            }
        }
    }

    @Override
    public void initialize() {
        // The Handler reports its messages to this activity's handleMessage.
        mHandler = new Handler(this);

        db = DBHandler.open(this);

        mIsDeviceInfo = db.deviceFind();
        mControl = new UMSCControl();
        mNavigationDrawerFragment = (FraNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout)findViewById(R.id.layoutDrawer));
        mNavigationDrawerFragment.close(); // navigationDrawer 가 시작할 때 부터 닫혀있게 초기화
        mViewTitleTop = (ViewTitleTopDeviceBackup) findViewById(R.id.viewTitleTopMain); // 상단 view
        // Falls back to a new title view when the layout has none with that id.
        if (mViewTitleTop == null)
            mViewTitleTop = new ViewTitleTopDeviceBackup(this);

        layoutMain = (FrameLayout) findViewById(R.id.container); // frame container

        // 해당 루프에서 백업 파일 있는지 체크확인하고 파일 array를 생성
        getBackupPath();
        // device backup 프래그먼트 생성 및 추가
        mFragmentBackupDevice = new FragmentBackupDevice();
        addFragment(layoutMain.getId(), mFragmentBackupDevice, false);

        // The same fragment instance serves as the listener for backup and delete results.
        mListenerInterfaceBackup = mFragmentBackupDevice;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the external-storage request code is handled, and only the first grant result is
        // checked; a denial shows a toast and closes the screen.
        if (requestCode == Contants.MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initialize();
            } else {
                Toast.makeText(this, R.string.CHECK_PERMISSION_MESSAGE, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    /**
     * Builds the backup folder from the app's folder name: if getFolderName returns "X",
     * mBackupFolder is "/X/Backup" and mPath is the external storage root plus
     * "/Download/X/Backup". It then rescans that folder for backup files.
     */
    private void getBackupPath() {
        PrintLog.m(TAG, "getbackuppath");

        String packname = getPackageName();
        AppPackageManager appPackageManager = new AppPackageManager(this);

        mBackupFolder = "/" + appPackageManager.getFolderName(packname) + "/Backup";

        mPath = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS + mBackupFolder;
        mCurrentLang = getResources().getConfiguration().locale.getLanguage();
        PrintLog.i(TAG, "file path : " + mPath);
        // Creates the folder when it is missing, so the directory check below can succeed on a
        // first run.
        makeFolder(mPath);

        mVersionName = appPackageManager.getVersionName();

        // Rebuilt on every call, so files left over from an earlier scan are not duplicated.
        mBackupFileList = new ArrayList<>(); // 백업 파일 리스트

        File directory = new File(mPath);

        /* 저장되어 있는 파일 리스트 확인 */
        if(directory.isDirectory())
        {
            File files[] = directory.listFiles();
            // listFiles returns null when the path is not a readable directory, which the loop
            // guard covers.
            for(int i=0; files != null && i < files.length; i++)
            {
                // A substring match, so a name such as "a.dlist.old" is listed too.
                if(files[i].getName().contains(".dlist"))
                {
                    mBackupFileList.add(files[i]);
                }
            }
        }
    }

    /**
     * Creates the folder and any missing parent folders only when the path does not exist yet.
     */
    private void makeFolder(String str) {
        File file = new File(str);
        if(!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Writes the string's bytes, in the platform default charset, to the named file in the backup
     * folder, and returns 0 on success or -1 on an IOException. From Android 10 it inserts a
     * MediaStore entry with the display name and relative path and writes through the returned
     * URI; before that it writes the file directly.
     */
    public int saveToFile(String str, String fileName) {
        String filepath = mPath + "/" + fileName;
        PrintLog.i(TAG, "filepath : " + filepath);

        File file = new File(filepath);
        FileOutputStream fos = null;
        OutputStream outputStream = null;

        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + mBackupFolder);
                Uri fileUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);

                outputStream = getContentResolver().openOutputStream(fileUri);
                outputStream.write(str.getBytes());
                outputStream.close();
                // The list records a File built from mPath, so later delete and restore calls can
                // find the entry by its name.
                mBackupFileList.add(file);
            }else {
                fos = new FileOutputStream(file);
                fos.write(str.getBytes());

                mBackupFileList.add(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if(outputStream != null)
            {
                try {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if(fos != null)
            {
                try {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    /** 현재 시간 문자열로 추출*/
    private String getCurrentTime() {
        String currentTime;

        Calendar calendar = Calendar.getInstance();
        int nYear = calendar.get(Calendar.YEAR);
        int nMonth = calendar.get(Calendar.MONTH) + 1;
        int nDay = calendar.get(Calendar.DAY_OF_MONTH);
        int nHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nMin = calendar.get(Calendar.MINUTE);
        int nSec = calendar.get(Calendar.SECOND);

        currentTime = String.format("%4d-%02d-%02d %02d:%02d:%02d", nYear, nMonth, nDay, nHour, nMin, nSec);
        mFileName = FormatUtil.dateParse(currentTime);

        return currentTime;
    }

    /** 선택한 백업 파일을 확인 후 삭제하는 함수 */
    public void deleteDevice(final int pos) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(ActDeviceBackup.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getResources().getString(R.string.DELETE));
        String message;
        if (mCurrentLang.equals("ko")) {

            message = mBackupFileList.get(pos).getName()
                    + getResources().getString(R.string.DEVICEINFO_DELETE_DIALOG_MSG);
        } else {
            message = getResources().getString(R.string.DEVICEINFO_DELETE_DIALOG_MSG)
                    + " " + mBackupFileList.get(pos).getName();
        }

        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Overwrites mPath, which readToFile and saveToFile also use, with the public
                // Downloads directory plus mBackupFolder.
                mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + mBackupFolder;
                File file = new File(mPath + "/" + mBackupFileList.get(pos).getName());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android 10, looks up the Downloads MediaStore row whose DATA column
                    // equals the file's absolute path.
                    String filePath = Uri.parse(file.getPath()).getPath();
                    Cursor cursor = getContentResolver()
                            .query(
                                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                                    null,
                                    MediaStore.Files.FileColumns.DATA + " = ?",
                                    new String[]{filePath},
                                    null
                            );
                    boolean found = cursor.moveToNext();
                    // The id stays -1 when no matching row exists; that id is then not used for
                    // deletion.
                    @SuppressLint("Range") int id = found ? cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)) : -1;
                    cursor.close();

                    Uri uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);

                    // When a MediaStore row was found, the delete counts as done only if exactly
                    // one row is removed; otherwise it falls back to deleting the file directly.
                    if(found ? getContentResolver().delete(uri, null, null) == 1 : file.delete()) {
                        // The list entry is removed only after the delete succeeds, so list
                        // positions stay in step with the files on disk.
                        mBackupFileList.remove(pos);
                        mListenerInterfaceBackup.setBackupSuccess();
                    }else {
                        showToastMsg(getResources().getString(R.string.DEVICEINFO_DELETE_FAIL_MSG));
                    }
                }else {
                    if (file.delete()) {
                        mBackupFileList.remove(pos);

                        showToastMsg(getResources().getString(R.string.DEVICEINFO_DELETE_SUCCESS_MSG));
                        mListenerInterfaceBackup.setBackupSuccess();
                    } else {
                        showToastMsg(getResources().getString(R.string.DEVICEINFO_DELETE_FAIL_MSG));
                    }
                }

                mIsDeleteMode = false;

            }
        });

        builder.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Parses the chosen backup file and, on result 0, replaces all device rows with the parsed
     * entries and adds a push-setup row for each device. The other results choose a toast:
     * BASE64_DECRYPTION_ERROR, JSON_PARSING_ERROR, or a generic failure for any other code, such
     * as the -1 from a bad port number.
     */
    public void restoreDevice(int pos) {
        int result = jsonTostring(readToFile(mBackupFileList.get(pos).getName()));
        if (result == 0) {
            // db 복원 시작
            mIsDeviceInfo = db.deviceFind();
            // Refreshes dvrInfoList from the device table so that the deletion below uses the
            // current device names.
            readDBFile();
            if(mIsDeviceInfo) {
                // Each current row is deleted by a device name taken from dvrInfoList, which
                // readDBFile has just filled from the same table.
                int rowCount = db.getRowCount();
                for (int i=0; i<rowCount; i++) {
                    db.deviceDeleteRow(dvrInfoList.get(i).device_name);
                }
            }

            for (int i=0; i<mBackupFileInfoList.size() ; i++) {
                // The second argument is always "Admin"; many of the other values are fixed
                // defaults that jsonTostring set rather than values read from the file.
                TableDataDevice table
                        = new TableDataDevice(
                                mBackupFileInfoList.get(i).getDevice_name(),
                                "Admin",
                                mBackupFileInfoList.get(i).getAddr(),
                                mBackupFileInfoList.get(i).getPort(),
                                mBackupFileInfoList.get(i).getSite_id(),
                                mBackupFileInfoList.get(i).getSite_pw(),
                                mBackupFileInfoList.get(i).getCh(),
                                mBackupFileInfoList.get(i).getMac(),
                                mBackupFileInfoList.get(i).getPush(),
                                mBackupFileInfoList.get(i).getP2pmode(),
                                mBackupFileInfoList.get(i).getDdns_addr(),
                                mBackupFileInfoList.get(i).getMode_type(),
                                mBackupFileInfoList.get(i).getOem_name(),
                                mBackupFileInfoList.get(i).getRtsp_connect_mode(),
                                mBackupFileInfoList.get(i).getDevice_fav(),
                                mBackupFileInfoList.get(i).getBefore_device_name()
                        );

                TableDataDevice.insertDevice(mIumsApp.getSQLiteDb(), table);
            }


            // When any push-setup rows exist, the event data table is cleared before new push rows
            // are added.
            List pushSetupList = TableSetupPush.loadDataPush(this, mIumsApp.getSQLiteDb());

            if(pushSetupList != null && pushSetupList.size() != 0) {
                TableDataEvent.deleteData(mIumsApp.getSQLiteDb());
            }else {
                PrintLog.i(TAG, "not backupdata");
            }

            // event setup

            for(int i = 0; i < mBackupFileInfoList.size(); i++) {
                // Each restored device gets a push-setup row keyed by its device name, with all
                // five values set to 65535.
                String device_id = mBackupFileInfoList.get(i).getDevice_name();

                TableSetupPush tableData = new TableSetupPush(device_id,
                        65535,
                        65535,
                        65535,
                        65535,
                        65535
                );
                TableSetupPush.insertPush(mIumsApp.getSQLiteDb(), tableData);
            }

            showToastMsg(getResources().getString(R.string.DEVICEINFO_RESTORE_SUCCESS_MSG));
        } else if(result == Contants.BASE64_DECRYPTION_ERROR) {
            showToastMsg(getResources().getString(R.string.BASE64_NOT_VALIDATE));
        } else if (result == Contants.JSON_PARSING_ERROR) {
            showToastMsg(getResources().getString(R.string.JSON_NOT_VALIDATE));
        } else {
            showToastMsg(getResources().getString(R.string.DEVICEINFO_RESTORE_FAIL_MSG));
        }

        // Cleared whatever the result, so the fragment leaves restore mode even after a failure.
        mIsRestoreMode = false;
    }

    /**
     * Produces a backup only when the device table has rows; with an empty table there is no file,
     * no toast and no listener call.
     */
    public void startDeviceBackup() {
        PrintLog.m(TAG, "startDeviceBackup");
        readDBFile();
        String time = getCurrentTime();
        String jsonResult = stringTojson(time);

        if (!jsonResult.equals("")) {
            // The ".dlist" suffix makes getBackupPath list this file on the next scan.
            if (saveToFile(jsonResult, (mFileName + ".dlist")) == 0) {
                showToastMsg(getResources().getString(R.string.DEVICEINFO_BACKUP_SUCCESS_MSG));
                mListenerInterfaceBackup.setBackupSuccess();
            } else {
                showToastMsg(getResources().getString(R.string.DEVICEINFO_BACKUP_FAIL_MSG));
            }
        }
    }
    /** DB의 디바이스 정보를 읽어들임. */
    private void readDBFile() {
        // Reads every device row into dvrInfoList by column position 0 to 13, so the column order
        // returned by getAllDeviceInfo must match these indexes. An empty result closes the cursor
        // and sets the list to null.
        mCursor = db.getAllDeviceInfo();

        if(!mCursor.moveToFirst()) {
            mCursor.close();
            dvrInfoList = null;
            return;
        }

        dvrInfoList = new ArrayList<>();

        do {
            String device_name = mCursor.getString(0);
            String addr = mCursor.getString(1);
            int port = mCursor.getInt(2);
            String site_id = mCursor.getString(3);
            String site_pw = mCursor.getString(4);
            int ch = mCursor.getInt(5);
            String mac = mCursor.getString(6);
            int push = mCursor.getInt(7);
            int p2pmode = mCursor.getInt(8);
            String ddns_addr = mCursor.getString(9);
            int mode_type = mCursor.getInt(10);
            String oem_name = mCursor.getString(11);
            int rtsp_connect_mode = mCursor.getInt(12);
            int device_fav = mCursor.getInt(13);
            DataDevice dvrinfo = new DataDevice();

            dvrinfo.device_name = device_name;
            dvrinfo.addr = addr;
            dvrinfo.port = port;
            dvrinfo.site_id = site_id;
            dvrinfo.site_pw = site_pw;
            dvrinfo.ch = ch;
            dvrinfo.mac = mac;
            dvrinfo.push = push;
            dvrinfo.p2pmode = p2pmode;
            dvrinfo.ddns_addr = ddns_addr;
            dvrinfo.mode_type = mode_type;
            dvrinfo.oem_name = oem_name;
            dvrinfo.rtsp_connect_mode = rtsp_connect_mode;
            dvrinfo.device_fav = device_fav;
            dvrInfoList.add(dvrinfo);
        } while (mCursor.moveToNext());

        // Hands the cursor to the activity, which then manages its lifecycle.
        startManagingCursor(mCursor);
    }
    /**데이터를 json으로 바꾸는 함수
     * @param date 날짜 스트링
     * @return json 스트링, 디바이스 리스트가 없으면 빈 문자열*/
    private String stringTojson(String date) {
        JSONObject json = new JSONObject();
        JSONArray jArr = new JSONArray();

        if (dvrInfoList == null) {
            return "";
        }

        try {
            for (int i = 0; i < dvrInfoList.size(); i++) {
                // Fetched for each entry and combined with that entry's device name, so every
                // device gets its own key.
                String secKey = UMSCUtils.getSecKey();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("site_name", dvrInfoList.get(i).device_name);

                String encKey = EncryptionUtil.getMD5Hash((secKey + dvrInfoList.get(i).device_name));

                jsonObject.put("host_name", encryptionValue(encKey, dvrInfoList.get(i).addr));
                jsonObject.put("port", encryptionValue(encKey, String.valueOf(dvrInfoList.get(i).port)));
                jsonObject.put("user_id", encryptionValue(encKey, dvrInfoList.get(i).site_id));
                jsonObject.put("user_pw", encryptionValue(encKey, dvrInfoList.get(i).site_pw));
                jsonObject.put("ch", encryptionValue(encKey, Integer.toString(dvrInfoList.get(i).ch)));
                jsonObject.put("mac", encryptionValue(encKey, dvrInfoList.get(i).mac));
                jsonObject.put("push", encryptionValue(encKey, Integer.toString(dvrInfoList.get(i).push)));
                jsonObject.put("P2P_MODE", encryptionValue(encKey, Integer.toString(dvrInfoList.get(i).p2pmode)));
                jsonObject.put("ddns_addr", encryptionValue(encKey, dvrInfoList.get(i).ddns_addr));
                jsonObject.put("mode_type", encryptionValue(encKey, Integer.toString(dvrInfoList.get(i).mode_type)));
                jsonObject.put("oem_name", encryptionValue(encKey, dvrInfoList.get(i).oem_name));
                jsonObject.put("rtsp_conn_mode", encryptionValue(encKey, Integer.toString(dvrInfoList.get(i).rtsp_connect_mode)));
                jsonObject.put("device_fav", encryptionValue(encKey, Integer.toString(dvrInfoList.get(i).device_fav)));
                jsonObject.put("region", 0);
                jArr.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            json.put("version", mVersionName);
            json.put("date", date);
            json.put("list", jArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }
    /**다시 문자열로 되돌리는 함수 */
    private int jsonTostring(String jsontext) {

        mBackupFileInfoList = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(jsontext);
            JSONArray jsonArr = json.getJSONArray("list");
            int size = jsonArr.length();

            for(int i=0; i<size; i++) {
            }
            for (int i=0; i<size; i++) {
                String secKey = UMSCUtils.getSecKey();

                PrintLog.i(TAG, "=====((((( skey success");
                mBackupfileInfo = new BackupFileInfo();

                jsonArr.getJSONObject(i);
                mBackupfileInfo.setDevice_name(jsonArr.getJSONObject(i).getString("site_name"));
                String decKey = EncryptionUtil.getMD5Hash(secKey + mBackupfileInfo.getDevice_name());
                String decoded = decryptionValue(decKey, jsonArr.getJSONObject(i).getString("host_name")).trim();

                // host_name, port, user_id and user_pw are checked in that order for the error
                // marker from decryptionValue, and the first failure ends the whole parse.
                if (decoded.equals("BASE64_DECRYPTION_ERROR")) {
                    return Contants.BASE64_DECRYPTION_ERROR;
                } else {
                    decoded = decryptionValue(decKey, jsonArr.getJSONObject(i).getString("port")).trim();

                    if (decoded.equals("BASE64_DECRYPTION_ERROR")) {
                        return Contants.BASE64_DECRYPTION_ERROR;
                    } else {
                        decoded = decryptionValue(decKey, jsonArr.getJSONObject(i).getString("user_id")).trim();

                        if (decoded.equals("BASE64_DECRYPTION_ERROR")) {
                            return Contants.BASE64_DECRYPTION_ERROR;
                        } else {
                            decoded = decryptionValue(decKey, jsonArr.getJSONObject(i).getString("user_pw")).trim();

                            if (decoded.equals("BASE64_DECRYPTION_ERROR")) {
                                return Contants.BASE64_DECRYPTION_ERROR;
                            }
                        }
                    }
                }

                PrintLog.i(TAG, "here json success");
                // Only site_name, host_name, port, user_id, user_pw and region are taken from the
                // file; ch becomes 16, mac and ddns_addr become empty, and the other fields become
                // 0 or app defaults.
                mBackupfileInfo.setAddr(decryptionValue(decKey, jsonArr.getJSONObject(i).getString("host_name")).trim());
                // An empty port string, returned when the stored value is empty or decryption
                // yields null, makes parseInt throw, and the method then returns -1.
                mBackupfileInfo.setPort(Integer.parseInt(decryptionValue(decKey, jsonArr.getJSONObject(i).getString("port")).trim()));
                mBackupfileInfo.setSite_id(decryptionValue(decKey, jsonArr.getJSONObject(i).getString("user_id")).trim());
                mBackupfileInfo.setSite_pw(decryptionValue(decKey, jsonArr.getJSONObject(i).getString("user_pw")).trim());
                mBackupfileInfo.setCh(16);
                mBackupfileInfo.setMac("");
                mBackupfileInfo.setPush(0);
                if(mBackupfileInfo.getAddr().indexOf('.') == -1) {
                    mBackupfileInfo.setP2pmode(Contants.P2P_USE);
                } else {
                    mBackupfileInfo.setP2pmode(Contants.P2P_NOT_USE);
                }
                mBackupfileInfo.setDdns_addr("");
                mBackupfileInfo.setMode_type(0);
                // The OEM name comes from the running app, not from the backup file.
                mBackupfileInfo.setOem_name(mIumsApp.getOemName());
                mBackupfileInfo.setRtsp_connect_mode(0);
                mBackupfileInfo.setDevice_fav(0);
                mBackupfileInfo.setBefore_device_name("");
                // getInt throws a JSONException when region is missing, so the parse returns
                // JSON_PARSING_ERROR.
                mBackupfileInfo.setRegion(jsonArr.getJSONObject(i).getInt("region"));

                mBackupFileInfoList.add(mBackupfileInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Contants.JSON_PARSING_ERROR;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Appends NUL characters up to the next multiple of 16; a length already on a multiple gets 16
     * more, so length 5 grows to 16 and length 16 grows to 32.
     */
    private static String padString(String source)
    {
        int paddingChar = 0x00;
        int size = 16;
        int x = source.length() % size;
        int padLength = size - x;

        for (int i = 0; i < padLength; i++) {
            source += (char) paddingChar;
        }

        return source;
    }

    /**
     * An empty value is returned unchanged, so empty fields are stored as "". Otherwise it
     * AES-encrypts the value with the key string and Base64-encodes the result's bytes without
     * line breaks, or returns an error marker on an IllegalArgumentException.
     */
    private String encryptionValue(String key, String value) {
        if(value.length() == 0) {
            return value;
        }

        String encodeValue = null;
        try {
            encodeValue = UMSCUtils.encryptByAESKeyString(value, key);
        }catch (IllegalArgumentException c) {
            c.printStackTrace();
            return "BASE64_ENCRYPTION_ERROR";
        }
        return android.util.Base64.encodeToString(encodeValue.getBytes(), android.util.Base64.NO_WRAP);
    }

    /**입력 받은 값을 디코딩 하여 리턴*/
    private String decryptionValue(String key, String value)
    {
        String decoded = "";

        /**입력 받은 값의 길이가 0 이면 입력 받은 값 그대로 반환함.*/
        if(value.length() == 0) {
            return value;
        }

        try {
            String cipherText = new String(Base64.decode(value, Base64.DEFAULT));
            decoded = UMSCUtils.decryptByAESKeyString(cipherText, key);
        } catch (IllegalArgumentException c) {
            c.printStackTrace();
            return "BASE64_DECRYPTION_ERROR";
        }

        if (decoded != null) {
            PrintLog.d(TAG, "UMSCUtils.umscDecryptQRCodeString(): success");
        } else {
            PrintLog.d(TAG, "UMSCUtils.umscDecryptQRCodeString(): null");
            return "";
        }

        return decoded;
    }
    /**
     * Joins the file's lines without line separators, which JSON tolerates. On an IOException it
     * returns whatever was read, possibly an empty string, and jsonTostring then reports
     * JSON_PARSING_ERROR.
     */
    private String readToFile(String filename) {
        StringBuilder sb = new StringBuilder();

        /** 백업 폴더 경로에 filename을 붙여서 읽어들임 */
        String filepath = mPath + "/" + filename;

        /** filepath에서 읽어들인 파일 */
        File file = new File(filepath);
        FileInputStream fis = null;
        BufferedReader reader = null;

        try {
            fis = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fis));

            String line = null;

            /**읽어들인 파일을 line 단위로 읽어들임 */
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            // Closing depends on fis, which is set before reader, so the reader is only closed
            // when the file was opened.
            if(fis != null) {
                try {
                    fis.close();
                    reader.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Finishing on stop means the screen is rebuilt, and the backup folder rescanned, each
        // time it is opened again.
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNavigationItem(int resId) {
        if (resId == R.id.layoutOption) {
            startActivity(new Intent(ActDeviceBackup.this, ActOptions.class));
        } else if (resId == R.id.layoutDeviceMgr) {
            startActivity(new Intent(this, ActDeviceBackup.class));
        } else if (resId == R.id.layoutEvent) {
            startActivity(new Intent(ActDeviceBackup.this, ActPushEvent.class));
        } else if (resId == R.id.layoutCapture) {
            startActivity(new Intent(ActDeviceBackup.this, ActCaptureScreen.class));
        } else if (resId == R.id.layoutPrivacyPolicy) {
            startActivity(new Intent(ActDeviceBackup.this, ActPrivacyPolicy.class));
        } else if (resId == R.id.layoutPush) {
            startActivity(new Intent(ActDeviceBackup.this, ActPushSetting.class));
        } else if (resId == R.id.layoutHelp) {

        } else if (resId == R.id.layoutPasswordLock) {
            startActivity(new Intent(ActDeviceBackup.this, ActPasswordLock.class));
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}

/*
 * Lists, creates, restores and deletes device-list backup files with names containing ".dlist",
 * kept in a Backup folder under external storage. layoutInit must run first, either directly or
 * after the storage permission is granted, because it sets the folder path, the database handle
 * and the file list that every later action uses. A backup reads the device rows from the
 * database, encrypts each device's address, port, user id and password, and writes one JSON file
 * named after the current time. A restore reads a chosen file, decodes it into BackupFileInfo
 * objects and replaces the database rows with them. The list view's adapter holds the same
 * ArrayList as the activity, so adding or removing a file there and calling notifyDataSetChanged
 * refreshes the screen.
 */
package com.tordetec.mobileums.integrate.settingbackup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCUtils;
import com.tordetec.mobileums.integrate.ActBasis;
import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.BackupFileInfo;
import com.tordetec.mobileums.integrate.common.Contants;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.util.DisplayUtil;
import com.tordetec.mobileums.integrate.util.EncryptionUtil;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and item listener. onClick handles the title bar buttons, and each
 * row's menu button opens a popup through showPopupWindow.
 */
public class SettingBackup extends ActBasis implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener{

    private String TAG = SettingBackup.class.getSimpleName();

    private ListView mBackupListView;
    private ImageButton mTitlebar_Back_Btn, mTitlebar_Option_Btn;
    private TextView mBackuplist_Exist_Txt;
    private RelativeLayout mTitlebar_Layout;

    private BackupListAdapter mBackupListAdapter;

    /**
     * This path is relative to external storage, for example "/X/Backup" when the folder name from
     * AppPackageManager is "X".
     */
    private String mBackupFolder;
    private String mOemAppName;
    /**
     * Absolute backup directory. Every read, write and delete builds its file path as this value
     * plus "/" plus the file name.
     */
    private String mPath;
    /**
     * getCurrentTime sets this as a side effect, and backupDialog reads it right after that call
     * to name the new file.
     */
    private String mFileName;
    private String mVersionName;
    /**
     * Language code of the current locale. deleteDialog uses it to decide whether the file name
     * goes before or after the message text.
     */
    private String mCurrentLang;
    /**
     * The adapter holds this same list instance, and the restore and delete dialogs index it by
     * the row position that was clicked.
     */
    private ArrayList<File> mBackupFileList;

    private PopupWindow mMenuPopupWindow, mRowPopupWindow;

    /**
     * jsonTostring returns this code or the next one when a restore file fails to parse. It
     * returns 0 on success.
     */
    private static final int JSON_PARSING_ERROR = 101;
    private static final int BASE64_DECRYPTION_ERROR = 201;

    // DB
    private DBHandler mDbHandler;
    private Cursor mCursor;
    /**
     * Null when the database has no device rows. stringTojson then returns an empty string, and
     * backupDialog reports that as a failed backup.
     */
    private ArrayList<DatabaseDvrInfo> mDvrInfoList;
    /**
     * jsonTostring rebuilds this list on every call. After an early error return it may be only
     * partly filled, so restoreDialog reads it only when the result is 0.
     */
    private ArrayList<BackupFileInfo> mBackupFileInfoList;
    private BackupFileInfo mBackupfileInfo;
    /**
     * Reloaded before a restore to choose between replacing the existing rows and only inserting
     * new ones.
     */
    private boolean mIsDeviceInfo;

    // Class for database
    class DatabaseDvrInfo {
        String dvr_name;
        String dvr_ip;
        int port;
        String site_id;
        String site_pass;
        int region;
    }

    private UMSCControl mControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settingbackup);
        // When checkPermission returns false, the screen is left unset here, and
        // onRequestPermissionsResult calls layoutInit once the storage permission is granted.
        if (checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            layoutInit();
        }
    }

    private void layoutInit() {
        PrintLog.m(TAG, "layoutinit");

        // This handle stays open for the activity's lifetime and is used by the backup path
        // (readDBFile) and the restore path.
        mDbHandler = DBHandler.open(this);
        mIsDeviceInfo = mDbHandler.deviceFind();

        mBackupListView = (ListView) findViewById(R.id.list);
        mBackuplist_Exist_Txt = (TextView) findViewById(R.id.backuplist_exist_txt);
        mTitlebar_Back_Btn = (ImageButton) findViewById(R.id.titlebar_back_btn);
        mTitlebar_Option_Btn = (ImageButton) findViewById(R.id.titlebar_option_btn);
        mTitlebar_Layout = (RelativeLayout) findViewById(R.id.titlebar_layout);

        mOemAppName = BuildOEM.getInstance().getAppName();
        // The title bar colour depends on the OEM app name. Two names get their own colours, and
        // any other name falls through to the default blue.
        if (mOemAppName.equals("mdviewer")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(119, 9, 10));
        }else if(mOemAppName.equals("nvrx")) {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(182, 211, 114));
        }else {
            mTitlebar_Layout.setBackgroundColor(Color.rgb(8, 27, 107));
        }

        mControl = new UMSCControl();

        /**
         * 1. get package name
         **/
        String packageName = getPackageName();

        /**
         *  2. get folder name from package name
         **/
        AppPackageManager apm = new AppPackageManager(SettingBackup.this);
        String folderName = apm.getFolderName(packageName);
        PrintLog.i(TAG, "packagename : " + packageName + "/ apm : "+folderName);
        // The folder name comes from the package name, so each package gets its own backup
        // directory.
        mBackupFolder = "/"+folderName+"/Backup";

        // 3. Set backup folder path at sdcard location
        mPath = Environment.getExternalStorageDirectory().getPath() + mBackupFolder;

        // 4. Check the current language
        mCurrentLang = getResources().getConfiguration().locale.getLanguage();

        // 5. Make folder at sdcard
        makeFolder(mPath);

        // 6. Get version info
        mVersionName = new AppPackageManager(this).getVersionName();
        PrintLog.i(TAG, "path : " + mPath + " / version : " + mVersionName);

        // 7. Check empty list
        showEmptyText();

        // 9. Read file
        mBackupFileList = new ArrayList<File>();
        File dir = new File(mPath);
        if (dir.isDirectory()) {
            File[] fileList = dir.listFiles();
            for (int i=0; fileList != null && i < fileList.length; i++) {
                String fileName = fileList[i].getName();
                // The match is on ".dlist" anywhere in the name, not only as a suffix. For
                // example, "a.dlist.old" would also be listed.
                boolean result = fileName.indexOf(".dlist") != -1 ? true : false;
                if (result)
                    mBackupFileList.add(fileList[i]);
            }
        }

        // 10. Display file list
        mBackupListAdapter = new BackupListAdapter(mBackupFileList, this, R.layout.settingbackup_list_row);
        mBackupListView.setAdapter(mBackupListAdapter);

        // 11. Set onClickItem
        mBackupListView.setOnItemClickListener(this);
        mBackupListView.setOnItemLongClickListener(this);
        mTitlebar_Back_Btn.setOnClickListener(this);
        mTitlebar_Option_Btn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the external-storage request code is handled. Results for any other code are
        // ignored.
        switch (requestCode) {
            case Contants.MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, R.string.CHECK_PERMISSION_MESSAGE, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // Initialisation runs only here when the permission was missing at onCreate. A
                    // denial closes the activity instead.
                    layoutInit();
                }
                return;
        }
    }

    /**
     * Rescans the directory on disk and shows the "no backup" text unless some file name contains
     * ".dlist". A missing folder or an empty listing also shows the text.
     */
    public void showEmptyText() {
        File dir = new File(mPath);
        File[] fileList = null;
        if (dir.isDirectory()) {
            PrintLog.i(TAG, "here is search file / " + mPath);
            fileList = dir.listFiles();
        }
        boolean hasBackup = false;
        if (fileList != null) {
            for (File file : fileList) {
                if (file.getName().indexOf(".dlist") != -1) hasBackup = true;
            }
        }
        if (hasBackup)
            mBackuplist_Exist_Txt.setVisibility(View.GONE);
        else
            mBackuplist_Exist_Txt.setVisibility(View.VISIBLE);
    }

    /**
     * Cursor columns are read by position 0 to 4 as name, address, port, user id and password, so
     * this depends on the column order returned by getAllDeviceInfo. startManagingCursor ties the
     * cursor's lifecycle to the activity. The list is rebuilt on every call, or set to null when
     * the cursor has no rows.
     */
    private void readDBFile() {
        mCursor = mDbHandler.getAllDeviceInfo();
        startManagingCursor(mCursor);
        if (!mCursor.moveToFirst()) {
            mDvrInfoList = null;
            return;
        }
        mDvrInfoList = new ArrayList<DatabaseDvrInfo>();
        do
        {
            DatabaseDvrInfo dvrInfo = null;
            String dvr_name = mCursor.getString(0);
            String dvr_ip = mCursor.getString(1);
            int port = mCursor.getInt(2);
            String site_id = mCursor.getString(3);
            String site_pass = mCursor.getString(4);
            dvrInfo = new DatabaseDvrInfo();
            dvrInfo.dvr_ip = dvr_ip;
            dvrInfo.dvr_name = dvr_name;
            dvrInfo.port = port;
            dvrInfo.site_id = site_id;
            dvrInfo.site_pass = site_pass;
            mDvrInfoList.add(dvrInfo);
        } while (mCursor.moveToNext());
    }   // End of readDBFile

    /**
     * mkdirs also creates any missing parent folders. An existing folder is left as it is.
     */
    private void makeFolder(String fullPath) {
        File dirFolder = new File(fullPath);
        if (!dirFolder.exists()) dirFolder.mkdirs();
    }

    /**
     * Builds {"version", "date", "list": [...]}, where each list entry has a plain site_name, four
     * encrypted fields and region 0. Each device's key is the MD5 hash of the security key joined
     * with the device name, so decoding needs the same name and the same security key. A
     * JSONException inside the loop stops the remaining devices, but the header is still written
     * with the entries added so far.
     */
    private String stringTojson(String currentTime) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if (mDvrInfoList == null) return "";
        try {
            for (int i=0; i < mDvrInfoList.size(); i++) {
                String secKey = UMSCUtils.getSecKey();
                JSONObject subJson = new JSONObject();
                subJson.put("site_name", mDvrInfoList.get(i).dvr_name);
                // The same key encrypts all four fields of one device. jsonTostring rebuilds it
                // the same way from site_name.
                String encodeKey = EncryptionUtil.getMD5Hash(secKey + mDvrInfoList.get(i).dvr_name);
                subJson.put("host_name", encryptionValue(encodeKey, mDvrInfoList.get(i).dvr_ip));
                subJson.put("port", encryptionValue(encodeKey, String.valueOf(mDvrInfoList.get(i).port)));
                subJson.put("user_id", encryptionValue(encodeKey, mDvrInfoList.get(i).site_id));
                subJson.put("user_pw", encryptionValue(encodeKey, mDvrInfoList.get(i).site_pass));
                subJson.put("region", 0);
                jsonArray.put(subJson);
            }

        } catch(JSONException e){
            e.printStackTrace();
        }

        try {
            jsonObject.put("version", mVersionName);
            jsonObject.put("date", currentTime);
            jsonObject.put("list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Decodes a backup's JSON into mBackupFileInfoList. It returns 0 on success,
     * JSON_PARSING_ERROR when the text is not valid JSON or a key is missing, and
     * BASE64_DECRYPTION_ERROR when a field fails Base64 decoding or the port does not decrypt to
     * an integer.
     */
    private int jsonTostring(String str) {
        mBackupFileInfoList = new ArrayList<BackupFileInfo>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.getJSONArray("list");

            int len = jsonArray.length();
            for (int i=0; i < len; i++) {
                String secKey = UMSCUtils.getSecKey();
                mBackupfileInfo = new BackupFileInfo();
                jsonArray.getJSONObject(i);
                mBackupfileInfo.setDevice_name(jsonArray.getJSONObject(i).getString("site_name"));
                String encodeKey = EncryptionUtil.getMD5Hash(secKey + mBackupfileInfo.getDevice_name());
                // Each encrypted field is decrypted once here to check for the error marker string
                // from decryptionValue, then decrypted again below to store the value. Any single
                // bad field rejects the whole file.
                if (decryptionValue(encodeKey, jsonArray.getJSONObject(i).getString("host_name")).trim().equals("BASE64_DECRYPTION_ERROR")) {
                    return BASE64_DECRYPTION_ERROR;
                }
                else if (decryptionValue(encodeKey, jsonArray.getJSONObject(i).getString("port")).trim().equals("BASE64_DECRYPTION_ERROR")) {
                    return BASE64_DECRYPTION_ERROR;
                }
                else if (decryptionValue(encodeKey, jsonArray.getJSONObject(i).getString("user_id")).trim().equals("BASE64_DECRYPTION_ERROR")) {
                    return BASE64_DECRYPTION_ERROR;
                }
                else if (decryptionValue(encodeKey, jsonArray.getJSONObject(i).getString("user_pw")).trim().equals("BASE64_DECRYPTION_ERROR")) {
                    return BASE64_DECRYPTION_ERROR;
                }
                mBackupfileInfo.setAddr(decryptionValue(encodeKey, jsonArray.getJSONObject(i).getString("host_name")).trim());
                // An empty or non-numeric decrypted port throws NumberFormatException. The catch
                // below maps that to BASE64_DECRYPTION_ERROR rather than a parse error.
                mBackupfileInfo.setPort(Integer.parseInt(decryptionValue(encodeKey, jsonArray.getJSONObject(i).getString("port")).trim()));
                mBackupfileInfo.setSite_id(decryptionValue(encodeKey, jsonArray.getJSONObject(i).getString("user_id")).trim());
                mBackupfileInfo.setSite_pw(decryptionValue(encodeKey, jsonArray.getJSONObject(i).getString("user_pw")).trim());
                // The region is stored, but restoreDialog inserts every row with region 0.
                mBackupfileInfo.setRegion(jsonArray.getJSONObject(i).getInt("region"));
                mBackupFileInfoList.add(mBackupfileInfo);
            }
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return JSON_PARSING_ERROR;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return BASE64_DECRYPTION_ERROR;
        }
    }

    // 백업 폴더에 저장되어 있는 파일 읽어오기
    private String readToFile(String currentFileName) {
        String fileName = mPath + "/" + currentFileName;

        File saveFile = new File(fileName);
        FileInputStream fis = null; //파일 입력 스트림
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try{
            fis = new FileInputStream(saveFile); // 파일 입력 스트림 생성
            //fis (파일 입력 스트림) 을 이용해 BufferReader 생성
            bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            // BufferedReader의 readLine()을 이용해 라인 단위로 읽어옴
            while ((line = bufferedReader.readLine())!= null) {
                sb.append(line);

            }
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Both readers are closed only when the input stream opened. If the file could not be
            // opened, bufferedReader was never created.
            if (fis != null) {
                try {
                    fis.close();
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }   // End of readToFile

    // 백업 폴더에 파일 저장하기
    private int saveToFile(String content, String currentFileName){
        String fileName = mPath + "/" + currentFileName;

        File saveFile = new File(fileName);
        FileOutputStream fos = null; //파일 아웃풋 스트림

        try{
            fos = new FileOutputStream(saveFile); //파일 아웃풋 스트림
            //파일 아웃풋 스트림 사용하여 파일에 데이터 입력
            fos.write(content.getBytes());
            mBackupFileList.add(saveFile);
        }catch (IOException e) {
            e.printStackTrace();
            return -1;  // error
        }finally
        {
            if(fos != null) { //파일 아웃풋 스트림 자원해제
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0; // ok
    }   // End of saveToFile

    /*
    * Convert file name
    * */
    private String dateParse(String input) {
        String resulttmp = input.replaceAll("\\s", "_");
        return resulttmp.replaceAll("-|:","");
    }

    /*
	 * Convert datasize unit
	 */
    public String convertFileSizeFormat(long size) {

        double convertDataSize = size;
        String unit = "B";

        convertDataSize += 0.0;

        if(convertDataSize > 1024){
            convertDataSize /= 1024;
            unit = "KB";
        }
        if(convertDataSize > 1024){
            convertDataSize /= 1024;
            unit = "MB";
        }
        if(convertDataSize > 1024){
            convertDataSize /= 1024;
            unit = "GB";
        }

        return String.format("%.1f", convertDataSize)+unit;
    }

    // convert modified time to date string
    private String convertModifiedDate(long lastModified) {
        // Formats the file's last-modified time in milliseconds as "yyyy-MM-dd HH:mm", using the
        // default locale.
        SimpleDateFormat sdfKor = new SimpleDateFormat ("yyyy-MM-dd HH:mm", Locale.getDefault());
        return sdfKor.format(lastModified);
    }

    // get current time
    private String getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        int Year = cal.get(Calendar.YEAR);
        int Month = cal.get(Calendar.MONTH) + 1;
        int Day = cal.get(Calendar.DAY_OF_MONTH);
        int Hour = cal.get(Calendar.HOUR_OF_DAY);
        int Minute = cal.get(Calendar.MINUTE);
        int Second = cal.get(Calendar.SECOND);
        String result = String.format("%4d-%02d-%02d %02d:%02d:%02d", Year, Month, Day, Hour, Minute, Second);
        mFileName = dateParse(result);
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back_btn:
                finish();
                break;
            case R.id.titlebar_option_btn:
                mMenuPopupWindow = new PopupWindow(view);
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.settingbackup_menupopup, null);
                mMenuPopupWindow.setContentView(popupView);
                mMenuPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                mMenuPopupWindow.setTouchable(true);
                mMenuPopupWindow.setFocusable(true);
                mMenuPopupWindow.setOutsideTouchable(true);
                // Without a background drawable, PopupWindow does not dismiss on outside touches
                // on older platform versions, even with setOutsideTouchable(true).
                mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mMenuPopupWindow.showAsDropDown(view);

                TextView deviceinfoBackupTxt = (TextView) popupView.findViewById(R.id.deviceinfo_backup);
                // The backup dialog is shown first, then the menu is closed if it is still open.
                deviceinfoBackupTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backupDialog();
                        if (mMenuPopupWindow.isShowing()) mMenuPopupWindow.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {
        return false;
    }

    /**
     * Shows one row per backup file, with its name, formatted size, last-modified time and a menu
     * button. It reads the shared file list directly.
     */
    public class BackupListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<File> arraylist;
        int rowLayout;

        public BackupListAdapter(ArrayList<File> bm, Context context, int resource) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arraylist = bm;
            rowLayout = resource;
        }

        @Override
        public int getCount() {
            return arraylist.size();
        }

        @Override
        public Object getItem(int i) {
            return arraylist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos, View view, final ViewGroup viewGroup) {
            // Reuses the recycled row view when one is given and inflates a new one otherwise.
            final View rowView = view == null ? inflater.inflate(rowLayout, viewGroup, false) : view;

            TextView fileNameTxt = (TextView) rowView.findViewById(R.id.backup_filename);
            TextView fileSizeTxt = (TextView) rowView.findViewById(R.id.backup_filesize);
            TextView fileDateTxt = (TextView) rowView.findViewById(R.id.backup_filedate);
            Button rowMenuBtn = (Button) rowView.findViewById(R.id.rowmenu_btn);

            fileNameTxt.setText(arraylist.get(pos).getName());
            fileSizeTxt.setText("File size: " + convertFileSizeFormat(arraylist.get(pos).length()));
            fileDateTxt.setText("Last backup: " + convertModifiedDate(arraylist.get(pos).lastModified()));

            // pos is captured when the row is bound, and that index is passed through to the
            // restore and delete dialogs.
            rowMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupWindow(view, pos, viewGroup);
                }
            });
            return rowView;
        }
    }

    /**
     * Opens a full-width menu below a row's button, then moves it up by an offset (computed by
     * DisplayUtil from 110) when the menu would otherwise fall below the list. The last child view
     * always exists here because the button belongs to a visible row.
     */
    public void showPopupWindow(View view, final int pos, ViewGroup viewGroup) {
        mRowPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater rowInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowPopup = rowInflater.inflate(R.layout.settingbackup_rowpopup, null);
        mRowPopupWindow.setContentView(rowPopup);
        mRowPopupWindow.setTouchable(true);
        mRowPopupWindow.setFocusable(true);
        mRowPopupWindow.setOutsideTouchable(true);
        mRowPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        int lastVisiblePosition = mBackupListView.getLastVisiblePosition();
        int data[] = new int[2];
        view.getLocationOnScreen(data);
        int popupDP = DisplayUtil.getPixelToDP(SettingBackup.this, 110);
        mRowPopupWindow.showAsDropDown(view);

        // Listview 리스트 목록이 full로 꽉찬 경우
        if (mBackupListView.getChildAt(mBackupListView.getChildCount() - 1).getBottom() > mBackupListView.getHeight()) {
            if (lastVisiblePosition > pos)  { // 롬프트 창이 팝업된 아이템 위치가 Listview의 마지막 목록보다 위에 있는 경우만
                if (lastVisiblePosition - 1 == pos)   // 롬프트 창의 마지막 그 바로 위에 있는 경우 팝업창 위로 띄우기 (열려있던 롬프트창 삭제한 경우 대응)
                    mRowPopupWindow.update(view, 0, -popupDP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }else {
                if (lastVisiblePosition == pos) // 롬프트 창이 마지막 위치만 있는 경우
                    mRowPopupWindow.update(view, 0, -popupDP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }else if (mBackupListView.getChildAt(mBackupListView.getChildCount() - 1).getBottom() < mBackupListView.getHeight()) {    // Listview 리스트 목록이 full로 안 찬 경우
            if (data[1] > mBackupListView.getHeight())  // 롬프트 창이 Listview 하단에 잘리는 경우
                mRowPopupWindow.update(view, 0, -popupDP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else {
            if (lastVisiblePosition == pos)
                mRowPopupWindow.update(view, 0, -popupDP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        TextView deviceinfoLoadTxt = (TextView) rowPopup.findViewById(R.id.deviceinfo_load);
        TextView deviceinfoDeleteTxt = (TextView) rowPopup.findViewById(R.id.deviceinfo_delete);
        // The restore and delete handlers both use the row position captured when the menu opened,
        // then close the menu if it is still showing.
        deviceinfoLoadTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreDialog(pos);
                if (mRowPopupWindow.isShowing())
                    mRowPopupWindow.dismiss();
            }
        });
        deviceinfoDeleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog(pos);
                if(mRowPopupWindow.isShowing())
                    mRowPopupWindow.dismiss();
            }
        });
    }

    /**
     * The AES result from EncryptionUtil is Base64-encoded with NO_WRAP, so the value has no line
     * breaks inside the JSON string.
     */
    private String encryptionValue(String encodeKey, String value) {
        String encryptionAES = EncryptionUtil.encryptAES(encodeKey, value);
        return Base64.encodeToString(encryptionAES.getBytes(), Base64.NO_WRAP);
    }

    /**
     * An empty value is returned unchanged, and jsonTostring trims it the same way as a decrypted
     * value. A Base64 decode failure returns the marker string "BASE64_DECRYPTION_ERROR", which
     * jsonTostring compares against after trimming.
     */
    private String decryptionValue(String encodeKey, String value) {
        if (value.length() == 0) return value;
        String decodeString = "";
        try {
            decodeString = new String(Base64.decode(value, Base64.DEFAULT));
            return EncryptionUtil.decryptAES(encodeKey, decodeString);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "BASE64_DECRYPTION_ERROR";
        }

    }

    /**
     * On OK, the steps run in order: read the database rows, build the JSON (getCurrentTime also
     * sets mFileName), save to mFileName + ".dlist", then refresh the empty-text state and the
     * list. An empty database or a write error shows the failure toast.
     */
    public void backupDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle(getResources().getString(R.string.BACKUP));
        alert.setMessage(getResources().getString(R.string.DEVICEINFO_BACKUP_DIALOG_MSG));
        // OK 버튼 설정
        alert.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                readDBFile();
                String jsonData = stringTojson(getCurrentTime());
                if (!jsonData.equals("")) {
                    int result = saveToFile(jsonData, mFileName + ".dlist");
                    if (result == 0) {
                        showEmptyText();
                        showToastMsg(getResources().getString(R.string.DEVICEINFO_BACKUP_SUCCESS_MSG));
                        // saveToFile has already added the file to the shared list, so this call
                        // is what makes the new row appear.
                        mBackupListAdapter.notifyDataSetChanged();
                    }else{
                        showToastMsg(getResources().getString(R.string.DEVICEINFO_BACKUP_FAIL_MSG));
                    }
                }else
                    showToastMsg(getResources().getString(R.string.DEVICEINFO_BACKUP_FAIL_MSG));
            }
        });
        // Cancel 버튼 설정
        alert.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    /**
     * 복원하기 PopupDialog
     */
    public void restoreDialog(final int pos) {
        AlertDialog.Builder alertRestore = new AlertDialog.Builder(this);
        alertRestore.setIcon(android.R.drawable.ic_dialog_alert);
        alertRestore.setTitle(getResources().getString(R.string.RESTORE));
        alertRestore.setMessage(getResources().getString(R.string.DEVICEINFO_RESTORE_DIALOG_MSG));
        // Confirm button
        alertRestore.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String readContent = readToFile(mBackupFileList.get(pos).getName());
                int restoreResult = jsonTostring(readContent);      // json string parshing
                if (restoreResult == 0) {
                    // DB 복구 로직 시작
                    mIsDeviceInfo = mDbHandler.deviceFind();
                    readDBFile();
                    if (mIsDeviceInfo) {    //DB에 device 정보가 있는 경우
                        int dvrInfoListLen = mDbHandler.getRowCount();
                        // The number of deletions comes from getRowCount, and each deletion uses
                        // the name at that index of mDvrInfoList.
                        for (int j=0; dvrInfoListLen > j; j++)
                            mDbHandler.deviceDeleteRow(mDvrInfoList.get(j).dvr_name);    // row 삭제
                        for (int j=0; j < mBackupFileInfoList.size(); j++)
                            mDbHandler.deviceInsert(mBackupFileInfoList.get(j).getDevice_name(), mBackupFileInfoList.get(j).getAddr(), mBackupFileInfoList.get(j).getPort(),
                                    mBackupFileInfoList.get(j).getSite_id(), mBackupFileInfoList.get(j).getSite_pw(), 0);  // DB 정보 입력
                    }else {                 //DB에 device 정보가 없는 경우
                        // With no existing rows, the decoded devices are only inserted.
                        int backupFileInfoListLen = mBackupFileInfoList.size();
                        for (int j=0; backupFileInfoListLen > j; j++)
                            mDbHandler.deviceInsert(mBackupFileInfoList.get(j).getDevice_name(), mBackupFileInfoList.get(j).getAddr(), mBackupFileInfoList.get(j).getPort(),
                                    mBackupFileInfoList.get(j).getSite_id(), mBackupFileInfoList.get(j).getSite_pw(), 0);  // DB 정보 입력
                    }

                    showToastMsg(getResources().getString(R.string.DEVICEINFO_RESTORE_SUCCESS_MSG));
                }else if (restoreResult == JSON_PARSING_ERROR) {
                    showToastMsg(getResources().getString(R.string.JSON_NOT_VALIDATE));
                }else if (restoreResult == BASE64_DECRYPTION_ERROR) {
                    showToastMsg(getResources().getString(R.string.BASE64_NOT_VALIDATE));
                }else {
                    showToastMsg(getResources().getString(R.string.DEVICEINFO_RESTORE_FAIL_MSG));
                }
            }
        });
        // Cancel button
        alertRestore.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertRestore.show();
    }

    /**
     * The Korean message puts the file name before the message string. Other languages put it
     * after, separated by a space.
     */
    public void deleteDialog(final int pos) {
        AlertDialog.Builder alertDelete = new AlertDialog.Builder(this);
        alertDelete.setIcon(android.R.drawable.ic_dialog_alert);
        alertDelete.setTitle(getResources().getString(R.string.DELETE));
        String deleteMsg = "";
        if (mCurrentLang.equals("ko")) {
            deleteMsg += mBackupFileList.get(pos).getName();
            deleteMsg += getResources().getString(R.string.DEVICEINFO_DELETE_DIALOG_MSG);
        }else {
            deleteMsg += getResources().getString(R.string.DEVICEINFO_DELETE_DIALOG_MSG);
            deleteMsg += " " + mBackupFileList.get(pos).getName();
        }
        alertDelete.setMessage(deleteMsg);
        // Confirm button
        alertDelete.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File deleteFile = new File(mPath + "/" + mBackupFileList.get(pos).getName());
                // The entry is removed from the shared list only after the file is actually
                // deleted, so the list and the folder stay in step. A failed delete leaves both
                // unchanged.
                if (deleteFile.delete()) {
                    mBackupFileList.remove(pos);
                    showEmptyText();
                    showToastMsg(getResources().getString(R.string.DEVICEINFO_DELETE_SUCCESS_MSG));
                    mBackupListAdapter.notifyDataSetChanged();
                }else {
                    showToastMsg(getResources().getString(R.string.DEVICEINFO_DELETE_FAIL_MSG));
                }
            }
        });
        // Cancel button
        alertDelete.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDelete.show();
    }

    /**
     * Shows a short toast on this activity, used for every success and failure message on the
     * screen.
     */
    public void showToastMsg(String msg) {
        Toast.makeText(SettingBackup.this, msg, Toast.LENGTH_SHORT).show();
    }
}

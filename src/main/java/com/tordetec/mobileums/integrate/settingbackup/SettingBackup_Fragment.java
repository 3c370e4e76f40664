/*
 * Lists backup files whose names contain ".dlist" in an app-specific folder on external storage,
 * and lets the user create, restore or delete them. A backup reads every device row from DBHandler
 * into mDvrInfoList and turns it into JSON. In that JSON, host, port, user id and password are
 * each AES-encrypted and Base64-encoded under a per-device key built from UMSCUtils.getSecKey()
 * plus the device name. The result is written to a timestamp-named file. A restore parses a chosen
 * file back into BackupFileInfo objects, then deletes the existing device rows and inserts the
 * restored ones. The list adapter and the dialogs share mBackupFileList, so each change to it is
 * followed by showEmptyText and notifyDataSetChanged.
 */
package com.tordetec.mobileums.integrate.settingbackup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.libumsc.UMSCUtils;
import com.tordetec.mobileums.integrate.AppPackageManager;
import com.tordetec.mobileums.integrate.R;
import com.tordetec.mobileums.integrate.backup.BackupFileInfo;
import com.tordetec.mobileums.integrate.db.DBHandler;
import com.tordetec.mobileums.integrate.util.DisplayUtil;
import com.tordetec.mobileums.integrate.util.EncryptionUtil;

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
 * Registered as both item-click listeners on the list, but row actions are reached through each
 * row's menu button instead.
 */
public class SettingBackup_Fragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Created in onActivityCreated and closed in onDestroy.
     */
    private UMSCControl mControl;
    private ListView mBackupListView;
    private  BackupListAdapter mBackupListAdapter;
    /**
     * Holds the cursor from the latest readDBFile call; when it has rows it is handed to the
     * activity's managed-cursor lifecycle rather than closed here.
     */
    private Cursor mCursor;
    private DBHandler mDbHandler;

    private TextView mBackuplist_Exist_Txt;
    private PopupWindow mListRowPopupWindow;

    /**
     * Result of deviceFind; refreshed just before a restore to decide whether existing rows must
     * be deleted first.
     */
    private boolean mIsDeviceInfo;

    /**
     * Snapshot of the device table filled by readDBFile; null when the table is empty, which
     * stringTojson turns into an empty string and backupDialog reports as a failure.
     */
    private ArrayList<DatabaseDvrInfo> mDvrInfoList;
    /**
     * Rebuilt on each jsonTostring call; it can hold a partial set of entries when decoding stops
     * early, so it is only used after a result of 0.
     */
    private ArrayList<BackupFileInfo> mBackupFileInfoList;
    /**
     * The same list instance is given to the adapter, so adds and removes appear after
     * notifyDataSetChanged; its indices are the positions passed to restoreDialog and
     * deleteDialog.
     */
    private ArrayList<File> mBackupFileList;
    private BackupFileInfo mBackupfileInfo;

    /**
     * Absolute backup folder: the external storage root followed by mBackupFolder.
     */
    private String mPath;
    /**
     * Set only as a side effect of getCurrentTime, so getCurrentTime must run before saveToFile
     * builds the file name from it.
     */
    private String mFileName;
    private String mVersionName;
    private String mBackupFolder;
    private String mCurrentLang;
    /**
     * jsonTostring returns these codes alongside 0 for success, and restoreDialog maps each code
     * to its own toast.
     */
    private static final int JSON_PARSING_ERROR = 101;
    private static final int BASE64_DECRYPTION_ERROR = 201;

    /**
     * One device row as read by readDBFile; readDBFile never assigns region, so it keeps the int
     * default 0.
     */
    class DatabaseDvrInfo {
        String dvr_name;
        String dvr_ip;
        int port;
        String site_id;
        String site_pass;
        int region;
    }

    /**
     * Only inflates the layout; the views are wired in onActivityCreated, where getView() is
     * available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settingbackup_fragment, container, false);
    }

    /**
     * Order matters here: mPath must be computed and the folder created before showEmptyText and
     * the directory scan, because both read mPath.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDbHandler = DBHandler.open(getActivity());
        mIsDeviceInfo = mDbHandler.deviceFind();

        mBackupListView = (ListView)getView().findViewById(R.id.list);
        mBackuplist_Exist_Txt = (TextView)getView().findViewById(R.id.backuplist_exist_txt);

        mControl = new UMSCControl();

        String strPackageName = getActivity().getPackageName();
        AppPackageManager appPackageManager = new AppPackageManager(getActivity());
        // Gives "/<folder>/Backup", with the folder name taken from AppPackageManager for this
        // package.
        mBackupFolder = "/"+appPackageManager.getFolderName(strPackageName)+"/Backup";

        mPath = Environment.getExternalStorageDirectory().getPath()+mBackupFolder;
        // The language code decides the word order of the delete confirmation message.
        mCurrentLang = getResources().getConfiguration().locale.getLanguage();
        // Creating the folder first means the scan below finds a directory even on first run.
        makeFolder(mPath);

        appPackageManager = new AppPackageManager(getActivity());
        mVersionName = appPackageManager.getVersionName();

        showEmptyText();

        mBackupFileList = new ArrayList<File>();
        File dir = new File (mPath);


        // listFiles can return null on an I/O error, so the loop guards against null as well as
        // length.
        if (dir.isDirectory())
        {
            File[] fileList = dir.listFiles();
            for (int i = 0; fileList != null && i < fileList.length; i++)
            {
                File file = fileList[i];
                // Matches ".dlist" anywhere in the name, not just at the end; for example,
                // "a.dlist.bak" is listed.
                if(file.getName().indexOf(".dlist")!=-1) {
                    mBackupFileList.add(file);
                }
            }

        }

        mBackupListAdapter = new BackupListAdapter(mBackupFileList,getActivity(),R.layout.settingbackup_list_row);
        mBackupListView.setAdapter(mBackupListAdapter);
        mBackupListView.setOnItemClickListener(this);
        mBackupListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mControl.close();
    }

    /**
     * Rescans the folder rather than counting mBackupFileList, so the empty-state text reflects
     * what is on disk, using the same substring test as the initial scan.
     */
    public void showEmptyText(){
        File dir = new File (mPath);
        int size = 0;

        File[] fileList = dir.isDirectory() ? dir.listFiles() : null;
        for (int i = 0; fileList != null && i < fileList.length; i++)
            if (fileList[i].getName().indexOf(".dlist") != -1) size++;

        if(size>0) mBackuplist_Exist_Txt.setVisibility(View.GONE);
        else mBackuplist_Exist_Txt.setVisibility(View.VISIBLE);
    }

    /**
     * mkdirs also creates missing parent directories; its boolean result is ignored, so a failure
     * here only shows up later as empty listings or failed saves.
     */
    private void makeFolder(String path) {
        File Folder = new File(path);

        if (!Folder.exists())
        {
            Folder.mkdirs();
        }
    }

    /**
     * Reads columns by position, 0 to 4, as name, address, port, id and password, and replaces
     * mDvrInfoList on each call; an empty result closes the cursor and leaves the list null.
     */
    private void readDBFile(){
        mCursor = mDbHandler.getAllDeviceInfo();

        if(!mCursor.moveToFirst()) {
            mCursor.close();
            mDvrInfoList = null;
            return;
        }else{
            mDvrInfoList = new ArrayList<DatabaseDvrInfo>();
        }

        do{
            String strSiteName = mCursor.getString(0);
            String strAddress = mCursor.getString(1);
            int intPort = mCursor.getInt(2);
            String strID = mCursor.getString(3);
            String strPas = mCursor.getString(4);

            DatabaseDvrInfo dvr_info = new DatabaseDvrInfo();
            dvr_info.dvr_ip = strAddress;
            dvr_info.dvr_name = strSiteName;
            dvr_info.port = intPort;
            dvr_info.site_id = strID;
            dvr_info.site_pass = strPas;
            mDvrInfoList.add(dvr_info);

        }while(mCursor.moveToNext());

        getActivity().startManagingCursor(mCursor);

    }

    /**
     * Produces {"version","date","list":[{site_name,host_name,port,user_id,user_pw,region}]};
     * site_name stays plaintext because restore needs it to rebuild each entry's key. A
     * JSONException inside the loop stops adding devices, but the envelope is still written.
     */
    private String stringTojson(String date){
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        if(mDvrInfoList == null) return "";
        try {
            for(int i=0;i<mDvrInfoList.size(); i++)
            {
                String secKey = UMSCUtils.getSecKey();

                JSONObject sObject = new JSONObject();
                sObject.put("site_name",mDvrInfoList.get(i).dvr_name);

                // jsonTostring derives the key with the same formula, so an entry only decrypts
                // under the exact site name it was saved with.
                String key = EncryptionUtil.getMD5Hash(secKey+mDvrInfoList.get(i).dvr_name);
                sObject.put("host_name",encryptionValue(key, mDvrInfoList.get(i).dvr_ip));
                sObject.put("port",encryptionValue(key, String.valueOf(mDvrInfoList.get(i).port)));
                sObject.put("user_id",encryptionValue(key, mDvrInfoList.get(i).site_id));
                sObject.put("user_pw",encryptionValue(key, mDvrInfoList.get(i).site_pass));
                // region is written as 0 whatever the stored device holds.
                sObject.put("region", 0);

                jsonArray.put(sObject);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            json.put("version", mVersionName);
            json.put("date", date);
            json.put("list", jsonArray);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Parses backup JSON into mBackupFileInfoList and returns 0, JSON_PARSING_ERROR or
     * BASE64_DECRYPTION_ERROR. A missing key or non-JSON text throws JSONException, and a
     * non-numeric port throws NumberFormatException; both become JSON_PARSING_ERROR. An empty
     * "list" returns 0 with an empty result list.
     */
    private int jsonTostring(String jsonText){
        mBackupFileInfoList = new ArrayList<BackupFileInfo>();
        try{
            JSONObject json = new JSONObject(jsonText);

            JSONArray jsonArray = json.getJSONArray("list");

            int len = jsonArray.length();

            for(int j = 0; j < len; j++)
            {
                String secKey = UMSCUtils.getSecKey();
                mBackupfileInfo = new BackupFileInfo();
                JSONObject jsonObject = jsonArray.getJSONObject(j);

                String site_name = jsonArray.getJSONObject(j).getString("site_name");
                mBackupfileInfo.setDevice_name(site_name);

                String key = EncryptionUtil.getMD5Hash(secKey+mBackupfileInfo.getDevice_name());

                String dec_host = decryptionValue(key,jsonArray.getJSONObject(j).getString("host_name")).trim();
                // decryptionValue signals a bad Base64 field by returning this literal string, so
                // each field is checked before any value is stored; the first bad field aborts the
                // whole parse.
                if(dec_host.equals("BASE64_DECRYPTION_ERROR")) return BASE64_DECRYPTION_ERROR;
                String dec_port = decryptionValue(key,jsonArray.getJSONObject(j).getString("port")).trim();
                if(dec_port.equals("BASE64_DECRYPTION_ERROR")) return BASE64_DECRYPTION_ERROR;
                String dec_id = decryptionValue(key,jsonArray.getJSONObject(j).getString("user_id")).trim();
                if(dec_id.equals("BASE64_DECRYPTION_ERROR")) return BASE64_DECRYPTION_ERROR;
                String dec_pw = decryptionValue(key,jsonArray.getJSONObject(j).getString("user_pw")).trim();
                if(dec_pw.equals("BASE64_DECRYPTION_ERROR")) return BASE64_DECRYPTION_ERROR;

                // Each field is decrypted a second time here to fill the record; the values match
                // the checked ones above because the inputs and key are the same.
                mBackupfileInfo.setAddr(decryptionValue(key,jsonArray.getJSONObject(j).getString("host_name")).trim());
                // A decrypted port that is not an integer throws NumberFormatException, which is
                // caught below and reported as a parsing error.
                mBackupfileInfo.setPort(Integer.parseInt(decryptionValue(key, jsonArray.getJSONObject(j).getString("port")).trim()));
                mBackupfileInfo.setSite_id(decryptionValue(key, jsonArray.getJSONObject(j).getString("user_id")).trim());
                mBackupfileInfo.setSite_pw(decryptionValue(key, jsonArray.getJSONObject(j).getString("user_pw")).trim());
                // A missing or non-integer region throws JSONException, so files without this key
                // are rejected.
                mBackupfileInfo.setRegion(jsonArray.getJSONObject(j).getInt("region"));
                mBackupFileInfoList.add(mBackupfileInfo);
            }

        }catch (JSONException e) {
            e.printStackTrace();
            return JSON_PARSING_ERROR;
        }catch (NumberFormatException e) {
            e.printStackTrace();
            return JSON_PARSING_ERROR;
        }
        return 0;
    }

    /**
     * Joins lines with their terminators dropped, which suits the single-line JSON that saveToFile
     * writes. On IOException it returns whatever was read, possibly "", which jsonTostring then
     * rejects as a parsing error. It uses the default charset, as saveToFile does.
     */
    private String readToFile(String fileName) {
        File file = new File(mPath+"/"+fileName);

        FileInputStream fiStream = null;
        BufferedReader buffReader = null;
        StringBuilder strBuilder = new StringBuilder();
        String line;

        try{
            fiStream = new FileInputStream(file);
            buffReader = new BufferedReader(new InputStreamReader(fiStream));

            while(true) {
                line = buffReader.readLine();

                if( line == null ) {
                    break;
                }
                strBuilder.append(line);
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if(fiStream != null) {
                    fiStream.close();
                    buffReader.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strBuilder.toString();

    }

    /**
     * Returns 0 on success and -1 on a write failure; an existing file with the same name is
     * overwritten. A second backup within the same second reuses the name and also adds a second
     * list entry for that file.
     */
    private int saveToFile(String content, String fileName) {
        File file = new File(mPath+"/"+fileName);

        FileOutputStream foStream = null;
        try   {
            foStream = new FileOutputStream(file);
            foStream.write(content.getBytes());
            mBackupFileList.add(file);
        }
        catch (IOException e){
            e.printStackTrace();
            return -1;
        }
        finally {
            try {
                if(foStream != null) {
                    foStream.close();
                }
            }
            catch (IOException e){
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Turns whitespace into "_" and strips "-" and ":"; for example, the pattern "yyyy-MM-dd
     * HH:mm:ss" becomes "yyyyMMdd_HHmmss", which is safe as a file name.
     */
    private String dateParse(String s) {
        String date = s.replaceAll("\\s","_");
        date = date.replaceAll("-|:","");
        return date;
    }

    /**
     * Divides by 1024 only while the value is strictly above 1024, up to GB. For example, 1536
     * gives "1.5KB", 3145728 gives 3072 KB and then "3.0MB", and exactly 1024 stays "1024.0B".
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    public String convertFileSizeFormat(long size){
        double file_size = size+0.0;
        double result = 0.0;

        String file_type = "B";

        if (file_size > 1024)
        {
            result = file_size/1024.0;
            file_type = "KB";
        }
        else result = file_size;

        // When the first step did not divide, result is at most 1024, so this step and the next
        // are skipped.
        if (result > 1024)
        {
            result = result/1024.0;
            file_type = "MB";
        }

        if (result > 1024)
        {
            result = result/1024.0;
            file_type = "GB";
        }

        String format_result = String.format("%.1f",result);
        return format_result+file_type;
    }

    /**
     * Formats the file's lastModified milliseconds in the device's default locale and time zone;
     * DateFormat.format accepts the boxed Long as a Number.
     */
    private String convertModifiedDate(long lModifiedDate){
        SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm", Locale.getDefault());
        return dateFormat.format(lModifiedDate);
    }

    /**
     * Returns the zero-padded local time used as the JSON "date", and as a side effect stores its
     * file-safe form in mFileName.
     */
    private String getCurrentTime(){
        Calendar calendar = Calendar.getInstance ( );

        int year =calendar.get(Calendar.YEAR);
        int month =calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second =  calendar.get(Calendar.SECOND);
        String strTime = String.format ("%4d-%02d-%02d %02d:%02d:%02d", year, month, day,
                hour, minute, second);

        mFileName = dateParse(strTime);

        return strTime;
    }


    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {

    }

    /**
     * Returns false so the long-press is not consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        return false;
    }

    /**
     * Shows the row menu below the anchor, then moves it up by a converted offset when the row is
     * near the list's bottom so the menu stays visible. When the content overflows the list, the
     * shift applies to the last visible row or the one before it. When the content ends above the
     * bottom, it applies when the anchor's screen y exceeds the list height. When the content fits
     * exactly, it applies only to the last visible row.
     */
    public void showPopupWindow(View anchor,final int pos,ViewGroup parent){
        mListRowPopupWindow = new PopupWindow(anchor ,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.settingbackup_rowpopup,null);

        mListRowPopupWindow.setContentView(layout);
        mListRowPopupWindow.setTouchable(true);
        mListRowPopupWindow.setFocusable(true);
        mListRowPopupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background for outside touches and the back key to dismiss it on
        // older platform versions.
        mListRowPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        int lastPos = mBackupListView.getLastVisiblePosition();
        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);

        int dpValue = 110;
        // Offset for the upward shift, from 110 via DisplayUtil.getPixelToDP.
        int pxValue = DisplayUtil.getPixelToDP(getActivity(), dpValue);

        // The window is shown first, and update then moves it; the -1 width and height keep its
        // current size.
        mListRowPopupWindow.showAsDropDown(anchor);

        if(mBackupListView.getChildAt(mBackupListView.getChildCount()-1).getBottom()>mBackupListView.getHeight()){ // 화면 밖 영역에 버튼 있을때
            if(lastPos > pos){ //마지막 row 이전
                if(lastPos-1 == pos) {
                    mListRowPopupWindow.update(anchor, 0, -pxValue, -1, -1);
                }
            }
            else{ //마지막 row 일때
                if(lastPos == pos) {
                    mListRowPopupWindow.update(anchor, 0, -pxValue, -1, -1);
                }
            }
        }
        else if(mBackupListView.getChildAt(mBackupListView.getChildCount()-1).getBottom()<mBackupListView.getHeight()){ //전체 화면 내에 버튼 있을때
            if(xy[1]>mBackupListView.getHeight()) {
                mListRowPopupWindow.update(anchor, 0, -pxValue, -1, -1);
            }
        }
        else{
            if(lastPos == pos) {
                mListRowPopupWindow.update(anchor, 0, -pxValue, -1, -1);
            }
        }


        TextView btnload = (TextView)layout.findViewById(R.id.deviceinfo_load);
        TextView btnDelete = (TextView)layout.findViewById(R.id.deviceinfo_delete);

        // pos is captured when the menu opens, and restoreDialog looks it up in mBackupFileList
        // only on confirm, so the list must not change order in between.
        btnload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = pos;

                //팝업메뉴 불러오기 버튼 클릭시
                restoreDialog(p);

                if(mListRowPopupWindow.isShowing())
                    mListRowPopupWindow.dismiss();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = pos;

                //팝업메뉴 삭제하기 버튼 클릭시
                deleteDialog(p);

                if(mListRowPopupWindow.isShowing())
                    mListRowPopupWindow.dismiss();
            }
        });

    }

    /**
     * Encrypts with EncryptionUtil.encryptAES, then Base64-encodes that string's default-charset
     * bytes; NO_WRAP keeps the value on one line inside the JSON.
     */
    private String encryptionValue(String key, String data)
    {
        String result = Base64.encodeToString(EncryptionUtil.encryptAES(key, data).getBytes(), Base64.NO_WRAP);

        return result;
    }

    /**
     * An empty field is returned unchanged, so empty values survive a round trip. Otherwise it
     * decodes Base64 with default flags, and a malformed input's IllegalArgumentException becomes
     * the sentinel string that jsonTostring checks for.
     */
    private String decryptionValue(String key, String data)
    {
        if(!(data.length() == 0))
        {
            try {
               return EncryptionUtil.decryptAES(key, new String(Base64.decode(data, 0)));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return "BASE64_DECRYPTION_ERROR";
            }
        }
        else return data;

    }

    /**
     * Shows the same File list the fragment edits, using the position as the item id.
     */
    public class BackupListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<File> file;
        int layout;

        public BackupListAdapter(ArrayList<File> list, Context context, int rowLayout){
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            file = list;
            layout = rowLayout;
        }

        @Override
        public int getCount() {
            return file.size();
        }

        @Override
        public Object getItem(int position) {
            return file.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled views get their texts and click listener reset on each bind, so a reused row
         * shows and acts on its current file.
         */
        @Override
        public View getView(final int position, View convertView,final ViewGroup parent) {
            if(convertView==null)
                convertView = inflater.inflate(layout,parent,false);

            TextView txtFileName = (TextView)convertView.findViewById(R.id.backup_filename);
            TextView txtFileSize = (TextView)convertView.findViewById(R.id.backup_filesize);
            TextView txtFileDate = (TextView)convertView.findViewById(R.id.backup_filedate);
            Button btnRowMenu = (Button)convertView.findViewById(R.id.rowmenu_btn);


            txtFileName.setText(file.get(position).getName());
            txtFileSize.setText("File size: "+convertFileSizeFormat(file.get(position).length()));
            txtFileDate.setText("Last backup: "+ convertModifiedDate(file.get(position).lastModified()));

            // A new listener per bind captures this row's position for the popup menu.
            btnRowMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showPopupWindow(v, position,parent);

                }
            });

            return convertView;
        }
    }

    /**
     * On confirm: read the DB, build the JSON with getCurrentTime(), which also sets mFileName,
     * and then save. The argument is evaluated before saveToFile reads mFileName. An empty device
     * table yields "" and the failure toast.
     */
    public void backupDialog(){

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity());
        alert_confirm.setIcon(android.R.drawable.ic_dialog_alert);

        alert_confirm.setTitle(getResources().getString(R.string.BACKUP));
        alert_confirm.setMessage(getResources().getString(R.string.DEVICEINFO_BACKUP_DIALOG_MSG));

        alert_confirm.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                readDBFile();
                String strJson = stringTojson(getCurrentTime());
                if(!strJson.equals("")) {
                    int i = saveToFile(strJson,mFileName+".dlist");
                    if(i == 0) {
                       showEmptyText();
                       showToastMsg(getResources().getString(R.string.DEVICEINFO_BACKUP_SUCCESS_MSG));
                       // saveToFile already added the file to the shared list, so the adapter only
                       // needs a refresh.
                       mBackupListAdapter.notifyDataSetChanged();
                    }
                    else {
                        showToastMsg(getResources().getString(R.string.DEVICEINFO_BACKUP_FAIL_MSG));
                    }
                }
                else {
                    showToastMsg(getResources().getString(R.string.DEVICEINFO_BACKUP_FAIL_MSG));
                }
            }
        });
        alert_confirm.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 'No'
            }
        });
        alert_confirm.show();
    }

    /**
     * On confirm, parses the file at pos and replaces the device table only when the result is 0;
     * both error codes leave the database untouched.
     */
    public void restoreDialog(final int pos){

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity());
        alert_confirm.setIcon(android.R.drawable.ic_dialog_alert);

        alert_confirm.setTitle(getResources().getString(R.string.RESTORE));
        alert_confirm.setMessage(getResources().getString(R.string.DEVICEINFO_RESTORE_DIALOG_MSG));

        alert_confirm.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String strJson = readToFile(mBackupFileList.get(pos).getName());
                int nResult;

                nResult = jsonTostring(strJson);

                if(nResult == 0)
                {
                    // Re-queries the table so that the deletion step and mDvrInfoList reflect the
                    // current rows rather than the state at startup.
                    mIsDeviceInfo = mDbHandler.deviceFind();
                    readDBFile();
                    if(mIsDeviceInfo)
                    {
                        int nRows = mDbHandler.getRowCount();
                        for(int j=0;j<nRows;j++)
                        {
                            // Rows are deleted by device name, taken from the snapshot that
                            // readDBFile just read.
                            mDbHandler.deviceDeleteRow(mDvrInfoList.get(j).dvr_name);
                        }
                    }

                    for(int k=0;k<mBackupFileInfoList.size();k++)
                    {
                        // Region is inserted as 0, so the region value read from the file is not
                        // used.
                        mDbHandler.deviceInsert(mBackupFileInfoList.get(k).getDevice_name(), mBackupFileInfoList.get(k).getAddr(),
                                mBackupFileInfoList.get(k).getPort(), mBackupFileInfoList.get(k).getSite_id(),
                                mBackupFileInfoList.get(k).getSite_pw(), 0);
                    }

                    showToastMsg(getResources().getString(R.string.DEVICEINFO_RESTORE_SUCCESS_MSG));
                }
                else if(nResult == JSON_PARSING_ERROR)
                {
                    showToastMsg(getResources().getString(R.string.JSON_NOT_VALIDATE));
                }
                else if (nResult == BASE64_DECRYPTION_ERROR)
                {
                    showToastMsg(getResources().getString(R.string.BASE64_NOT_VALIDATE));
                }
                else {
                    showToastMsg(getResources().getString(R.string.DEVICEINFO_RESTORE_FAIL_MSG));
                }
            }
        });
        alert_confirm.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 'No'
            }
        });
        alert_confirm.show();
    }

    /**
     * On confirm, deletes the file on disk and removes it from the list only if the delete
     * succeeded, so a failed delete leaves the list and the adapter unchanged.
     */
    public void deleteDialog(final int position) {

        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity());
        alert_confirm.setIcon(android.R.drawable.ic_dialog_alert);

        alert_confirm.setTitle(getResources().getString(R.string.DELETE));
        // For "ko" the file name comes before the message text; other languages get the text, a
        // space, then the name.
        String dialogTxt = mCurrentLang.equals("ko") ?
                mBackupFileList.get(position).getName()+getResources().getString(R.string.DEVICEINFO_DELETE_DIALOG_MSG) :
                getResources().getString(R.string.DEVICEINFO_DELETE_DIALOG_MSG) +" "+mBackupFileList.get(position).getName();
        alert_confirm.setMessage(dialogTxt);

        alert_confirm.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                File deleteFile = new File(mPath+"/"+mBackupFileList.get(position).getName());

                if(deleteFile.delete())
                {
                    mBackupFileList.remove(position);
                    showEmptyText();
                    showToastMsg(getResources().getString(R.string.DEVICEINFO_DELETE_SUCCESS_MSG));
                    mBackupListAdapter.notifyDataSetChanged();
                }
                else {
                    showToastMsg(getResources().getString(R.string.DEVICEINFO_DELETE_FAIL_MSG));
                }
            }
        });
        alert_confirm.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 'No'
            }
        });
        alert_confirm.show();
    }

    /**
     * Short toast using the host activity as the context.
     */
    public void showToastMsg(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Keeps the app's SQLite file UserAccount.db at schema version 17. A fresh install gets the four
 * tables DEVICE, DEVICE_CH_INFO, EVENT and SETUP_PUSH. An older file is migrated by a chain of
 * upgrade steps that starts at its stored version and runs each later step in turn. The class can
 * also insert three demo devices into DEVICE through the handle the constructor opens. It can copy
 * the raw database file into a backup folder whose file name depends on the backup type.
 */
package com.tordetec.mobileums.integrate.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.tordetec.mobileums.integrate.BuildOEM;
import com.tordetec.mobileums.integrate.table.TableDataDevice;
import com.tordetec.mobileums.integrate.util.FileUtil;
import com.tordetec.mobileums.integrate.util.FormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;

/**
 * Every open goes through SQLiteOpenHelper, so onCreate or onUpgrade runs inside the constructor's
 * getWritableDatabase call, before any other method of this class can use the db field.
 */
public class DBAdapter extends SQLiteOpenHelper {
    /**
     * The same list object is cleared and refilled on every createTable call, so a list a caller
     * got earlier changes whenever createTable runs again.
     */
    private ArrayList<String> CREATE_TABLE_QUERY = null;
    /**
     * SQLite compares this number with the version stored in the file. A lower stored value makes
     * onUpgrade run with that stored value as oldVersion, and onUpgrade has steps only for stored
     * versions 2 through 16.
     */
    private static final int DATABASE_VERSION = 17;
    private static final  String DATABASE_NAME = "UserAccount.db";
    
    /**
     * Assigned only after getWritableDatabase returns, so it is still null while onCreate or
     * onUpgrade runs from the constructor; initDataDevice writes through it.
     */
    private SQLiteDatabase db;
    private Context mContext;
    /**
     * Written only by copySDcardFromDatabase; each call overwrites both paths.
     */
    private String dbPath = "";
    private String backUpPath = "";

    /**
     * Same column set that the upgrade chain leaves DEVICE with, so fresh and upgraded files
     * expose the same column names.
     */
    static final String DATABASE_CREATE_DATA_DEVICE = "CREATE TABLE IF NOT EXISTS DEVICE"
    		+ "("
            + "device_name TEXT "
            + ",name TEXT "
            + ",addr TEXT"
            + ",port INTEGER"
            + ",site_id TEXT"
            + ",site_pw TEXT"
            + ",ch INTEGER"
            + ",mac TEXT"
            + ",push INTEGER"
            + ",P2P_MODE INTEGER"
            + ",ddns_addr TEXT"
            + ",mode_type INTEGER"
            + ",oem_name TEXT"
            + ",RTSP_CONN_MODE INTEGER"
            + ",DEVICE_FAV INTEGER"
            + ",DEVICE_BEFORE_NAME TEXT"
            + ");";

    private static final String DATABASE_CREATE_DATA_DEVICE_TEMP = "CREATE TABLE IF NOT EXISTS DEVICE_TEMP"
            + "("
            + "device_name TEXT "
    		+ ",name TEXT "
            + ",addr TEXT"
            + ",port INTEGER"
            + ",site_id TEXT"
            + ",site_pw TEXT"
            + ",ch INTEGER"
            + ",mac TEXT"
            + ",push INTEGER"
            + ",P2P_MODE INTEGER"
            + ");";

    private static final String DATABASE_CREATE_DATA_DEVICE_TEMP_RALVIVEL = "CREATE TABLE IF NOT EXISTS DEVICE_TEMP"
            + "("
            + "device_name TEXT "
            + ",name TEXT "
            + ",addr TEXT"
            + ",port INTEGER"
            + ",site_id TEXT"
            + ",site_pw TEXT"
            + ",ch INTEGER"
            + ",ddns_addr TEXT"
            + ",mode_type INTEGER"
            + ",mac TEXT"
            + ",push INTEGER"
            + ");";

    /**
     * Unlike the version-3 upgrade step, this fresh-install form has no _id column.
     */
    private static final String DATABASE_CREATE_DATA_CH_INFO = "CREATE TABLE IF NOT EXISTS DEVICE_CH_INFO"
            + "("
            + "device_name TEXT "
            + ",ch_stream_status TEXT "
            + ");";

    /**
     * The AUTOINCREMENT _id gives each inserted event a new id, and each event kind has its own
     * INTEGER column beside the time stamp.
     */
    private static final String DATABASE_CREATE_EVENT = "CREATE TABLE IF NOT EXISTS EVENT("
            + " _id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ",device_name TEXT "
            + ",ch INTEGER "
            + ",sensor INTEGER"
            + ",alarm INTEGER"
            + ",motion INTEGER"
            + ",videoloss INTEGER"
            + ",dls INTEGER"
            + ",sensor_n INTEGER"
            + ",sensor_off INTEGER"
            + ",sensorn_off INTEGER"
            + ",fire INTEGER"
            + ",pir INTEGER"
            + ",system_restart INTEGER"
            + ",system_down INTEGER"
            + ",disk_temp INTEGER"
            + ",disk_error INTEGER"
            + ",tamper INTEGER"
            + ",line_cross INTEGER"
            + ",body_temp INTEGER"
            + ",flame INTEGER"
            + ",time DATETIME"
            + ");";

    /**
     * Upgrades from stored versions up to 6 seed one row per existing device here, with 65535 in
     * every flag column.
     */
    private static final String DATABASE_CREATE_PUSH = "CREATE TABLE IF NOT EXISTS SETUP_PUSH"
            + "("
            + "device_name TEXT "
            + ",sensor INTEGER"
            + ",alarm INTEGER"
            + ",motion INTEGER"
            + ",videoloss INTEGER"
            + ",sensor_n INTEGER"
            + ");";

    /**
     * Rebuilt as a new list on each initDbforRalvivel call; holds the three demo INSERT
     * statements.
     */
    private ArrayList<String> mArrRalvivelDevice;

    /**
     * Chooses the file-name pattern in getBackupDBFileName.
     */
    public enum DBBackupType {
        Basic,
        AppStart,
        Manual
    }

    /**
     * Read from BuildOEM at the start of each onUpgrade. It picks between the two DEVICE rebuild
     * branches and decides whether ddns data is refreshed after the upgrade.
     */
    private String mOemAppName;

    private static final String TAG = "DBAdapter";

    public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		// Opening here creates or upgrades the file at once and keeps the handle for later
		// inserts.
		db = this.getWritableDatabase();
        // Writes 17 into the file's stored version.
        db.setVersion(DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // createTable rebuilds the same four statements in the same order on every call, so
        // calling it again inside the loop still yields the same statement at each index.
        int createTableQueryCount = createTable().size();
	    for (int i = 0; i < createTableQueryCount; i++) {
	        db.execSQL(createTable().get(i));
        }
	}

	public ArrayList<String> createTable() {
        if (CREATE_TABLE_QUERY == null) {
            CREATE_TABLE_QUERY = new ArrayList<>();
        } else {
            CREATE_TABLE_QUERY.clear();
        }
        CREATE_TABLE_QUERY.add(DATABASE_CREATE_DATA_DEVICE);
        CREATE_TABLE_QUERY.add(DATABASE_CREATE_DATA_CH_INFO);
        CREATE_TABLE_QUERY.add(DATABASE_CREATE_EVENT);
        CREATE_TABLE_QUERY.add(DATABASE_CREATE_PUSH);
        return CREATE_TABLE_QUERY;
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mOemAppName = BuildOEM.getInstance().getAppName();
		// No case ends in break until 16, so control falls through. For example, oldVersion 14
		// adds DEVICE_BEFORE_NAME, then runs the body_temp and flame steps, then the final check.
		// An oldVersion outside 2 to 16 matches no case, so no statement runs.
		switch (oldVersion) {
            case 2:
                // Each step adds only what its stored version lacked; version 2 gets mac and push
                // here and then falls into every later step.
                db.execSQL("ALTER TABLE DEVICE ADD mac TEXT");
                db.execSQL("ALTER TABLE DEVICE ADD push INTEGER");
            case 3:
                // Creates DEVICE_CH_INFO with an _id column; the later CREATE IF NOT EXISTS for
                // this table does nothing once this one exists.
                db.execSQL (
                                "CREATE TABLE IF NOT EXISTS DEVICE_CH_INFO"
                                + "("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + "device_name TEXT, "
                                + "ch_stream_status TEXT"
                                + ");"
                );
            case 4:
                // The non-specoplayer rebuild in the next step copies P2P_MODE out of DEVICE, so
                // files from version 4 and below need this column first.
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN P2P_MODE INTEGER DEFAULT 0 ");
            case 5:
            case 6:
                // Both branches rebuild DEVICE by copying into DEVICE_TEMP, dropping DEVICE and
                // renaming the copy, because SQLite's ALTER TABLE cannot drop or reorder columns.
                // The copy keeps only the columns its SELECT lists.
                if (mOemAppName.equals("specoplayer")) {
                    db.execSQL (
                            "CREATE TABLE IF NOT EXISTS DEVICE_TEMP"
                                    + "("
                                    + "device_name TEXT "
                                    + ",name TEXT "
                                    + ",addr TEXT"
                                    + ",port INTEGER"
                                    + ",site_id TEXT"
                                    + ",site_pw TEXT"
                                    + ",ch INTEGER"
                                    + ",ddns_addr TEXT"
                                    + ",mode_type INTEGER"
                                    + ",mac TEXT"
                                    + ",push INTEGER"
                                    + ");"
                    );

                    db.execSQL (
                            "CREATE TABLE IF NOT EXISTS DEVICE_CH_INFO"
                                    + "("
                                    + "device_name TEXT "
                                    + ",ch_stream_status TEXT "
                                    + ");"
                    );

                    // This SELECT reads ddns_addr and mode_type from DEVICE, so the specoplayer
                    // branch needs a DEVICE that already holds those columns or the statement
                    // fails.
                    db.execSQL(
                            "INSERT INTO DEVICE_TEMP("
                                    + "device_name "
                                    + ", name "
                                    + ", addr "
                                    + ", port "
                                    + ", site_id "
                                    + ", site_pw "
                                    + ", ch "
                                    + ", ddns_addr "
                                    + ", mode_type "
                                    + ", mac "
                                    + ", push "
                                    + ") "
                                    + "SELECT device_name "
                                    + ", name "
                                    + ", addr "
                                    + ", port "
                                    + ", site_id "
                                    + ", site_pw "
                                    + ", ch "
                                    + ", ddns_addr "
                                    + ", mode_type "
                                    + ", mac "
                                    + ", push "
                                    + "FROM DEVICE"
                    );

                    db.execSQL("DROP TABLE DEVICE");
                    db.execSQL("ALTER TABLE DEVICE_TEMP RENAME TO DEVICE");

                    // DEVICE_TEMP was built without P2P_MODE, so it is added back after the rename
                    // with default 0.
                    db.execSQL("ALTER TABLE DEVICE ADD COLUMN P2P_MODE INTEGER DEFAULT 0 ");
                } else {
                    db.execSQL (
                            "CREATE TABLE IF NOT EXISTS DEVICE_TEMP"
                                    + "("
                                    + "device_name TEXT "
                                    + ",name TEXT "
                                    + ",addr TEXT"
                                    + ",port INTEGER"
                                    + ",site_id TEXT"
                                    + ",site_pw TEXT"
                                    + ",ch INTEGER"
                                    + ",mac TEXT"
                                    + ",push INTEGER"
                                    + ",P2P_MODE INTEGER"
                                    + ");"
                    );

                    db.execSQL(
                            "INSERT INTO DEVICE_TEMP("
                                    + "device_name "
                                    + ", name "
                                    + ", addr "
                                    + ", port "
                                    + ", site_id "
                                    + ", site_pw "
                                    + ", ch "
                                    + ", mac "
                                    + ", push "
                                    + ", P2P_MODE"
                                    + ") "
                                    + "SELECT device_name "
                                    + ", name "
                                    + ", addr "
                                    + ", port "
                                    + ", site_id "
                                    + ", site_pw "
                                    + ", ch "
                                    + ", mac "
                                    + ", push "
                                    + ", P2P_MODE "
                                    + "FROM DEVICE"
                    );

                    db.execSQL("DROP TABLE DEVICE");
                    db.execSQL("ALTER TABLE DEVICE_TEMP RENAME TO DEVICE");

                    // This branch's copy has no ddns_addr or mode_type, so they are added
                    // afterwards: ddns_addr defaults to a single space and mode_type to 0.
                    db.execSQL("ALTER TABLE DEVICE ADD COLUMN ddns_addr TEXT DEFAULT ' ' ");
                    db.execSQL("ALTER TABLE DEVICE ADD COLUMN mode_type INTEGER DEFAULT 0 ");
                }

                // Creates EVENT already holding every event column; the version-9 step below drops
                // and recreates it anyway.
                db.execSQL (
                        "CREATE TABLE IF NOT EXISTS EVENT"
                                + "("
                                + " _id INTEGER PRIMARY KEY AUTOINCREMENT"
                                + ",device_name TEXT "
                                + ",ch INTEGER "
                                + ",sensor INTEGER"
                                + ",alarm INTEGER"
                                + ",motion INTEGER"
                                + ",videoloss INTEGER"
                                + ",dls INTEGER"
                                + ",sensor_n INTEGER"
                                + ",sensor_off INTEGER"
                                + ",sensorn_off INTEGER"
                                + ",fire INTEGER"
                                + ",pir INTEGER"
                                + ",system_restart INTEGER"
                                + ",system_down INTEGER"
                                + ",disk_temp INTEGER"
                                + ",disk_error INTEGER"
                                + ",tamper INTEGER"
                                + ",line_cross INTEGER"
                                + ",body_temp INTEGER"
                                + ",flame INTEGER"
                                + ",time DATETIME"
                                + ");"
                );

                db.execSQL (
                        "CREATE TABLE IF NOT EXISTS SETUP_PUSH"
                                + "("
                                + "device_name TEXT "
                                + ",sensor INTEGER"
                                + ",alarm INTEGER"
                                + ",motion INTEGER"
                                + ",videoloss INTEGER"
                                + ",sensor_n INTEGER"
                                + ");"
                );

                // Gives every device currently in DEVICE one push-setup row, with all five flags
                // set to 65535.
                db.execSQL (
                        "INSERT INTO SETUP_PUSH("
                                + "device_name "
                                + ",sensor"
                                + ", alarm"
                                + ", motion"
                                + ", videoloss"
                                + ", sensor_n"
                                + ") "
                                + "SELECT device_name, 65535, 65535, 65535, 65535, 65535 FROM DEVICE"
                );
            case 7:
                // Added without a default, so rows that existed before this step have oem_name
                // NULL.
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN oem_name TEXT");
            case 8:
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN RTSP_CONN_MODE INTEGER DEFAULT 0 ");
            case 9:
                // Dropping EVENT discards all stored events for any file at version 9 or below.
                // The recreated table already has every event column, which is why the later
                // column additions are guarded by oldVersion > 9.
                db.execSQL("DROP TABLE EVENT");
                db.execSQL (
                    "CREATE TABLE IF NOT EXISTS EVENT"
                            + "("
                            + " _id INTEGER PRIMARY KEY AUTOINCREMENT"
                            + ",device_name TEXT "
                            + ",ch INTEGER "
                            + ",sensor INTEGER"
                            + ",alarm INTEGER"
                            + ",motion INTEGER"
                            + ",videoloss INTEGER"
                            + ",dls INTEGER"
                            + ",sensor_n INTEGER"
                            + ",sensor_off INTEGER"
                            + ",sensorn_off INTEGER"
                            + ",fire INTEGER"
                            + ",pir INTEGER"
                            + ",system_restart INTEGER"
                            + ",system_down INTEGER"
                            + ",disk_temp INTEGER"
                            + ",disk_error INTEGER"
                            + ",tamper INTEGER"
                            + ",line_cross INTEGER"
                            + ",body_temp INTEGER"
                            + ",flame INTEGER"
                            + ",time DATETIME"
                            + ");"
                );

            case 10:
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN DEVICE_FAV INTEGER DEFAULT 0 ");
            case 11:
                // Adding a column that already exists makes SQLite fail. Files at version 9 or
                // below got these columns from the recreated EVENT above, so only files at
                // versions 10 and up take this step.
                if (oldVersion > 9) {
                    db.execSQL("ALTER TABLE EVENT ADD COLUMN pir INTEGER DEFAULT 0 ");
                    db.execSQL("ALTER TABLE EVENT ADD COLUMN system_restart INTEGER DEFAULT 0 ");
                    db.execSQL("ALTER TABLE EVENT ADD COLUMN system_down INTEGER DEFAULT 0 ");
                    db.execSQL("ALTER TABLE EVENT ADD COLUMN disk_temp INTEGER DEFAULT 0 ");
                    db.execSQL("ALTER TABLE EVENT ADD COLUMN disk_error INTEGER DEFAULT 0 ");
                }
            case 12:
            case 13:
                // Same guard as above, for files whose EVENT lacks tamper and line_cross, i.e.
                // stored versions 10 to 13.
                if (oldVersion > 9) {
                    db.execSQL("ALTER TABLE EVENT ADD COLUMN tamper INTEGER DEFAULT 0 ");
                    db.execSQL("ALTER TABLE EVENT ADD COLUMN line_cross INTEGER DEFAULT 0 ");
                }
            case 14:
                // Rows that existed before this step get a single space in DEVICE_BEFORE_NAME.
                db.execSQL("ALTER TABLE DEVICE ADD COLUMN DEVICE_BEFORE_NAME TEXT DEFAULT ' ' ");
            case 15:
                if (oldVersion > 9) {
                    db.execSQL("ALTER TABLE EVENT ADD COLUMN body_temp INTEGER DEFAULT 0 ");
                }
            case 16:
                if (oldVersion > 9) {
                    db.execSQL("ALTER TABLE EVENT ADD COLUMN flame INTEGER DEFAULT 0 ");
                }
                // from case 9 on: here DEVICE has the DEVICE_FAV and DEVICE_BEFORE_NAME columns that loadDataDevice reads
                if (oldVersion <= 9 && mOemAppName.equals("specoplayer")) {
                    // Passes the upgrade's own handle, since the db field is not yet assigned
                    // while this runs from the constructor.
                    oldRalvivelDataUpdate(db);
                }
                // Stored versions 2 through 16 all end here.
                break;
        }
	}

	/**
	 * Basic always gives one fixed name, so each Basic backup replaces the previous one. AppStart
	 * and Manual add text that FormatUtil derives from the current time, so two calls give the
	 * same name only when that text matches. Any other value leaves the empty string.
	 */
	public static String getBackupDBFileName(DBBackupType pType) {
	    String backupDBFileName = "";
	    switch (pType) {
            case Basic:
                backupDBFileName = "db_backup.db";
                break;
            case AppStart:
                backupDBFileName = "db_backup_" + FormatUtil.formyyyyMMdd(new Date()) + ".db";
                break;
            case Manual:
                backupDBFileName = "db_backup_" + FormatUtil.formyyyyMMddHHmmNoSeparator(new Date()) + ".db";
                break;
        }
        return backupDBFileName;
    }

    /**
     * Each call appends three more demo rows; nothing checks whether they are already in DEVICE.
     */
    public void initDbforRalvivel() {
        mArrRalvivelDevice = new ArrayList<>();
        // The numbers are written as quoted strings, and SQLite's INTEGER column affinity stores
        // text such as '5400' as the integer 5400.
        String mDemoDs = "INSERT INTO DEVICE ( device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name ) VALUES"
                + " (  'Demo DS' "
                + ",  'admin' "
                + ",  'demods.ddns.example' "
                + ",  '5400' "
                + ",  'user' "
                + ",  'DEMO_PASSWORD' "
                + ",  '16' "
                + ",  '0' "
                + ",  ' ' "
                + ",  '0' "
                + ",  '0' "
                + ",  '0' "
                + ",  '" + "specoplayer" + "' "
                + ");";

        String mDemoHs = "INSERT INTO DEVICE ( device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name ) VALUES"
                + " (  'Demo HS' "
                + ",  'admin' "
                + ",  'demohs.ddns.example' "
                + ",  '5800' "
                + ",  'user' "
                + ",  'DEMO_PASSWORD' "
                + ",  '16' "
                + ",  '0' "
                + ",  ' ' "
                + ",  '0' "
                + ",  '0' "
                + ",  '0' "
                + ",  '" + "specoplayer" + "' "
                + ");";

        String mDemoNsp = "INSERT INTO DEVICE ( device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name ) VALUES"
                + " (  'Demo NSP' "
                + ",  'admin' "
                + ",  'demonsp.ddns.example' "
                + ",  '5700' "
                + ",  'user' "
                + ",  'DEMO_PASSWORD' "
                + ",  '16' "
                + ",  '0' "
                + ",  ' ' "
                + ",  '0' "
                + ",  '0' "
                + ",  '0' "
                + ",  '" + "specoplayer" + "' "
                + ");";

        // Order of insertion is DS, HS, NSP.
        mArrRalvivelDevice.add(mDemoDs);
        mArrRalvivelDevice.add(mDemoHs);
        mArrRalvivelDevice.add(mDemoNsp);
        // Runs through the db field opened by the constructor.
        initDataDevice(mArrRalvivelDevice);
    }


    private void initDataDevice(ArrayList<String> arrRalvivelDevice) {
        // An empty list returns before any statement is run.
        if (arrRalvivelDevice.size() == 0) {
            return;
        }
        // the first failing statement stops the remaining inserts
        try {
            for (int i = 0; i < arrRalvivelDevice.size(); i++) {
                db.execSQL(arrRalvivelDevice.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void oldRalvivelDataUpdate(SQLiteDatabase db) {
        ArrayList<TableDataDevice> listDevice_old = new ArrayList<>();
        // Runs inside the upgrade, so it reads through the handle given to it rather than the db
        // field. The earlier assignment of a new list is replaced by whatever loadDataDevice
        // returns.
        listDevice_old = TableDataDevice.loadDataDevice(mContext, db);
        // A null or empty device list means there is nothing to update.
        if (listDevice_old == null || listDevice_old.size() == 0) return;

        for (int i = 0; i < listDevice_old.size(); i++) {
            String devicename = listDevice_old.get(i).device_name;
            String addr_ddns = listDevice_old.get(i).ddns_addr;
            // Devices whose ddns_addr is null are skipped; each other device's ddns value is
            // written back under its device_name.
            if (addr_ddns != null) TableDataDevice.updateRalvivelDdnsData(db, devicename, addr_ddns);
        }
    }

    /**
     * Every exception inside is caught and dropped, so the method returns normally whether or not
     * a copy was made.
     */
    public void copySDcardFromDatabase(DBBackupType pType, String packageName) {
        try {
            String backupDBFileName = getBackupDBFileName(pType);
            // dbPath is built but the copy below reads the file through
            // Environment.getDataDirectory() instead.
            dbPath = File.separator + "data" +
                    File.separator + "data" +
                    File.separator + packageName +
                    File.separator + "databases" +
                    File.separator + DATABASE_NAME;
            backUpPath = FileUtil.getBackupFolder();

            File sd = Environment.getExternalStorageDirectory(); //sd card flder
            File data = Environment.getDataDirectory(); //data/data flder

            // Nothing is copied unless the external storage directory is writable.
            if (sd.canWrite()) {
                // Relative path joined onto the data directory to locate this app's database file.
                String currentDBPath = "/data/" + packageName +"/databases/" + DATABASE_NAME;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(backUpPath);

                // DB 를 백업을 수행할 폴더가 없다면 새로 만든다.
                if (!backupDB.exists()) {
                    backupDB.mkdirs();
                }

                backupDB.isDirectory();
                backupDB.isFile();

                // The backup file is created empty if missing. If the database file then turns out
                // not to exist, that empty file is left in place.
                File backupFile = new File(backUpPath, backupDBFileName);
                if (!backupFile.exists()) {
                    backupFile.createNewFile();
                }

                backupFile.isFile();

                if (currentDB.exists()) {
                    // The nested try blocks close the output channel first and the input channel
                    // in all cases, including when opening the output stream throws.
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    try {
                        // Opening a FileOutputStream this way truncates any existing backup, so an
                        // older file with the same name is replaced, not appended to.
                        FileChannel dst = new FileOutputStream(backupFile).getChannel();
                        try {
                            // Copies src.size() bytes into the backup starting at position 0, i.e.
                            // the whole database file as it is at this moment.
                            dst.transferFrom(src, 0, src.size());
                        } finally {
                            dst.close();
                        }
                    } finally {
                        src.close();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

}

/*
 * Stores and reads security-device records in a local SQLite database: device connection settings,
 * per-device push alert flags, channel stream status and received events. The constructor opens
 * one writable handle, every method runs on that handle, and close() ends the instance's use
 * because nothing reopens it. Rows in the different tables are linked only by the device_name
 * text, so renaming or deleting a device does not touch its push, channel or event rows. Most
 * selectors return an open Cursor already moved to its first row, and the caller must close it.
 */
package com.tordetec.mobileums.integrate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tordetec.mobileums.integrate.db.TableDef.DEVICE;
import com.tordetec.mobileums.integrate.db.TableDef.EVENT;
import com.tordetec.mobileums.integrate.db.TableDef.SETUP_PUSH;

public class DBHandler {

    private static final String TAG = "DBHandler";

    /**
     * Set once in the constructor and never replaced; every query and update in the class goes
     * through this handle.
     */
    private SQLiteDatabase db;
    private DBAdapter helper;

    public DBHandler(Context context) {
        helper = new DBAdapter(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Static factory that does the same as the constructor, so the database is open on return.
     */
    public static DBHandler open(Context context) throws SQLException {
        return new DBHandler(context);
    }

    /**
     * The helper is closed before the handle; after this call no method reopens the database.
     */
    public void close() {
        if (helper != null) helper.close();
        if (db != null) db.close();
    }

    /**
     * Inserts only when no row already has this device_name, checked with a DISTINCT query on the
     * same name. New rows always get name "admin" and push 0, and mac is left unset until
     * updateMac. Returns the new rowid, or -1 when the name exists; for example, adding "cam1"
     * twice returns a rowid and then -1.
     */
    public long deviceInsert(String device_name, String addr, int port, String site_id, String sitePW, int ch) {
        Cursor c = db.query(true, "DEVICE", new String[]{"device_name"}, "device_name=?", new String[]{String.valueOf(device_name)}, null, null, null, null);
        int rowsNum = c.getCount();
        Log.i("cs", "=====movefirst : " + c.moveToFirst());
        if (rowsNum == 0) {
            ContentValues initialValues = new ContentValues();

            initialValues.put(DEVICE.DEVICE_NAME, device_name);
            initialValues.put(DEVICE.NAME, "admin");
            initialValues.put(DEVICE.ADDR, addr);
            initialValues.put(DEVICE.PORT, port);
            initialValues.put(DEVICE.SITE_ID, site_id);
            initialValues.put(DEVICE.SITE_PW, sitePW);
            initialValues.put(DEVICE.CH, ch);

            initialValues.put(DEVICE.PUSH, 0);

            // The cursor is closed on both paths before returning, since the method owns it.
            c.close();
            return db.insert("DEVICE", null, initialValues);
        }

        c.close();
        return -1;
    }

    /**
     * Returns 0 whether or not any row matched, and -1 only when execSQL throws. String.valueOf
     * turns a null name or mac into the text "null", so a null name matches a device literally
     * named "null".
     */
    public int updateMac(String device_name, String mac) {
        try {
            String sql = "UPDATE DEVICE SET mac=? WHERE device_name =?";
            db.execSQL(sql, new Object[]{String.valueOf(mac), String.valueOf(device_name)});
            return 0;
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Same contract as updateMac. The push value is bound as its decimal text, so 1 is passed as
     * "1".
     */
    public int updatePush(String device_name, int push) {
        try {
            String sql = "UPDATE DEVICE SET push=? WHERE device_name =?";
            db.execSQL(sql, new Object[]{String.valueOf(push), String.valueOf(device_name)});
            return 0;
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Unlike the other selectors, this cursor is not moved, so the caller must call moveToFirst
     * before reading push.
     */
    public Cursor selectPushFlag(String device_name) {
        String sql = "SELECT push FROM DEVICE where device_name = ?";

        return db.rawQuery(sql, new String[]{String.valueOf(device_name)});
    }

    /**
     * Looks up by mac; the cursor is empty when no device has that mac. getDB_DeviceName builds on
     * this.
     */
    public Cursor selectDevice(String mac) throws SQLException {
        String sql = "SELECT device_name FROM DEVICE where mac = ?";

        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(mac)});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * True when at least one DEVICE row with that name was removed. Rows of the same name in
     * SETUP_PUSH and DEVICE_CH_INFO stay; deletePushSetup and deviceChannelInfoDeleteRow remove
     * those.
     */
    public boolean deviceDeleteRow(String name) {
        return db.delete("DEVICE", "device_name=?", new String[]{String.valueOf(name)}) > 0;
    }

    /**
     * Drops every device row and recreates DEVICE with the schema DBAdapter creates, so mac, push
     * and the later columns are there for deviceInsert and the updates.
     */
    public void deleteTable() {
        String sql = "DROP TABLE IF EXISTS DEVICE";
        db.execSQL(sql);
        sql = DBAdapter.DATABASE_CREATE_DATA_DEVICE;
        db.execSQL(sql);
    }

    /**
     * Plain CREATE TABLE, so SQLite raises an error if DEVICE already exists. The table has only
     * the base columns, without mac, push or the later columns that other methods read.
     */
    public void createTable() {
        String sql = "CREATE TABLE DEVICE(_id INTEGER PRIMARY KEY AUTOINCREMENT, device_name TEXT, name TEXT, addr TEXT, port INTEGER, site_id TEXT, site_pw TEXT, ch INTEGER);";
        db.execSQL(sql);
    }

    /**
     * True when DEVICE holds at least one row of any name.
     */
    public boolean deviceFind() {
        Cursor mCursor = db.query("DEVICE", new String[]{"device_name"}, null, null, null, null, null);
        if (mCursor.getCount() != 0) {
            mCursor.close();
            return true;
        } else {
            mCursor.close();
            return false;
        }
    }

    /**
     * Counts exact, case-sensitive matches on device_name and returns true for one or more.
     */
    public boolean isExistDevice(String deviceName) {
        Cursor mCursor = db.query("DEVICE", new String[]{"device_name"}, "device_name=?", new String[]{String.valueOf(deviceName)}, null, null, null);
        int rowsNum = mCursor.getCount();
        if (mCursor != null) {
            mCursor.close();
        }
        if (rowsNum != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs the same query as selectAllDeviceName: every device_name, first row current, empty
     * cursor for an empty table.
     */
    public Cursor selectDevice() throws SQLException {

        String sql = "SELECT device_name FROM DEVICE";
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Returns _id, device_name and addr for every device, in that column order.
     */
    public Cursor selectDeviceNameIP() throws SQLException {

        String sql = "SELECT _id, device_name, addr FROM DEVICE";
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    public Cursor selectAllDeviceName() throws SQLException {

        String sql = "SELECT device_name FROM DEVICE";
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * Gives the _id of each row with that name; the cursor is empty when none matches.
     */
    public Cursor selectDevice_ID_Value(String device_name) throws SQLException {

        String sql = "SELECT _id FROM DEVICE WHERE device_name = ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(device_name)});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    /**
     * The column list is one comma-joined string, so the cursor has five columns in this order:
     * addr, port, site_id, site_pw, ch.
     */
    public Cursor getDeviceInfo(String device_name) throws SQLException {
        Cursor mCursor = db.query("DEVICE", new String[]{"addr, port, site_id, site_pw, ch"}, "device_name=?", new String[]{String.valueOf(device_name)}, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Matches on the old name and can rename the device. It leaves name, mac, push and the later
     * columns unchanged. Push setup and event rows keep the old name. Returns a boxed Boolean that
     * is true when a row changed.
     */
    public Boolean deviceUpdate(String old_device_name, String new_device_name, String addr, int port, String site_id, String site_pw, int ch) {
        ContentValues args = new ContentValues();

        args.put(DEVICE.DEVICE_NAME, new_device_name);
        args.put(DEVICE.PORT, port);
        args.put(DEVICE.ADDR, addr);
        args.put(DEVICE.SITE_ID, site_id);
        args.put(DEVICE.SITE_PW, site_pw);
        args.put(DEVICE.CH, ch);

        return db.update("DEVICE", args, "device_name=?", new String[]{String.valueOf(old_device_name)}) > 0;
    }

    /**
     * Reads P2P_MODE, DEVICE_FAV and other later columns, so it needs the full schema that
     * deleteTable restores, not the table from createTable. The cursor is not moved to its first
     * row.
     */
    public Cursor getAllDeviceInfo() throws SQLException {
        Cursor mCursor = db.query("DEVICE", new String[]{"device_name, addr, port, site_id, site_pw, ch, mac, push, P2P_MODE, ddns_addr, mode_type, oem_name, RTSP_CONN_MODE, DEVICE_FAV"}, null, null, null, null, null, null);
        return mCursor;
    }

    /**
     * The finally block closes the cursor even if getCount throws.
     */
    public int getRowCount() {
        Cursor mCursor = db.query("DEVICE", null, null, null, null, null, null);
        try {
            return mCursor.getCount();
        } finally {
            mCursor.close();
        }
    }


    /**
     * Reads ch_stream_status from DEVICE_CH_INFO for the name, first row current.
     */
    public Cursor getChannelStream(String device_name) throws SQLException {
        Cursor mCursor = db.query("DEVICE_CH_INFO", new String[]{"ch_stream_status"}, "device_name=?", new String[]{String.valueOf(device_name)}, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public boolean deviceChannelInfoDeleteRow(String name) {
        return db.delete("DEVICE_CH_INFO", "device_name=?", new String[]{String.valueOf(name)}) > 0;
    }

    /**
     * Returns -1 without touching the database for an empty name or a negative videoloss, motion,
     * sensor or alarm; sensor_n is stored without a range check. A null name throws from equals.
     * There is no duplicate check, so each call adds another row. Example: ("cam1", 1, 1, 0, 0, 0)
     * inserts, while motion -1 returns -1.
     */
    public long insertPushSetup(String device_name, long videoloss, long motion, long sensor, long alarm, long sensor_n) {
        if (device_name.equals("") || videoloss < 0 || motion < 0 || sensor < 0 || alarm < 0) {
            return -1;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put(SETUP_PUSH.DEVICE_NAME, device_name);
        initialValues.put(SETUP_PUSH.SENSOR, sensor);
        initialValues.put(SETUP_PUSH.ALARM, alarm);
        initialValues.put(SETUP_PUSH.MOTION, motion);
        initialValues.put(SETUP_PUSH.VIDEOLOSS, videoloss);
        initialValues.put(SETUP_PUSH.SENSOR_N, sensor_n);

        return db.insert("SETUP_PUSH", null, initialValues);
    }

    /**
     * Uses the same input checks as insertPushSetup. Returns false for rejected input or when no
     * row has that name, and does not insert the missing row.
     */
    public boolean updatePushSetup(String device_name, long videoloss, long motion, long sensor, long alarm, long sensor_n) {
        if (device_name.equals("") || videoloss < 0 || motion < 0 || sensor < 0 || alarm < 0) {
            return false;
        }
        ContentValues args = new ContentValues();
        args.put(SETUP_PUSH.SENSOR, sensor);
        args.put(SETUP_PUSH.ALARM, alarm);
        args.put(SETUP_PUSH.MOTION, motion);
        args.put(SETUP_PUSH.VIDEOLOSS, videoloss);
        args.put(SETUP_PUSH.SENSOR_N, sensor_n);

        String whereClause = SETUP_PUSH.DEVICE_NAME + "=?";

        if (db.update("SETUP_PUSH", args, whereClause, new String[]{device_name}) > 0) {
            return true;
        }
        return false;
    }

    /**
     * The columns come in this order: sensor, alarm, motion, videoloss, sensor_n. The cursor is
     * empty when the device has no push setup.
     */
    public Cursor selectPushSetup(String name) {
        String sql = "SELECT " + SETUP_PUSH.SENSOR + ", " + SETUP_PUSH.ALARM + ", " + SETUP_PUSH.MOTION + ", " + SETUP_PUSH.VIDEOLOSS + ", " + SETUP_PUSH.SENSOR_N
                + " FROM " + SETUP_PUSH.TABLE_NAME + " WHERE " + SETUP_PUSH.DEVICE_NAME + " =?";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});

        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    public boolean deletePushSetup(String name) {
        return db.delete(SETUP_PUSH.TABLE_NAME, SETUP_PUSH.DEVICE_NAME + "=?", new String[]{String.valueOf(name)}) > 0;
    }

    /**
     * Returns "" for a null or empty mac, or when no device has that mac. When several rows share
     * the mac, the first row's name is used.
     */
    public String getDB_DeviceName(String recvMac) {
        String dbDeviceName = "";
        // "".equals is null-safe, so a null mac passes the first test and is caught by the second.
        if ("".equals(recvMac) || recvMac == null) {
            return dbDeviceName;
        }

        Log.i("push", "[DBHandler] recvMac : " + recvMac);
        Cursor device = selectDevice(recvMac);
        if (device.moveToFirst()) {
            dbDeviceName = device.getString(device.getColumnIndexOrThrow("device_name"));
        }

        if (device != null) {
            device.close();
        }
        return dbDeviceName;
    }

    /**
     * Returns the device's events newest first, ordered by _id. The columns are time, ch, the
     * event flags and _id; fire and device_name are not included.
     */
    public Cursor selectEvent(String name) {
        String sql = "SELECT DISTINCT " + EVENT.TIME + ", " + EVENT.CH + ", " + EVENT.VIDEOLOSS + ", " + EVENT.MOTION + ", " + EVENT.SENSOR + ", " + "sensor_N" + ", " + EVENT.ALARM + ", " + EVENT.SENSOR_OFF + ", " + "sensorN_off" + ", " + "_id"
                + " FROM " + EVENT.TABLE_NAME + " WHERE " + EVENT.DEVICE_NAME + " =?" + " ORDER BY " + "_id DESC";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * LIMIT 1 with _id DESC gives only the most recently inserted event across all devices. This
     * form also returns fire and device_name.
     */
    public Cursor selectEvent() {
        String sql = "SELECT " + EVENT.TIME + ", " + EVENT.CH + ", " + EVENT.VIDEOLOSS + ", " + EVENT.MOTION + ", " + EVENT.SENSOR + ", " + "sensor_N" + ", " + EVENT.ALARM + ", " + EVENT.SENSOR_OFF + ", " + "sensorN_off" + ", " + EVENT.FIRE + ", " + EVENT.DEVICE_NAME
                + " FROM " + EVENT.TABLE_NAME + " ORDER BY " + "_id DESC LIMIT 1";
        Cursor c = db.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    /**
     * Same lookup as getDeviceInfo but without ch: addr, port, site_id, site_pw.
     */
    public Cursor selectDeviceInfo(String name) throws SQLException {
        String sql = "SELECT " + DEVICE.ADDR + ", " + DEVICE.PORT + ", " + DEVICE.SITE_ID + ", " + DEVICE.SITE_PW
                + " FROM " + DEVICE.TABLE_NAME + " WHERE " + DEVICE.DEVICE_NAME + " =?";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});

        if (c != null) {
            c.moveToFirst();
        }

        return c;
    }

    /**
     * Returns -1 when videoloss, motion, sensor, alarm, sensor_N or fire is negative; ch, dls and
     * both off flags are stored unchecked. time is stored as the given text. Otherwise returns the
     * new rowid.
     */
    public long InsertEvent(String device_name, int ch, String time, int dls, int videoloss, int motion, int sensor, int sensor_N, int alarm, int sensor_off, int sensorN_off, int fire) {
        if (videoloss < 0 || motion < 0 || sensor < 0 || alarm < 0 || sensor_N < 0 || fire < 0) {
            return -1;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put(EVENT.DEVICE_NAME, device_name);
        initialValues.put(EVENT.CH, ch);
        initialValues.put(EVENT.SENSOR, sensor);
        initialValues.put("sensor_N", sensor_N);
        initialValues.put(EVENT.ALARM, alarm);
        initialValues.put(EVENT.MOTION, motion);
        initialValues.put(EVENT.VIDEOLOSS, videoloss);
        initialValues.put(EVENT.DLS, dls);
        initialValues.put(EVENT.TIME, time);
        initialValues.put(EVENT.SENSOR_OFF, sensor_off);
        initialValues.put("sensorN_off", sensorN_off);
        initialValues.put(EVENT.FIRE, fire);

        return db.insert("EVENT", null, initialValues);
    }
}

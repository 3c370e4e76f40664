/*
 * Stores devices as rows of the DEVICE SQLite table and reads them back as TableDataDevice
 * objects, using static helpers that build SQL text by concatenation and pass it to DbQuery.
 * Inserts, updates and deletes go through DbQuery.execSQL and return its boolean. Reads go through
 * DbQuery.rawQuery, walk the cursor row by row and rebuild each row with the sixteen-argument
 * constructor, finding each column by name. Caller-supplied strings pass through escapeSql before
 * being placed in quoted literals, while int values are concatenated directly. The only shared
 * state is the caller's SQLiteDatabase, and every read closes its cursor before it returns.
 */
package com.tordetec.mobileums.integrate.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordetec.mobileums.integrate.db.DbQuery;

import java.util.ArrayList;

public class TableDataDevice extends DataDevice {
    private static final String TAG = "TableDataDevice";

    /**
     * Copies all sixteen values, in DEVICE column order, into fields declared by DataDevice. Every
     * read method calls it with values taken by column name, so the argument order here must stay
     * in step with those calls.
     */
    public TableDataDevice(String device_name, String name, String addr, int port, String site_id, String site_pw,
                           int ch, String mac, int push, int p2pmode, String ddns_addr, int mode_type, String oem_name,int rtsp_connect_mode,int device_fav,String device_before_name) {
        this.device_name = device_name;
        this.name = name;
        this.addr = addr;
        this.port = port;
        this.site_id = site_id;
        this.site_pw = site_pw;
        this.ch = ch;
        this.mac = mac;
        this.push = push;
        this.p2pmode = p2pmode;
        this.ddns_addr = ddns_addr;
        this.mode_type = mode_type;
        this.oem_name = oem_name;
        this.rtsp_connect_mode = rtsp_connect_mode;
        this.device_fav = device_fav;
        this.device_before_name = device_before_name;
    }

    // Doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Brien becomes O''Brien, which SQLite reads back as O'Brien inside '...'. A
        // null input returns null unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Writes one row for every column the readers select, taking each value from the matching
     * field of data. The result is whatever DbQuery.execSQL reports.
     */
    public static boolean insertDevice(SQLiteDatabase dbClient, TableDataDevice data) {
        // Column names sit in single quotes, which SQLite accepts as identifiers in this position.
        // Every value, including the int fields, is wrapped in quotes, so ints reach SQLite as
        // text such as '554'. Only the String fields are escaped, because an int's decimal text
        // cannot contain a quote.
        String query = "INSERT INTO DEVICE ( 'device_name' , 'name' , 'addr' , 'port' , 'site_id' , " +
                "'site_pw' , 'ch' , 'mac' , 'push' , "+ "'P2P_MODE' , "+
                "'ddns_addr' , 'mode_type' , 'oem_name' , 'RTSP_CONN_MODE' , 'DEVICE_FAV' , 'DEVICE_BEFORE_NAME') VALUES ( "
                + "'" + escapeSql(data.device_name)
                + "' , '" + escapeSql(data.name)
                + "' , '" + escapeSql(data.addr)
                + "' , '" + data.port
                + "' , '" + escapeSql(data.site_id)
                + "' , '" + escapeSql(data.site_pw)
                + "' , '" + data.ch
                + "' , '" + escapeSql(data.mac)
                + "' , '" + data.push
                + "' , '" + data.p2pmode
                + "' , '" + escapeSql(data.ddns_addr)
                + "' , '" + data.mode_type
                + "' , '" + escapeSql(data.oem_name)
                + "' , '" + data.rtsp_connect_mode
                + "' , '" + data.device_fav
                + "' , '" + escapeSql(data.device_before_name)
                + "');";

        return DbQuery.execSQL(query,dbClient);
    }

    /**
     * Returns every DEVICE row in the order SQLite returns them, since the query has no ORDER BY.
     * When the table is empty the result is null, not an empty list, so callers must check for
     * null before iterating.
     */
    public static ArrayList<TableDataDevice> loadDataDevice(Context context, SQLiteDatabase dbClient) {
        ArrayList<TableDataDevice> lists = null;

        String query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE";

        Cursor cursor = DbQuery.rawQuery(query,dbClient);
        // The row count is read once, before the cursor moves, and then drives the loop. This
        // keeps the number of constructed devices equal to the number of rows.
        int size = cursor.getCount();

        // moveToFirst puts the cursor on row 0. If this step were skipped, the first getString
        // would run while the cursor still sits before the first row.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            lists = new ArrayList<TableDataDevice>();

            // Each pass reads the current row and then advances. With three rows, the loop reads
            // rows 0, 1 and 2 and leaves the cursor past the end.
            for (int i = 0; i < size; i++) {
                // Each column is found with getColumnIndex on its name, so the order of columns in
                // the SELECT text does not affect which value lands in which constructor argument.
                TableDataDevice device = new TableDataDevice((cursor.getString(cursor.getColumnIndex("device_name"))),
                        (cursor.getString(cursor.getColumnIndex("name"))),
                        (cursor.getString(cursor.getColumnIndex("addr"))),
                        (cursor.getInt(cursor.getColumnIndex("port"))),
                        (cursor.getString(cursor.getColumnIndex("site_id"))),
                        (cursor.getString(cursor.getColumnIndex("site_pw"))),
                        (cursor.getInt(cursor.getColumnIndex("ch"))),
                        (cursor.getString(cursor.getColumnIndex("mac"))),
                        (cursor.getInt(cursor.getColumnIndex("push"))),
                        (cursor.getInt(cursor.getColumnIndex("P2P_MODE" ))),
                        (cursor.getString(cursor.getColumnIndex("ddns_addr"))),
                        (cursor.getInt(cursor.getColumnIndex("mode_type"))),
                        (cursor.getString(cursor.getColumnIndex("oem_name"))),
                        (cursor.getInt(cursor.getColumnIndex("RTSP_CONN_MODE"))),
                        (cursor.getInt(cursor.getColumnIndex("DEVICE_FAV"))),
                        (cursor.getString(cursor.getColumnIndex("DEVICE_BEFORE_NAME"))) );
                lists.add(device);
                cursor.moveToNext();
            }
        }
        // Closing releases the cursor on both paths, whether or not any rows were read.
        cursor.close();
        return lists;
    }

    /**
     * Counts the rows whose oem_name equals the argument exactly. The full column list is fetched,
     * but only getCount is used. With no match the method returns 0.
     */
    public static int loadDataDeviceCount(Context context, SQLiteDatabase dbClient,String oem_name) {
        int count = 0;

        String query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE WHERE oem_name ='" + escapeSql(oem_name) + "' ";

        Cursor cursor = DbQuery.rawQuery(query,dbClient);

         count = cursor.getCount();

        cursor.close();
        return count;
    }
    /**
     * Returns all devices in an order chosen by SortMode. The rows are turned into objects the
     * same way as in loadDataDevice, and the method returns null when the table has no rows.
     */
    public static ArrayList<TableDataDevice> sortDevice(Context context, SQLiteDatabase dbClient, int SortMode) {
        ArrayList<TableDataDevice> lists = null;

        String query;
        // This unsorted query stays in place for any SortMode outside 0 to 6, for example -1 or 7.
        query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE";
        if( SortMode == 0) {
             // Modes 0 and 1 both order by device_name ascending.
             query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE" + " ORDER BY device_name asc ";
        }else if( SortMode == 1){
            query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE" + " ORDER BY device_name asc ";
        }else if( SortMode == 2){
            query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE" + " ORDER BY device_name desc ";
        }else if( SortMode == 3){
            // The expression push = 1 evaluates to 1 or 0, and desc puts the 1 rows first, with
            // name order breaking ties. Example: A (push 0), B (push 1) and C (push 1) come back
            // as B, C, A under mode 3, and as C, B, A under mode 4.
            query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE" + " ORDER BY push = 1 desc , device_name asc ";
        }else if( SortMode == 4){
            query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE" + " ORDER BY push = 1 desc , device_name desc ";
        }else if( SortMode == 5){
            // Modes 5 and 6 apply the same grouping to DEVICE_FAV, so only rows storing exactly 1
            // are placed first.
            query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE" + " ORDER BY DEVICE_FAV = 1 desc , device_name asc ";
        }else if( SortMode == 6){
            query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE" + " ORDER BY DEVICE_FAV = 1 desc , device_name desc ";
        }


        Cursor cursor = DbQuery.rawQuery(query,dbClient);
        int size = cursor.getCount();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            lists = new ArrayList<TableDataDevice>();

            for (int i = 0; i < size; i++) {
                TableDataDevice device = new TableDataDevice((cursor.getString(cursor.getColumnIndex("device_name"))),
                        (cursor.getString(cursor.getColumnIndex("name"))),
                        (cursor.getString(cursor.getColumnIndex("addr"))),
                        (cursor.getInt(cursor.getColumnIndex("port"))),
                        (cursor.getString(cursor.getColumnIndex("site_id"))),
                        (cursor.getString(cursor.getColumnIndex("site_pw"))),
                        (cursor.getInt(cursor.getColumnIndex("ch"))),
                        (cursor.getString(cursor.getColumnIndex("mac"))),
                        (cursor.getInt(cursor.getColumnIndex("push"))),
                        (cursor.getInt(cursor.getColumnIndex("P2P_MODE" ))),
                        (cursor.getString(cursor.getColumnIndex("ddns_addr"))),
                        (cursor.getInt(cursor.getColumnIndex("mode_type"))),
                        (cursor.getString(cursor.getColumnIndex("oem_name"))),
                        (cursor.getInt(cursor.getColumnIndex("RTSP_CONN_MODE"))),
                        (cursor.getInt(cursor.getColumnIndex("DEVICE_FAV"))),
                        (cursor.getString(cursor.getColumnIndex("DEVICE_BEFORE_NAME"))) );
                lists.add(device);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lists;
    }

    /**
     * Returns only the rows whose DEVICE_FAV equals 1, in no set order. It returns null when none
     * match.
     */
    public static ArrayList<TableDataDevice> favoritDevice(Context context, SQLiteDatabase dbClient) {
        ArrayList<TableDataDevice> lists = null;

        String query;
        query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE" + " WHERE DEVICE_FAV = 1 ";
        Cursor cursor = DbQuery.rawQuery(query,dbClient);
        int size = cursor.getCount();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            lists = new ArrayList<TableDataDevice>();

            for (int i = 0; i < size; i++) {
                TableDataDevice device = new TableDataDevice((cursor.getString(cursor.getColumnIndex("device_name"))),
                        (cursor.getString(cursor.getColumnIndex("name"))),
                        (cursor.getString(cursor.getColumnIndex("addr"))),
                        (cursor.getInt(cursor.getColumnIndex("port"))),
                        (cursor.getString(cursor.getColumnIndex("site_id"))),
                        (cursor.getString(cursor.getColumnIndex("site_pw"))),
                        (cursor.getInt(cursor.getColumnIndex("ch"))),
                        (cursor.getString(cursor.getColumnIndex("mac"))),
                        (cursor.getInt(cursor.getColumnIndex("push"))),
                        (cursor.getInt(cursor.getColumnIndex("P2P_MODE" ))),
                        (cursor.getString(cursor.getColumnIndex("ddns_addr"))),
                        (cursor.getInt(cursor.getColumnIndex("mode_type"))),
                        (cursor.getString(cursor.getColumnIndex("oem_name"))),
                        (cursor.getInt(cursor.getColumnIndex("RTSP_CONN_MODE"))),
                        (cursor.getInt(cursor.getColumnIndex("DEVICE_FAV"))),
                        (cursor.getString(cursor.getColumnIndex("DEVICE_BEFORE_NAME"))) );
                lists.add(device);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lists;
    }

    /**
     * Selects rows that have both site_id equal to admin and push equal to 1. The default BINARY
     * comparison makes the site_id match case-sensitive, so Admin is excluded. It returns null
     * when no rows match.
     */
    public static ArrayList<TableDataDevice> pushDataDevices(Context cc, SQLiteDatabase dbClient) {
        ArrayList<TableDataDevice> listDatas = null;

        String query = "SELECT " +
                "device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME" +
                " FROM DEVICE" +
                " WHERE site_id = 'admin' " +
                " AND push = 1";

        Cursor cursor = DbQuery.rawQuery(query,dbClient);
        int size = cursor.getCount();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            listDatas = new ArrayList<TableDataDevice>();

            for (int i = 0; i < size; i++) {
                TableDataDevice device = new TableDataDevice((cursor.getString(cursor.getColumnIndex("device_name"))),
                        (cursor.getString(cursor.getColumnIndex("name"))),
                        (cursor.getString(cursor.getColumnIndex("addr"))),
                        (cursor.getInt(cursor.getColumnIndex("port"))),
                        (cursor.getString(cursor.getColumnIndex("site_id"))),
                        (cursor.getString(cursor.getColumnIndex("site_pw"))),
                        (cursor.getInt(cursor.getColumnIndex("ch"))),
                        (cursor.getString(cursor.getColumnIndex("mac"))),
                        (cursor.getInt(cursor.getColumnIndex("push"))),
                        (cursor.getInt(cursor.getColumnIndex("P2P_MODE" ))),
                        (cursor.getString(cursor.getColumnIndex("ddns_addr"))),
                        (cursor.getInt(cursor.getColumnIndex("mode_type"))),
                        (cursor.getString(cursor.getColumnIndex("oem_name"))),
                        (cursor.getInt(cursor.getColumnIndex("RTSP_CONN_MODE"))),
                        (cursor.getInt(cursor.getColumnIndex("DEVICE_FAV"))),
                        (cursor.getString(cursor.getColumnIndex("DEVICE_BEFORE_NAME"))) );
                listDatas.add(device);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return listDatas;
    }

    /**
     * Finds a device by exact device_name. The loop rebuilds the device for every matching row, so
     * with duplicate names the last row the cursor returns wins. It returns null when nothing
     * matches.
     */
    public static TableDataDevice loadDataDeviceSelected(Context context, SQLiteDatabase dbClient, String device_name) {
        TableDataDevice device = null;

        String query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , mode_type , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE WHERE device_name ='" + escapeSql(device_name) + "' ";

        Cursor cursor = DbQuery.rawQuery(query,dbClient);
        int size = cursor.getCount();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            for (int i = 0; i < size; i++) {
                device = new TableDataDevice((cursor.getString(cursor.getColumnIndex("device_name"))),
                        (cursor.getString(cursor.getColumnIndex("name"))),
                        (cursor.getString(cursor.getColumnIndex("addr"))),
                        (cursor.getInt(cursor.getColumnIndex("port"))),
                        (cursor.getString(cursor.getColumnIndex("site_id"))),
                        (cursor.getString(cursor.getColumnIndex("site_pw"))),
                        (cursor.getInt(cursor.getColumnIndex("ch"))),
                        (cursor.getString(cursor.getColumnIndex("mac"))),
                        (cursor.getInt(cursor.getColumnIndex("push"))),
                        (cursor.getInt(cursor.getColumnIndex("P2P_MODE" ))),
                        (cursor.getString(cursor.getColumnIndex("ddns_addr"))),
                        (cursor.getInt(cursor.getColumnIndex("mode_type"))),
                        (cursor.getString(cursor.getColumnIndex("oem_name"))),
                        (cursor.getInt(cursor.getColumnIndex("RTSP_CONN_MODE"))),
                        (cursor.getInt(cursor.getColumnIndex("DEVICE_FAV"))),
                        (cursor.getString(cursor.getColumnIndex("DEVICE_BEFORE_NAME"))) );
                cursor.moveToNext();
            }
        }
        cursor.close();
        return device;
    }

    /**
     * Returns a list of the rows that match both device_name and addr, or null when none match.
     */
    public static ArrayList<TableDataDevice> loadDataDeviceSelected(Context context, SQLiteDatabase dbClient
            , String device_name, String caddr) {
        ArrayList<TableDataDevice> lists = null;

        String query = "SELECT " +
                "device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , mode_type , ddns_addr , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME" +
                " FROM DEVICE" +
                " WHERE device_name ='" + escapeSql(device_name) + "' " +
                " AND addr ='" + escapeSql(caddr) + "'";

        Cursor cursor = DbQuery.rawQuery(query,dbClient);
        int size = cursor.getCount();

        // No getCount check is made here. On an empty cursor moveToFirst returns false, so zero
        // rows still give null.
        if (cursor != null && cursor.moveToFirst()) {
            lists = new ArrayList<TableDataDevice>();

            for (int i = 0; i < size; i++) {
                TableDataDevice device = new TableDataDevice((cursor.getString(cursor.getColumnIndex("device_name"))),
                        (cursor.getString(cursor.getColumnIndex("name"))),
                        (cursor.getString(cursor.getColumnIndex("addr"))),
                        (cursor.getInt(cursor.getColumnIndex("port"))),
                        (cursor.getString(cursor.getColumnIndex("site_id"))),
                        (cursor.getString(cursor.getColumnIndex("site_pw"))),
                        (cursor.getInt(cursor.getColumnIndex("ch"))),
                        (cursor.getString(cursor.getColumnIndex("mac"))),
                        (cursor.getInt(cursor.getColumnIndex("push"))),
                        (cursor.getInt(cursor.getColumnIndex("P2P_MODE" ))),
                        (cursor.getString(cursor.getColumnIndex("ddns_addr"))),
                        (cursor.getInt(cursor.getColumnIndex("mode_type"))),
                        (cursor.getString(cursor.getColumnIndex("oem_name"))),
                        (cursor.getInt(cursor.getColumnIndex("RTSP_CONN_MODE"))),
                        (cursor.getInt(cursor.getColumnIndex("DEVICE_FAV"))),
                        (cursor.getString(cursor.getColumnIndex("DEVICE_BEFORE_NAME"))) );
                lists.add(device);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return lists;
    }

    /**
     * Returns every row with push set to 1, whatever its site_id. It returns null when there are
     * none.
     */
    public static ArrayList<TableDataDevice> loadDataDeviceSelectedPush(Context cc, SQLiteDatabase dbClient) {
        ArrayList<TableDataDevice> listDatas = null;

        String query = "SELECT " +
                "device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , mode_type , ddns_addr , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME" +
                " FROM DEVICE" +
                " WHERE push ='1' ";

        Cursor cursor = DbQuery.rawQuery(query,dbClient);
        int size = cursor.getCount();

        if (cursor != null && cursor.moveToFirst()) {
            listDatas = new ArrayList<TableDataDevice>();

            for (int i = 0; i < size; i++) {
                TableDataDevice device = new TableDataDevice((cursor.getString(cursor.getColumnIndex("device_name"))),
                        (cursor.getString(cursor.getColumnIndex("name"))),
                        (cursor.getString(cursor.getColumnIndex("addr"))),
                        (cursor.getInt(cursor.getColumnIndex("port"))),
                        (cursor.getString(cursor.getColumnIndex("site_id"))),
                        (cursor.getString(cursor.getColumnIndex("site_pw"))),
                        (cursor.getInt(cursor.getColumnIndex("ch"))),
                        (cursor.getString(cursor.getColumnIndex("mac"))),
                        (cursor.getInt(cursor.getColumnIndex("push"))),
                        (cursor.getInt(cursor.getColumnIndex("P2P_MODE" ))),
                        (cursor.getString(cursor.getColumnIndex("ddns_addr"))),
                        (cursor.getInt(cursor.getColumnIndex("mode_type"))),
                        (cursor.getString(cursor.getColumnIndex("oem_name"))),
                        (cursor.getInt(cursor.getColumnIndex("RTSP_CONN_MODE"))),
                        (cursor.getInt(cursor.getColumnIndex("DEVICE_FAV"))),
                        (cursor.getString(cursor.getColumnIndex("DEVICE_BEFORE_NAME"))) );
                listDatas.add(device);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return listDatas;
    }

    /**
     * Looks up by device_name. As with the single-device lookup, the last matching
     * row wins and null means no match.
     */
    public static TableDataDevice loadDataDeviceSingleWidget(Context context, SQLiteDatabase dbClient, String deviceName) {
        TableDataDevice device = null;

        String query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , mode_type , ddns_addr , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE WHERE device_name ='" + escapeSql(deviceName) + "' ";

        Cursor cursor = DbQuery.rawQuery(query,dbClient);
        int size = cursor.getCount();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            for (int i = 0; i < size; i++) {
                device = new TableDataDevice((cursor.getString(cursor.getColumnIndex("device_name"))),
                        (cursor.getString(cursor.getColumnIndex("name"))),
                        (cursor.getString(cursor.getColumnIndex("addr"))),
                        (cursor.getInt(cursor.getColumnIndex("port"))),
                        (cursor.getString(cursor.getColumnIndex("site_id"))),
                        (cursor.getString(cursor.getColumnIndex("site_pw"))),
                        (cursor.getInt(cursor.getColumnIndex("ch"))),
                        (cursor.getString(cursor.getColumnIndex("mac"))),
                        (cursor.getInt(cursor.getColumnIndex("push"))),
                        (cursor.getInt(cursor.getColumnIndex("P2P_MODE" ))),
                        (cursor.getString(cursor.getColumnIndex("ddns_addr"))),
                        (cursor.getInt(cursor.getColumnIndex("mode_type"))),
                        (cursor.getString(cursor.getColumnIndex("oem_name"))),
                        (cursor.getInt(cursor.getColumnIndex("RTSP_CONN_MODE"))),
                        (cursor.getInt(cursor.getColumnIndex("DEVICE_FAV"))),
                        (cursor.getString(cursor.getColumnIndex("DEVICE_BEFORE_NAME"))) );
                cursor.moveToNext();
            }
        }
        cursor.close();
        return device;
    }

    /**
     * Reports whether any row has exactly this device_name. The result starts as true and becomes
     * false only when the count is zero.
     */
    public static boolean loadDataDeviceIsExist(Context context, SQLiteDatabase dbClient, String deviceName) {
        boolean result = true;

        // mode_type is absent from this column list. Only the row count is used, so no value is
        // ever read from the cursor.
        String query = "SELECT device_name , name , addr , port , site_id , site_pw , ch , mac , push , P2P_MODE , ddns_addr , oem_name , RTSP_CONN_MODE , DEVICE_FAV , DEVICE_BEFORE_NAME FROM DEVICE WHERE device_name ='" + escapeSql(deviceName) + "' ";

        Cursor cursor = DbQuery.rawQuery(query,dbClient);

        if (cursor.getCount() == 0) {
            result = false;
        }
        cursor.close();
        return result;
    }

    /**
     * Rewrites one device's connection settings. The row is found by its old name, which allows
     * the name to change in the same statement. The name, oem_name and DEVICE_FAV columns are left
     * as they are.
     */
    public static boolean updateDataDeviceModify(SQLiteDatabase dbClient, String olddevice_name, String device_name, String caddr, int iport
            , String csite_id, String csite_pw, int ach, String macAddress, int aiPush,int p2p_mode, String ddns_addr,int mode_type, int rtsp_conn_mode,String DEVICE_BEFORE_NAME) {

        // port and RTSP_CONN_MODE are written as bare numbers, while the other ints are quoted.
        // String values are escaped before being quoted.
        String query = "UPDATE DEVICE SET device_name = '" + escapeSql(device_name) + "', addr = '" + escapeSql(caddr) + "', port = "
                + iport + ", site_id = '" + escapeSql(csite_id) + "', site_pw = '" + escapeSql(csite_pw) + "', ch = '"
                + ach + "', mac = '" + escapeSql(macAddress) + "', push = '" + aiPush
                + "', P2P_MODE = '" + p2p_mode + "', ddns_addr = '" + escapeSql(ddns_addr) + "', mode_type = '" + mode_type + "', RTSP_CONN_MODE = "+rtsp_conn_mode+", DEVICE_BEFORE_NAME = '"+escapeSql(DEVICE_BEFORE_NAME)
                + "'  WHERE device_name = '" + escapeSql(olddevice_name) + "';";

        return DbQuery.execSQL(query,dbClient);
    }

    /**
     * Changes only P2P_MODE, taking the new value from data.p2pmode. A row is updated only when
     * device_name equals the argument and name equals data.name. Other fields of data are ignored.
     */
    public static boolean updateDataDevice(SQLiteDatabase dbClient, String device_name, TableDataDevice data) {
        String query = "UPDATE DEVICE SET P2P_MODE = '" + data.p2pmode + "' WHERE device_name = '" + escapeSql(device_name)
                + "' AND name = '" + escapeSql(data.name) + "';";

        return DbQuery.execSQL(query,dbClient);
    }

    /**
     * Sets the channel count on rows with this device_name whose name equals admin with case
     * ignored. NOCASE matches ADMIN and Admin but no other name.
     */
    public static boolean updateChDevice(SQLiteDatabase dbClient, String devicename, int channelCount) {
        String query = "UPDATE DEVICE SET ch = '" + channelCount + "' WHERE device_name = '" + escapeSql(devicename)
                + "' AND name = 'admin' COLLATE NOCASE;";

        return DbQuery.execSQL(query,dbClient);
    }

    /**
     * Sets push to 0 on every row, with no WHERE clause. After this call, pushDataDevices and
     * loadDataDeviceSelectedPush return null until push is set again.
     */
    public static boolean updateResetPushDataDevice(SQLiteDatabase dbClient) {
        String query = "UPDATE DEVICE SET push = '0';";

        return DbQuery.execSQL(query,dbClient);
    }

    /**
     * Replaces addr with data and clears ddns_addr to an empty string on rows with this
     * device_name.
     */
    public static boolean updateRalvivelDdnsData(SQLiteDatabase dbClient, String deviceName, String data) {
        String query = "UPDATE DEVICE SET addr = '" + escapeSql(data) + "', ddns_addr = ''" +
                " WHERE device_name = '" + escapeSql(deviceName) + "';";

        return DbQuery.execSQL(query,dbClient);
    }

    /**
     * Stores fav as given. Only the value 1 counts as a favourite for favoritDevice and for sort
     * modes 5 and 6.
     */
    public static boolean updateFavroritesDevice(SQLiteDatabase dbClient,int fav ,  String deviceName) {
        String query = "UPDATE DEVICE SET DEVICE_FAV = '" + fav +
                "' WHERE device_name = '" + escapeSql(deviceName) + "';";

        return DbQuery.execSQL(query,dbClient);
    }

    /**
     * Deletes a row only when both device_name and addr match. A matching name with a different
     * address leaves the row in place.
     */
    public static boolean deleteDataDevice(SQLiteDatabase dbClient, String deviceName, String addr) {
        String query = "DELETE " +
                " FROM DEVICE" +
                " WHERE device_name = '" + escapeSql(deviceName) + "'" +
                " AND addr = '" + escapeSql(addr) + "'";

        return DbQuery.execSQL(query,dbClient);
    }
}

/*
 * Stores and reads event records in the EVENT table, one row per device and channel with a time
 * string and a set of int flags such as sensor, alarm, motion, fire and flame. insertEVENT turns
 * one TableDataEvent into an INSERT statement run by DbQuery.execSQL. The loaders build SELECT
 * statements, run them through DbQuery.rawQuery and map each cursor row back into a TableDataEvent
 * by column name. They differ only in their WHERE, ORDER BY and LIMIT clauses: all rows, one
 * device's rows, at most one row for a device, or one device's rows by time descending with an
 * optional flag filter. Each loader returns null when nothing matches.
 */
package com.tordetec.mobileums.integrate.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordetec.mobileums.integrate.db.DbQuery;
import com.tordetec.mobileums.integrate.util.PrintLog;

import java.util.ArrayList;

/**
 * One EVENT row, held in fields inherited from DataEvent; the Java names sensorN, sensorOff and
 * sensorNoff map to the columns sensor_n, sensor_off and sensorn_off.
 */
public class TableDataEvent extends DataEvent {

    /**
     * Log tag used by loadDataEVENTSelectedLimit1 when it prints its query.
     */
    private final static String TAG = "TableDataEvent";

    /**
     * Argument order must match the order every loader passes cursor values in; time is the ninth
     * argument and the only String besides device_name, so swapping two int flags would still
     * compile but store each value under the other flag.
     */
    public TableDataEvent(String device_name, int ch, int sensor, int alarm, int motion, int videoloss, int dls, int sensorN, String time, int sensorOff, int sensorNoff, int fire, int pir, int system_restart, int system_down, int disk_temp, int disk_error, int tamper, int line_cross, int body_temp, int flame) {
        this.device_name = device_name;
        this.ch = ch;
        this.sensor = sensor;
        this.alarm = alarm;
        this.motion = motion;
        this.videoloss = videoloss;
        this.dls = dls;
        this.sensorN = sensorN;
        this.time = time;
        this.sensorOff = sensorOff;
        this.sensorNoff = sensorNoff;
        this.fire = fire;
        this.pir = pir;
        this.system_restart = system_restart;
        this.system_down = system_down;
        this.disk_temp = disk_temp;
        this.disk_error = disk_error;
        this.tamper = tamper;
        this.line_cross = line_cross;
        this.body_temp = body_temp;
        this.flame = flame;
    }

    // Doubles single quotes so the value can sit inside a '...' SQL literal
    private static String escape(String value) {
        // For example cam's becomes cam''s; null passes through unchanged and is then concatenated
        // as the text null.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Builds a 21-column INSERT whose column list and VALUES list must stay in the same order;
     * each int is written inside quotes, such as '1', and only device_name and time go through
     * escape. The result is whatever DbQuery.execSQL returns.
     */
    public static boolean insertEVENT(SQLiteDatabase db, TableDataEvent tableDataEvent) {


        return DbQuery.execSQL(

                "INSERT INTO EVENT " +
                        "( " +
                        "'device_name' , " +
                        "'ch' , " +
                        "'sensor' , " +
                        "'alarm' , " +
                        "'motion' , " +
                        "'videoloss' , " +
                        "'dls' , " +
                        "'sensor_n' , " +
                        "'time' , " +
                        "'sensor_off' , " +
                        "'sensorn_off' , " +
                        "'fire' , " +
                        "'pir' , " +
                        "'system_restart' , " +
                        "'system_down' , " +
                        "'disk_temp' , " +
                        "'disk_error' , " +
                        "'tamper' , " +
                        "'line_cross' , " +
                        "'body_temp' , " +
                        "'flame'" +
                        ") VALUES ( " +
                        "'" + escape(tableDataEvent.device_name) + "' , " +
                        "'" + tableDataEvent.ch + "' , " +
                        "'" + tableDataEvent.sensor + "' , " +
                        "'" + tableDataEvent.alarm + "' , " +
                        "'" + tableDataEvent.motion + "' , " +
                        "'" + tableDataEvent.videoloss + "' , " +
                        "'" + tableDataEvent.dls + "' , " +
                        "'" + tableDataEvent.sensorN + "' , " +
                        "'" + escape(tableDataEvent.time) + "' , " +
                        "'" + tableDataEvent.sensorOff + "' , " +
                        "'" + tableDataEvent.sensorNoff + "' , " +
                        "'" + tableDataEvent.fire + "' , " +
                        "'" + tableDataEvent.pir + "' , " +
                        "'" + tableDataEvent.system_restart + "' , " +
                        "'" + tableDataEvent.system_down + "' , " +
                        "'" + tableDataEvent.disk_temp + "' , " +
                        "'" + tableDataEvent.disk_error + "' , " +
                        "'" + tableDataEvent.tamper + "' , " +
                        "'" + tableDataEvent.line_cross + "' , " +
                        "'" + tableDataEvent.body_temp + "' , " +
                        "'" + tableDataEvent.flame + "'" +
                        ");",
                db);
    }


    /**
     * SELECT :  EVENT 의 모든 페이지 데이터
     */
    public static ArrayList<TableDataEvent> loadDataEVENT(Context mContext, SQLiteDatabase db) {

        // Created only once the cursor has a first row, so an empty table yields null.
        ArrayList<TableDataEvent> allSelectData = null;

        Cursor cursor = DbQuery.rawQuery("SELECT " +
                "device_name , " +
                "ch , " +
                "sensor , " +
                "alarm , " +
                "motion , " +
                "videoloss , " +
                "dls , " +
                "sensor_n , " +
                "time , " +
                "sensor_off , " +
                "sensorn_off , " +
                "fire , " +
                "pir , " +
                "system_restart , " +
                "system_down , " +
                "disk_temp , " +
                "disk_error , " +
                "tamper , " +
                "line_cross , " +
                "body_temp , " +
                "flame " +
                "FROM EVENT", db);

        // getCount fixes the loop length; on an empty table moveToFirst fails and the list is
        // never created.
        int resultRows = cursor.getCount();

        if (cursor.moveToFirst()) {
            allSelectData = new ArrayList<TableDataEvent>();
            for (int i = 0; i < resultRows; i++) {
                // Each value is fetched by the column name used in the SELECT, so adding a column
                // means changing the SELECT, the constructor and this mapping together.
                allSelectData.add(

                        new TableDataEvent(
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getInt(cursor.getColumnIndex("ch")),
                                cursor.getInt(cursor.getColumnIndex("sensor")),
                                cursor.getInt(cursor.getColumnIndex("alarm")),
                                cursor.getInt(cursor.getColumnIndex("motion")),
                                cursor.getInt(cursor.getColumnIndex("videoloss")),
                                cursor.getInt(cursor.getColumnIndex("dls")),
                                cursor.getInt(cursor.getColumnIndex("sensor_n")),
                                cursor.getString(cursor.getColumnIndex("time")),
                                cursor.getInt(cursor.getColumnIndex("sensor_off")),
                                cursor.getInt(cursor.getColumnIndex("sensorn_off")),
                                cursor.getInt(cursor.getColumnIndex("fire")),
                                cursor.getInt(cursor.getColumnIndex("pir")),
                                cursor.getInt(cursor.getColumnIndex("system_restart")),
                                cursor.getInt(cursor.getColumnIndex("system_down")),
                                cursor.getInt(cursor.getColumnIndex("disk_temp")),
                                cursor.getInt(cursor.getColumnIndex("disk_error")),
                                cursor.getInt(cursor.getColumnIndex("tamper")),
                                cursor.getInt(cursor.getColumnIndex("line_cross")),
                                cursor.getInt(cursor.getColumnIndex("body_temp")),
                                cursor.getInt(cursor.getColumnIndex("flame"))
                        ));
                // Advances to the next row; the loop count, not the return value of moveToNext,
                // ends the walk.
                cursor.moveToNext();
            }
        }
        // Closed once every row has been read into objects; the returned list holds only the
        // values already read.
        cursor.close();

        return allSelectData;
    }


    /**
     * SELECT :  EVENT 의 선택된 디바이스 데이터
     */
    public static ArrayList<TableDataEvent> loadDataEVENTSelected(Context mContext, SQLiteDatabase db, String setDeviceName) {
        ArrayList<TableDataEvent> allSelectData = null;


        // Same column list as loadDataEVENT plus a WHERE on exact device_name; the name is escaped
        // so a quote in it stays part of the value.
        String deviceQuery = "SELECT " +
                "device_name , " +
                "ch , " +
                "sensor , " +
                "alarm , " +
                "motion , " +
                "videoloss , " +
                "dls , " +
                "sensor_n , " +
                "time , " +
                "sensor_off , " +
                "sensorn_off , " +
                "fire , " +
                "pir , " +
                "system_restart , " +
                "system_down , " +
                "disk_temp , " +
                "disk_error , " +
                "tamper , " +
                "line_cross , " +
                "body_temp , " +
                "flame " +
                "FROM EVENT " +
                "WHERE device_name ='" + escape(setDeviceName) + "' ";


        Cursor cursor = DbQuery.rawQuery(deviceQuery, db);
        int resultRows = cursor.getCount();

        // No matching row leaves the list null, so callers get null for a device with no events.
        if (cursor.moveToFirst()) {
            allSelectData = new ArrayList<TableDataEvent>();
            for (int i = 0; i < resultRows; i++) {
                allSelectData.add(

                        new TableDataEvent(
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getInt(cursor.getColumnIndex("ch")),
                                cursor.getInt(cursor.getColumnIndex("sensor")),
                                cursor.getInt(cursor.getColumnIndex("alarm")),
                                cursor.getInt(cursor.getColumnIndex("motion")),
                                cursor.getInt(cursor.getColumnIndex("videoloss")),
                                cursor.getInt(cursor.getColumnIndex("dls")),
                                cursor.getInt(cursor.getColumnIndex("sensor_n")),
                                cursor.getString(cursor.getColumnIndex("time")),
                                cursor.getInt(cursor.getColumnIndex("sensor_off")),
                                cursor.getInt(cursor.getColumnIndex("sensorn_off")),
                                cursor.getInt(cursor.getColumnIndex("fire")),
                                cursor.getInt(cursor.getColumnIndex("pir")),
                                cursor.getInt(cursor.getColumnIndex("system_restart")),
                                cursor.getInt(cursor.getColumnIndex("system_down")),
                                cursor.getInt(cursor.getColumnIndex("disk_temp")),
                                cursor.getInt(cursor.getColumnIndex("disk_error")),
                                cursor.getInt(cursor.getColumnIndex("tamper")),
                                cursor.getInt(cursor.getColumnIndex("line_cross")),
                                cursor.getInt(cursor.getColumnIndex("body_temp")),
                                cursor.getInt(cursor.getColumnIndex("flame"))
                        ));
                // Same row mapping as loadDataEVENT; both must change together if a column
                // changes.
                cursor.moveToNext();
            }
        }
        cursor.close();

        return allSelectData;
    }


    public static ArrayList<TableDataEvent> loadDataEVENTSelectedLimit1(Context mContext, SQLiteDatabase db, String setDeviceName) {
        ArrayList<TableDataEvent> allSelectData = null;


        // Adds limit 1 with no ORDER BY, so at most one matching row comes back and which one is
        // left to SQLite's scan order.
        String deviceQuery = "SELECT " +
                "device_name , " +
                "ch , " +
                "sensor , " +
                "alarm , " +
                "motion , " +
                "videoloss , " +
                "dls , " +
                "sensor_n , " +
                "time , " +
                "sensor_off , " +
                "sensorn_off , " +
                "fire , " +
                "pir , " +
                "system_restart , " +
                "system_down , " +
                "disk_temp , " +
                "disk_error , " +
                "tamper , " +
                "line_cross , " +
                "body_temp , " +
                "flame " +
                "FROM EVENT " +
                "WHERE device_name ='" + escape(setDeviceName) + "' " +
                "limit 1";
        // Logs the full query text, escaped device name included, under TAG.
        PrintLog.m(TAG, "devicequery : " + deviceQuery);


        Cursor cursor = DbQuery.rawQuery(deviceQuery, db);
        int resultRows = cursor.getCount();

        if (cursor.moveToFirst()) {
            allSelectData = new ArrayList<TableDataEvent>();
            // getCount is 0 or 1 here, so the returned list holds at most one element.
            for (int i = 0; i < resultRows; i++) {
                allSelectData.add(

                        new TableDataEvent(
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getInt(cursor.getColumnIndex("ch")),
                                cursor.getInt(cursor.getColumnIndex("sensor")),
                                cursor.getInt(cursor.getColumnIndex("alarm")),
                                cursor.getInt(cursor.getColumnIndex("motion")),
                                cursor.getInt(cursor.getColumnIndex("videoloss")),
                                cursor.getInt(cursor.getColumnIndex("dls")),
                                cursor.getInt(cursor.getColumnIndex("sensor_n")),
                                cursor.getString(cursor.getColumnIndex("time")),
                                cursor.getInt(cursor.getColumnIndex("sensor_off")),
                                cursor.getInt(cursor.getColumnIndex("sensorn_off")),
                                cursor.getInt(cursor.getColumnIndex("fire")),
                                cursor.getInt(cursor.getColumnIndex("pir")),
                                cursor.getInt(cursor.getColumnIndex("system_restart")),
                                cursor.getInt(cursor.getColumnIndex("system_down")),
                                cursor.getInt(cursor.getColumnIndex("disk_temp")),
                                cursor.getInt(cursor.getColumnIndex("disk_error")),
                                cursor.getInt(cursor.getColumnIndex("tamper")),
                                cursor.getInt(cursor.getColumnIndex("line_cross")),
                                cursor.getInt(cursor.getColumnIndex("body_temp")),
                                cursor.getInt(cursor.getColumnIndex("flame"))
                        ));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return allSelectData;
    }


    /**
     * SELECT :  EVENT 의 선택된 디바이스 데이터 (time 내림차순)
     */
    public static ArrayList<TableDataEvent> loadDataEVENTSelectedDesc(Context mContext, SQLiteDatabase db, String setDeviceName, String keyStateName) {//order by 내림차순 DESC, 오름차순 ASC
        ArrayList<TableDataEvent> allSelectData = null;


        // keyStateName is placed into the SQL as is, so it must be one of the flag column names;
        // for example fire gives " AND fire= 1", keeping only rows where that flag is 1, while
        // null or an empty string adds no filter.
        String keyQuery = "";
        if (keyStateName != null && !keyStateName.equals("")) {
            keyQuery = " AND " + keyStateName + "= 1";
        }


        // The device filter is followed directly by keyQuery, which starts with its own space,
        // then ORDER BY time DESC; rows come newest first only insofar as the stored time values
        // sort in time order.
        String deviceQuery = "SELECT " +
                "device_name , " +
                "ch , " +
                "sensor , " +
                "alarm , " +
                "motion , " +
                "videoloss , " +
                "dls , " +
                "sensor_n , " +
                "time , " +
                "sensor_off , " +
                "sensorn_off , " +
                "fire , " +
                "pir , " +
                "system_restart , " +
                "system_down , " +
                "disk_temp , " +
                "disk_error , " +
                "tamper , " +
                "line_cross , " +
                "body_temp , " +
                "flame " +
                "FROM EVENT " +
                "WHERE device_name ='" + escape(setDeviceName) + "'" +
                keyQuery +
                " ORDER BY time DESC ";

        Cursor cursor = DbQuery.rawQuery(deviceQuery, db);
        // Counts rows after the flag filter, so with keyStateName set only flagged rows drive the
        // loop.
        int resultRows = cursor.getCount();

        if (cursor.moveToFirst()) {
            allSelectData = new ArrayList<TableDataEvent>();
            for (int i = 0; i < resultRows; i++) {
                allSelectData.add(

                        new TableDataEvent(
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getInt(cursor.getColumnIndex("ch")),
                                cursor.getInt(cursor.getColumnIndex("sensor")),
                                cursor.getInt(cursor.getColumnIndex("alarm")),
                                cursor.getInt(cursor.getColumnIndex("motion")),
                                cursor.getInt(cursor.getColumnIndex("videoloss")),
                                cursor.getInt(cursor.getColumnIndex("dls")),
                                cursor.getInt(cursor.getColumnIndex("sensor_n")),
                                cursor.getString(cursor.getColumnIndex("time")),
                                cursor.getInt(cursor.getColumnIndex("sensor_off")),
                                cursor.getInt(cursor.getColumnIndex("sensorn_off")),
                                cursor.getInt(cursor.getColumnIndex("fire")),
                                cursor.getInt(cursor.getColumnIndex("pir")),
                                cursor.getInt(cursor.getColumnIndex("system_restart")),
                                cursor.getInt(cursor.getColumnIndex("system_down")),
                                cursor.getInt(cursor.getColumnIndex("disk_temp")),
                                cursor.getInt(cursor.getColumnIndex("disk_error")),
                                cursor.getInt(cursor.getColumnIndex("tamper")),
                                cursor.getInt(cursor.getColumnIndex("line_cross")),
                                cursor.getInt(cursor.getColumnIndex("body_temp")),
                                cursor.getInt(cursor.getColumnIndex("flame"))
                        ));
                cursor.moveToNext();
            }
        }
        cursor.close();

        // Null when the device has no rows, or none with the chosen flag equal to 1.
        return allSelectData;
    }


    /**
     * Deletes only rows whose device_name is the literal test and whose time is an empty string;
     * every other event row is kept.
     */
    public static boolean deleteData(SQLiteDatabase db) {

        return DbQuery.execSQL(
                "DELETE  FROM EVENT WHERE device_name = 'test' AND time = ''"
                , db);
    }
}

/*
 * Keeps per-device push settings in the SETUP_PUSH table, each row holding a device_name and five
 * int values: sensor, alarm, motion, videoloss and sensor_n. Writes go through DbQuery.execSQL as
 * SQL strings and reads through DbQuery.rawQuery, with each cursor row mapped by column name into
 * a TableSetupPush. Text values pass through escape before being quoted. Loaders return null
 * rather than an empty list when no row matches, and updatePush renames a device without touching
 * its settings.
 */
package com.tordetec.mobileums.integrate.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordetec.mobileums.integrate.db.DbQuery;

import java.util.ArrayList;

/**
 * One SETUP_PUSH row, using the fields inherited from DataPush; sensorN maps to the sensor_n
 * column.
 */
public class TableSetupPush extends DataPush {

    private static final String TAG = "TableSetupPush";

    public TableSetupPush(String device_name, int sensor, int alarm, int motion, int videoloss, int sensorN) {
        this.device_name = device_name;
        this.sensor = sensor;
        this.alarm = alarm;
        this.motion = motion;
        this.videoloss = videoloss;
        this.sensorN = sensorN;
    }

    // Doubles single quotes so the value can sit inside a '...' SQL literal
    private static String escape(String value) {
        // For example cam's becomes cam''s; null is returned as is and then concatenated as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Column list and VALUES list are in the same order; each int is written quoted, as in '0'. No
     * existing row for the device is checked first, so repeated calls can add several rows for one
     * name unless the table rejects them.
     */
    public static boolean insertPush(SQLiteDatabase db, TableSetupPush tableSetupPush) {


        return DbQuery.execSQL(

                "INSERT INTO SETUP_PUSH " +
                        "( " +
                        "'device_name' , " +
                        "'sensor' , " +
                        "'alarm' , " +
                        "'motion' , " +
                        "'videoloss' , " +
                        "'sensor_n'" +
                        ") VALUES ( " +
                        "'" + escape(tableSetupPush.device_name) + "' , " +
                        "'" + tableSetupPush.sensor + "' , " +
                        "'" + tableSetupPush.alarm + "' , " +
                        "'" + tableSetupPush.motion + "' , " +
                        "'" + tableSetupPush.videoloss + "' , " +
                        "'" + tableSetupPush.sensorN + "'" +
                        ");",
                db);
    }


    /**
     * SELECT :  SETUP_PUSH 의 모든 데이터
     */
    public static ArrayList<TableSetupPush> loadDataPush(Context mContext, SQLiteDatabase db) {

        ArrayList<TableSetupPush> allSelectData = null;

        Cursor cursor = DbQuery.rawQuery("SELECT " +
                "device_name , " +
                "sensor , " +
                "alarm , " +
                "motion , " +
                "videoloss , " +
                "sensor_n " +
                "FROM SETUP_PUSH", db);

        // The row count bounds the loop; with no rows moveToFirst fails and null is returned.
        int resultRows = cursor.getCount();


        if (cursor.moveToFirst()) {
            allSelectData = new ArrayList<TableSetupPush>();
            for (int i = 0; i < resultRows; i++) {
                // Values are fetched by column name, so the constructor argument order, not the
                // SELECT order, is what must stay in step.
                allSelectData.add(

                        new TableSetupPush(
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getInt(cursor.getColumnIndex("sensor")),
                                cursor.getInt(cursor.getColumnIndex("alarm")),
                                cursor.getInt(cursor.getColumnIndex("motion")),
                                cursor.getInt(cursor.getColumnIndex("videoloss")),
                                cursor.getInt(cursor.getColumnIndex("sensor_n"))
                        ));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return allSelectData;
    }


    /**
     * SELECT :  DEVICE 의 선택된 디바이스 이벤트 설정 데이터
     */
    public static ArrayList<TableSetupPush> loadDataPushSelected(Context mContext, SQLiteDatabase db, String setDeviceName) {
        ArrayList<TableSetupPush> allSelectData = null;


        // Filters on exact device_name; the result can hold several rows if the table has more
        // than one for that name.
        String deviceQuery = "SELECT " +
                "device_name , " +
                "sensor , " +
                "alarm , " +
                "motion , " +
                "videoloss , " +
                "sensor_n " +
                "FROM SETUP_PUSH " +
                "WHERE device_name ='" + escape(setDeviceName) + "' ";


        Cursor cursor = DbQuery.rawQuery(deviceQuery, db);
        // Zero rows here leaves allSelectData null, so callers get null for a device with no
        // settings.
        int resultRows = cursor.getCount();

        if (cursor.moveToFirst()) {
            allSelectData = new ArrayList<TableSetupPush>();
            for (int i = 0; i < resultRows; i++) {
                allSelectData.add(

                        new TableSetupPush(
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getInt(cursor.getColumnIndex("sensor")),
                                cursor.getInt(cursor.getColumnIndex("alarm")),
                                cursor.getInt(cursor.getColumnIndex("motion")),
                                cursor.getInt(cursor.getColumnIndex("videoloss")),
                                cursor.getInt(cursor.getColumnIndex("sensor_n"))
                        ));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return allSelectData;
    }


    /**
     * SELECT :  SETUP_PUSH 의 모든 데이터 (setDeviceName 은 사용하지 않음)
     */
    public static ArrayList<TableSetupPush> loadDataPush(Context mContext, SQLiteDatabase db, String setDeviceName) {

        ArrayList<TableSetupPush> allSelectData = null;

        Cursor cursor = DbQuery.rawQuery("SELECT " +
                "device_name , " +
                "sensor , " +
                "alarm , " +
                "motion , " +
                "videoloss , " +
                "sensor_n " +
                "FROM SETUP_PUSH", db);

        int resultRows = cursor.getCount();


        if (cursor.moveToFirst()) {
            allSelectData = new ArrayList<TableSetupPush>();
            for (int i = 0; i < resultRows; i++) {
                allSelectData.add(

                        new TableSetupPush(
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getInt(cursor.getColumnIndex("sensor")),
                                cursor.getInt(cursor.getColumnIndex("alarm")),
                                cursor.getInt(cursor.getColumnIndex("motion")),
                                cursor.getInt(cursor.getColumnIndex("videoloss")),
                                cursor.getInt(cursor.getColumnIndex("sensor_n"))
                        ));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return allSelectData;
    }


    /**
     * The second argument is the new device_name and oldDeviceName is the name to match. Every
     * matching row is renamed, and the int settings are left as they were.
     */
    public static boolean updatePush(SQLiteDatabase db, String newDeviceName, String oldDeviceName) {

        // If oldDeviceName matches no row, nothing changes.
        return DbQuery.execSQL(

                "UPDATE SETUP_PUSH SET " +
                        "device_name = '" + escape(newDeviceName) + "' " +
                        "WHERE device_name = '" + escape(oldDeviceName) + "';"

                , db);
    }


    /**
     * Has no WHERE clause, so it removes the settings of every device at once.
     */
    public static boolean deleteDataPush(SQLiteDatabase db) {

        return DbQuery.execSQL(
                "DELETE  FROM SETUP_PUSH"
                , db);
    }


}

/*
 * Reads and writes rows of the DEVICE_CH_INFO table, where each row pairs a device_name with a
 * ch_stream_status string. Each statement is built as a SQL string, with text values passed
 * through escape before they go inside single quotes. Reads go to DbQuery.rawQuery and writes to
 * DbQuery.execSQL. The two loaders copy the cursor into a list and return null, not an empty list,
 * when no row matches.
 */
package com.tordetec.mobileums.integrate.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordetec.mobileums.integrate.db.DbQuery;

import java.util.ArrayList;

/**
 * Holds one DEVICE_CH_INFO row in the device_name and ch_stream_status fields inherited from
 * DataDeviceChInfo.
 */
public class TableDataDeviceChInfo extends DataDeviceChInfo {

    private static final String TAG = "TableDataDeviceChInfo";

    public TableDataDeviceChInfo(String device_name, String ch_stream_status) {
        this.device_name = device_name;
        this.ch_stream_status = ch_stream_status;
    }

    // Doubles single quotes so the value can sit inside a '...' SQL literal
    private static String escape(String value) {
        // For example cam's becomes cam''s; a null is returned as is, and the callers then
        // concatenate it as the text null inside quotes.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * SELECT :  DEVICE_CH_INFO 의 모든 페이지 데이터
     */
    public static ArrayList<TableDataDeviceChInfo> loadDataChDevice(Context mContext,
            SQLiteDatabase db) {

        ArrayList<TableDataDeviceChInfo> allSelectData = null;

        Cursor cursor = DbQuery.rawQuery("SELECT " +
                "device_name , " +
                "ch_stream_status " +
                "FROM DEVICE_CH_INFO", db);

        // The row count sets how many times the loop runs; on an empty result moveToFirst returns
        // false, so allSelectData stays null and null is returned.
        int resultRows = cursor.getCount();

        if (cursor.moveToFirst()) {
            allSelectData = new ArrayList<TableDataDeviceChInfo>();
            for (int i = 0; i < resultRows; i++) {
                // Values are fetched by column name, so a renamed column must change both in the
                // SELECT text and here.
                allSelectData.add(
                        new TableDataDeviceChInfo(
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("ch_stream_status"))
                        ));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return allSelectData;
    }


    public static ArrayList<TableDataDeviceChInfo> loadDataChDeviceSelected(Context mContext, SQLiteDatabase db, String setDeviceName) {

        ArrayList<TableDataDeviceChInfo> allSelectData = null;


        // Matches device_name exactly; several rows come back if the table holds more than one for
        // that name.
        String sqlQueryString = "SELECT " +
                "device_name , " +
                "ch_stream_status " +
                "FROM DEVICE_CH_INFO " +
                "WHERE device_name ='" + escape(setDeviceName) + "' ";


        Cursor cursor = DbQuery.rawQuery(sqlQueryString, db);
        int resultRows = cursor.getCount();


        if (cursor.moveToFirst()) {
            allSelectData = new ArrayList<TableDataDeviceChInfo>();
            for (int i = 0; i < resultRows; i++) {
                allSelectData.add(
                        new TableDataDeviceChInfo(
                                cursor.getString(cursor.getColumnIndex("device_name")),
                                cursor.getString(cursor.getColumnIndex("ch_stream_status"))
                        ));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return allSelectData;
    }


    /**
     * Sets ch_stream_status on every row whose device_name equals the object's; if none match
     * nothing changes, and the result is whatever DbQuery.execSQL returns.
     */
    public static boolean updateDataDevice(SQLiteDatabase db, TableDataDeviceChInfo tableDataDeviceChInfo) {


        return DbQuery.execSQL(

                "UPDATE DEVICE_CH_INFO SET " +
                        "ch_stream_status = '" + escape(tableDataDeviceChInfo.ch_stream_status) + "' " +

                        "WHERE device_name = '" + escape(tableDataDeviceChInfo.device_name) + "';"

                , db);
    }


    /**
     * Adds a row without checking for an existing one, so two calls for one name can leave two
     * rows unless the table rejects the second.
     */
    public static boolean insertDeviceChInfo(SQLiteDatabase db, TableDataDeviceChInfo tableDataDeviceChInfo) {


        return DbQuery.execSQL(

                "INSERT INTO DEVICE_CH_INFO " +
                        "( " +
                        "'device_name' , " +
                        "'ch_stream_status' " +
                        ") VALUES ( " +
                        "'" + escape(tableDataDeviceChInfo.device_name) + "' , " +
                        "'" + escape(tableDataDeviceChInfo.ch_stream_status) + "'" +
                        ");"

                , db);
    }

    /**
     * Removes every row with this device_name.
     */
    public static boolean deleteDeviceChInfo(SQLiteDatabase db, String deviceName) {

        return DbQuery.execSQL(
                "DELETE  FROM DEVICE_CH_INFO WHERE device_name = '" + escape(deviceName) + "'"
                , db);
    }

}

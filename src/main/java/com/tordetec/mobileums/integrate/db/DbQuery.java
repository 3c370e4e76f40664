/*
 * Runs raw SQL on a given SQLiteDatabase through static helpers, while instances open the database
 * lazily through DBAdapter. The static mSQLiteDatabase holds the last database passed to execSQL
 * or returned by getDb, and all instances share it. Table names are concatenated straight into the
 * SQL text, so callers must pass a plain table name.
 */
package com.tordetec.mobileums.integrate.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


public class DbQuery {
    private static final String TAG = "DbQuery";

    private Context mContext = null;
    private DBAdapter mDbAdapter = null;
    public static SQLiteDatabase mSQLiteDatabase = null;

    private volatile static DbQuery uniqueInstance;

    public static DbQuery getInstance(Context context) {
        uniqueInstance = new DbQuery(context);

        if (uniqueInstance == null) {
            synchronized (DbQuery.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new DbQuery(context);
                }
            }
        }

        return uniqueInstance;
    }

    public DbQuery(Context context) {
        mContext = context;
    }

    /**
     * Creates the DBAdapter on the first call and reuses it after that. Each call stores the
     * writable database in the shared static field.
     */
    public SQLiteDatabase getDb() {
        if (mDbAdapter == null) {
            mDbAdapter = new DBAdapter(mContext);
        }
        mSQLiteDatabase  = mDbAdapter.getWritableDatabase();
        return mSQLiteDatabase;
    }


    /**
     * Returns false, and prints the stack trace, when execSQL throws for any reason.
     */
    public static boolean execSQL(String sQuery, SQLiteDatabase insDb) {
        mSQLiteDatabase = insDb;
        boolean bSuccess = true;

        try {
            insDb.execSQL(sQuery);
        } catch (Exception e) {
            bSuccess = false;
            e.printStackTrace();
        }
        return bSuccess;
    }

    /**
     * The cursor is returned even when the result is empty; in that case moveToFirst has returned
     * false.
     */
    public static Cursor rawQuery(String query, SQLiteDatabase database) {
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        return c;
    }

    public boolean isExistRowInTable(String sTable, SQLiteDatabase insDb) {
        boolean bRet = true;
        Cursor mCursor_A = null;

        String query = "SELECT * " + " FROM " + sTable;
        mCursor_A = rawQuery(query, insDb);

        if (mCursor_A == null || mCursor_A.moveToFirst() == false) {
            bRet = false;
        }

        mCursor_A.close();

        return bRet;
    }

    /**
     * Returns the table's row count, or 0 when the table is empty.
     */
    public int getCount(String sTable, SQLiteDatabase insDb) {
        int iCount = 0;
        Cursor mCursor_A = null;

        String query = "SELECT * " + " FROM " + sTable + ";";
        mCursor_A = rawQuery(query, insDb);
        if (mCursor_A.moveToFirst()) {
            iCount = mCursor_A.getCount();
        }

        mCursor_A.close();
        return iCount;
    }

    /**
     * DELETE FROM removes every row but keeps the table, unlike DBHandler.deleteTable, which drops
     * and recreates DEVICE.
     */
    public boolean deleteTable(String sTable, SQLiteDatabase insDb) {
        StringBuffer sb = new StringBuffer();
        sb.append("DELETE FROM " + sTable);

        return execSQL(sb.toString(), insDb);
    }
}

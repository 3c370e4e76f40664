/*
 * Constants for the database file name, its schema version, the backup file and folder names, and
 * two code keys.
 */
package com.tordetec.mobileums.integrate.db;

public class DbDef {
    public final static String NAME = "UserAccount.db";
    public final static String NAME_EXT = ".db";
    public static final int VERSION_DB = 17;

    public final static String BACKUP_NAME = "db_backup";
    public final static String BACKUP_FOLDER = "iums";

    public final static String CD_COMPANY = "CD_COMPANY";
    public final static String CD_STORE = "CD_STORE";
}

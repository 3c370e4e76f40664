/*
 * Holds the column-name constants for each table, one nested class per table. Each class extends
 * Base, which supplies the _id key column. DBHandler builds its queries and ContentValues from
 * DEVICE, EVENT and SETUP_PUSH.
 */
package com.tordetec.mobileums.integrate.db;

import android.provider.BaseColumns;

public final class TableDef implements BaseColumns {

    /**
     * Lists the DEVICE columns: those getAllDeviceInfo reads, plus name and DEVICE_BEFORE_NAME.
     */
    public static final class DEVICE extends Base{
        public static final String TABLE_NAME = "DEVICE";

        public static final String DEVICE_NAME = "device_name";
        public static final String NAME = "name";
        public static final String MAC = "mac";
        public static final String ADDR = "addr";
        public static final String PORT = "port";
        public static final String SITE_ID = "site_id";
        public static final String SITE_PW = "site_pw";
        public static final String CH = "ch";
        public static final String PUSH = "push";
        public static final String DDNS_ADDR = "ddns_addr";
        public static final String MODE_TYPE = "mode_type";
        public static final String OEM_NAME = "oem_name";
        public static final String DEVICE_BEFORE_NAME = "DEVICE_BEFORE_NAME";
        public static final String RTSP_CONN_MODE = "RTSP_CONN_MODE";
        public static final String P2P_MODE = "P2P_MODE";
        public static final String DEVICE_FAV = "DEVICE_FAV";
    }

    /**
     * Has the same TABLE_NAME as DEVICE but only its first eleven columns, ending at mode_type,
     * with no oem_name, RTSP_CONN_MODE, P2P_MODE or DEVICE_FAV.
     */
    public static final class DEVICE_OLD_RALVIVEL extends Base{
        public static final String TABLE_NAME = "DEVICE";

        public static final String DEVICE_NAME = "device_name";
        public static final String NAME = "name";
        public static final String MAC = "mac";
        public static final String ADDR = "addr";
        public static final String PORT = "port";
        public static final String SITE_ID = "site_id";
        public static final String SITE_PW = "site_pw";
        public static final String CH = "ch";
        public static final String PUSH = "push";
        public static final String DDNS_ADDR = "ddns_addr";
        public static final String MODE_TYPE = "mode_type";
    }

    /**
     * getChannelStream and deviceChannelInfoDeleteRow read and delete these rows by device_name.
     */
    public static final class DEVICE_CH_INFO extends Base {
        public static final String TABLE_NAME = "DEVICE_CH_INFO";

        public static final String DEVICE_NAME = "device_name";
        public static final String CH_STREAM_STATUS = "ch_stream_status";
    }

    /**
     * Only some of these flags are written by InsertEvent.
     */
    public static final class EVENT extends Base {
        public static final String TABLE_NAME = "EVENT";

        public static final String DEVICE_NAME = "device_name";
        public static final String CH = "ch";
        public static final String TIME = "time";
        public static final String SENSOR = "sensor";
        /**
         * DBHandler's event code writes this column as the literal "sensor_N". SQLite matches
         * column names without regard to case, so both names refer to the same column.
         */
        public static final String SENSOR_N = "sensor_n";
        public static final String VIDEOLOSS = "videoloss";
        public static final String MOTION = "motion";
        public static final String ALARM = "alarm";
        public static final String DLS = "dls";
        public static final String SENSOR_OFF = "sensor_off";
        public static final String DISK_ERROR = "disk_error";
        public static final String DISK_TEMP = "disk_temp";
        public static final String BODY_TEMP = "body_temp";
        /**
         * Also reached as the literal "sensorN_off" in DBHandler, which is the same column under
         * SQLite's case-insensitive naming.
         */
        public static final String SENSORN_OFF = "sensorn_off";
        public static final String FLAME = "flame";
        public static final String PIR = "pir";
        public static final String FIRE = "fire";
        public static final String SYSTEM_RESTART = "system_restart";
        public static final String SYSTEM_DOWN = "system_down";
        public static final String TAMPER = "tamper";
        public static final String LINE_CROSS = "line_cross";
    }

    /**
     * Rows are keyed by the device_name text. insertPushSetup does not enforce one row per device.
     */
    public static final class SETUP_PUSH extends Base {
        public static final String TABLE_NAME = "SETUP_PUSH";

        public static final String DEVICE_NAME = "device_name";
        public static final String SENSOR = "sensor";
        public static final String ALARM = "alarm";
        public static final String MOTION = "motion";
        public static final String VIDEOLOSS = "videoloss";
        public static final String SENSOR_N = "sensor_n";
    }

    /**
     * Private, so each nested class gets _ID only through inheritance. It redeclares
     * BaseColumns._ID with the same "_id" value.
     */
    private static class Base implements BaseColumns{
        public static final String _ID = "_id";
    }
}

/*
 * Holds the table and column name constants for the DEVICE and DEVICE_CH_INFO database tables.
 * Each table class extends Base, so callers can write TableDef.DEVICE._ID alongside the table's
 * other column names.
 */
package com.tordetec.mobileums.integrate;

import android.provider.BaseColumns;

public final class TableDef implements BaseColumns {
	
	/**
	 * Re-declares BaseColumns._ID so that both nested table classes expose it as their own member.
	 */
	private static class Base implements BaseColumns {
		public static final String _ID = BaseColumns._ID;
	}
	
    public static final class DEVICE extends Base {
    	public static final String TABLE_NAME = "DEVICE";
        public static final String SITE_ID = "site_id";
        public static final String SITE_PW = "site_pw";
        public static final String DEVICE_NAME = "device_name";
        public static final String PUSH = "push";
        public static final String MAC = "mac";
        public static final String NAME = "name";
        public static final String ADDR = "addr";
        public static final String PORT = "port";
        public static final String CH = "ch";
        public static final String P2P_MODE = "P2P_MODE";
        public DEVICE() {}
    }
    
    public static final class DEVICE_CH_INFO extends Base {
    	public static final String TABLE_NAME = "DEVICE_CH_INFO";
        public static final String DEVICE_NAME = "device_name";
        public static final String CH_STREAM_STATUS = "ch_stream_status";
        public DEVICE_CH_INFO() {}
    }
}

/*
 * Pairs a name with a status string, both public, with no logic.
 */
package com.tordetec.mobileums.integrate.table;

public class DataDeviceChInfo {
    public String device_name;
    public String ch_stream_status;
}

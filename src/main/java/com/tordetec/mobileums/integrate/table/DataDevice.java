/*
 * Plain holder of one entry in public fields with no logic; string fields left unset stay null and
 * int fields stay zero.
 */
package com.tordetec.mobileums.integrate.table;

public class DataDevice {
    public String addr;
    public String name;
    public String device_name;
    public String site_id;
    public String site_pw;
    public String mac;
    public int port;
    public int mode_type;
    public int device_fav;
    public int p2pmode;
    public String device_before_name;
    public int ch;
    public String ddns_addr;
    public String oem_name;
    public int push;
    public int rtsp_connect_mode;

    /**
     * The only field with an initializer, so each new instance starts unchecked.
     */
    public boolean isChecked = false;
}

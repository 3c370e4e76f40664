/*
 * Plain data holder for one device's settings in a backup: name, address and port, site id and
 * password, channel count, MAC, push, p2p and RTSP modes, DDNS address, OEM name, favourite mark,
 * previous name and region. Every field has a matching getter and setter with no logic, so the
 * object holds exactly what was last set.
 */
package com.tordetec.mobileums.integrate.backup;

public class BackupFileInfo {

    /**
     * Until set, String fields are null and int fields are 0; no setter checks or normalises its
     * argument, so an empty name or a negative port is stored as is.
     */
    private String device_name;
    private String name;
    private String addr;
    private int port;
    private String site_id;
    /**
     * Kept as a plain String; the getter returns the same reference the setter received.
     */
    private String site_pw;
    private int ch;
    private String mac;
    private int push;
    private int p2pmode;

    /**
     * These fields are independent of addr and port; nothing in this class derives one value from
     * another.
     */
    private String ddns_addr;
    private int mode_type;
    private String oem_name;

    /**
     * device_fav and region are ints with no range enforced here; any value passed to a setter is
     * kept.
     */
    private int rtsp_connect_mode;
    private int device_fav;
    private String before_device_name;
    private int region;

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSite_pw() {
        return site_pw;
    }

    public void setSite_pw(String site_pw) {
        this.site_pw = site_pw;
    }

    public int getCh() {
        return ch;
    }

    public void setCh(int ch) {
        this.ch = ch;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public int getP2pmode() {
        return p2pmode;
    }

    public void setP2pmode(int p2pmode) {
        this.p2pmode = p2pmode;
    }

    public String getDdns_addr() {
        return ddns_addr;
    }

    public void setDdns_addr(String ddns_addr) {
        this.ddns_addr = ddns_addr;
    }

    public int getMode_type() {
        return mode_type;
    }

    public void setMode_type(int mode_type) {
        this.mode_type = mode_type;
    }

    public String getOem_name() {
        return oem_name;
    }

    public void setOem_name(String oem_name) {
        this.oem_name = oem_name;
    }

    public int getRtsp_connect_mode() {
        return rtsp_connect_mode;
    }

    public void setRtsp_connect_mode(int rtsp_connect_mode) {
        this.rtsp_connect_mode = rtsp_connect_mode;
    }

    public int getDevice_fav() {
        return device_fav;
    }

    public void setDevice_fav(int device_fav) {
        this.device_fav = device_fav;
    }

    public String getBefore_device_name() {
        return before_device_name;
    }

    public void setBefore_device_name(String before_device_name) {
        this.before_device_name = before_device_name;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }
}

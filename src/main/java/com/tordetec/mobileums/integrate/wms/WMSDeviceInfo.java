/*
 * Holds one device's connection details as plain fields with getters and setters: name, IP string,
 * port, site id, password and MAC string. CloudDeviceList fills these fields and copies them into
 * the selection when a row is tapped. The port stays 0 until setPort is called.
 */
package com.tordetec.mobileums.integrate.wms;

public class WMSDeviceInfo {
	private String mDeviceName;
	private String mIPAddr;
	private int mPort;
	private String mSiteID;
	private String mSitePass;
	private String macAddr;
	
	public String getSiteID() {
		return mSiteID;
	}
	
	public void setSiteID(String id) {
		mSiteID = id;
	}
	
	public String getSitePass() {
		return mSitePass;
	}
	
	public void setSitePass(String pass) {
		mSitePass = pass;
	}
	
	public String getMacAddr() {
		return macAddr;
	}
	
	public void setMacAddr(String mac) {
		macAddr = mac;
	}
	
	public String getDeviceName() {
		return mDeviceName;
	}
	
	public void setDeviceName(String name) {
		mDeviceName = name;
	}
	
	public String getIPAddr() {
		return mIPAddr;
	}
	
	public void setIPAddr(String ip) {
		mIPAddr = ip;
	}
	
	public int getPort() {
		return mPort;
	}
	
	public void setPort(int port) {
		mPort = port;
	}
}

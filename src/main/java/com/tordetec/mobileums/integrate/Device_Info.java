/*
 * Holds one device's connection and login settings: name, IP address, port, a channel number, site
 * id and password, and a selected channel. The fields are plain, with getters and setters that do
 * no checks. Numbers default to 0 and strings to null until set.
 */
package com.tordetec.mobileums.integrate;

/**
 * Device 정보 객체 
 */
public class Device_Info {
	private String device_Name;
	private String ip_Addr;
	private int port;
	private int ch_No;
	private String site_Id;
	private String site_Passwd;
	/**
	 * This is kept apart from ch_No; the two are set and read through different accessors.
	 */
	private int selected_CH_No;
	
	public int getSelected_CH_No() {
		return selected_CH_No;
	}

	public String getDeviceName(){
		return device_Name;
	}
	
	public String getIP_Addr() {
		return ip_Addr;
	}
	
	public int getPort(){
		return port;
	}
	
	public String getSiteID(){
		return site_Id;
	}
	
	public String getSitePassword(){		
		return site_Passwd;
	}
	
	public int getCH(){
		return ch_No;
	}
	
	public void setDeviceName(String name){
		device_Name = name;
	}

	public void setIP_Addr(String ipAddr) {
		ip_Addr = ipAddr;
	}
	
	public void setPort(int portNo){
		port = portNo;
	}
	
	public void setCH_No(int chno){
		ch_No = chno;
	}
	
	public void setSiteID(String id){
		site_Id = id;
	}
	
	public void setSelected_CH_No(int no){
		selected_CH_No = no;
	}
	
	public void setSitePasswd(String passwd){
		site_Passwd = passwd;
	}
}

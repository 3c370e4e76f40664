/*
 * Plain holder of one DVR's name, address, port, mode and site login.
 */
package com.tordetec.mobileums.integrate.device;

public class DatabaseDvrInfo {

	public String dvr_name;
	public String dvr_ip;
	public int port;
	public int mode_type;
	public String site_id;
	public String site_pass;
}

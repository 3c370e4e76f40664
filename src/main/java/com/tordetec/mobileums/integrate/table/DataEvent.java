/*
 * Flat public holder for one entry: a time string, a name, a channel number and one int per kind,
 * with no logic.
 */
package com.tordetec.mobileums.integrate.table;

public class DataEvent {
	public String time;
	public int ch;
	public String device_name;
	public int motion;
	public int sensor;
	public int sensorN;
	public int tamper;
	public int videoloss;
	public int alarm;
	/**
	 * Held as a String, unlike the int fields around it.
	 */
	public String isPlay;
	public int line_cross;
	public int disk_error;
	public int body_temp;
	public int disk_temp;
	public int sensorOff;
	public int sensorNoff;
	public int flame;
	public int system_down;
	public int system_restart;
	public int pir;
	public int fire;
	public int dls;
}

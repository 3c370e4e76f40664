/*
 * A name plus five public int fields, with no logic.
 */
package com.tordetec.mobileums.integrate.table;

public class DataPush {
	public String device_name;
	public int motion;
	public int sensor;
	public int sensorN;
	public int videoloss;
	public int alarm;
}

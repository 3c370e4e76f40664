/*
 * Holds a type string and two ints, all set by the only constructor.
 */
package com.tordetec.mobileums.integrate.table;

public class DataPushConfig {
	public String eventType;
	public int enable;
	public int value;

	public DataPushConfig(String eventType, int enable, int value) {
		this.eventType = eventType;
		this.enable = enable;
		this.value = value;
	}
}

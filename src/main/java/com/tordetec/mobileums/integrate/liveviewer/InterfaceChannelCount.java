/*
 * Callback that receives a channel count as an int.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceChannelCount {
	public void setChannelCount(int count);
}

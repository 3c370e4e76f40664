/*
 * Callback contract that reports push connection state and passes an integer push command.
 */
package com.tordetec.mobileums.integrate.device;

public interface InterfacePushConnectListener {
	public void isPushConnected(boolean isConnected);
	public void setPushCommand(int id);
}

/*
 * Callback contract that hands over a DeviceInfo taken from a QR scan.
 */
package com.tordetec.mobileums.integrate.device;

public interface InterfaceQRScanDeviceInfo {
	public void setQRScanDeviceInfo(DeviceInfo info);
}

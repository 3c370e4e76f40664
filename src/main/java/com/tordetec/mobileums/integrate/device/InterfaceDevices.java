/*
 * Callback contract for refreshing push events and for passing a device id for push notification.
 */
package com.tordetec.mobileums.integrate.device;

public interface InterfaceDevices {
	public void setRefreshPushEvent();
	public void setPushNotificationDevice(String deviceId);
}

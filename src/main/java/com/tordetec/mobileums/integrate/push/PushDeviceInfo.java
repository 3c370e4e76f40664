package com.tordetec.mobileums.integrate.push;

/**
 * The device a push message came from, with its connection details and the event text built for
 * it. FireBaseMessagingService fills one per message and copies it into the PushMsg statics.
 */
public class PushDeviceInfo {
    public String deviceName, ip, id, pass, pushMsg;
    public int port;

    public int getPort() {
        return port;
    }

    public String getDeviceName() {
        return deviceName;
    }
}

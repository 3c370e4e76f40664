/*
 * Holds one device's connection and playback settings as public mutable fields. ActDevicesAdd
 * fills the name, address, auth and reset flags from a scanned QR code and hands the object to the
 * add-device form.
 */
package com.tordetec.mobileums.integrate.device;

import com.tordetec.libumsc.UMSCControl;

/**
 * data structure for activity.
 *
 */
public class DeviceInfo {
    public UMSCControl mControl;
    public String deviceName;
    public String address;
    public String mTempAddress;
    public String protocol;
    /**
     * Set from a scan to the ID and Pass joined by ':'.
     */
    public String auth;
    public int mode;
    public long timestamp;
    public long channelMask;
    public boolean temMinute;
    public boolean oneChannel;
    public int p2pConnMode;
    public boolean isPlayback;
    public int playbackChannelCount;
    public int splitScreenMode;
    public int isVoMerge;
    public boolean mIsDirectTcp = false;
    public boolean isStreamQuality;
    public boolean isExternalPlayback = false;
    public boolean isPushEventPlayback = false;

}

/*
 * Callback giving a listener the channel count of a DVR.
 */
package com.tordetec.mobileums.integrate.calendar;

public interface InterfaceDvrChannel {
    void setChannelCount(int channelCount);
}

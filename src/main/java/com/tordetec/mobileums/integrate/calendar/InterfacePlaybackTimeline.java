/*
 * Lets a host push a day's timeline flags and timestamp, or reset.
 */
package com.tordetec.mobileums.integrate.calendar;

import java.util.ArrayList;

public interface InterfacePlaybackTimeline {
    void sendToPlaybackTimeLine(ArrayList<Integer> playbackTimeline, long timestamp );
    void playbackTimeReset();
}

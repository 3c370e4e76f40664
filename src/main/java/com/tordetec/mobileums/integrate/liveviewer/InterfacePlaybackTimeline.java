/*
 * Callback that delivers a day's playback times together with their starting time.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import java.util.ArrayList;

public interface InterfacePlaybackTimeline {
	public void sendToPlaybackTimeLine(ArrayList<Integer> dayplaybacktime, long startoftime);
}

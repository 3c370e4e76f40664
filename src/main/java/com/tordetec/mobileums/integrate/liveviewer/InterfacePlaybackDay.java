/*
 * Callback that delivers a list of playback days as strings.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import java.util.ArrayList;

public interface InterfacePlaybackDay {
	public void sendToPlaybackDay(ArrayList<String> day);
}

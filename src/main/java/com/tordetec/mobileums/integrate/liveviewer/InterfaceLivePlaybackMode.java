/*
 * Callback to reset the playback controller and switch between live and playback modes.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceLivePlaybackMode {
	public void resetPlaybackController();
	public void setLivePlaybackMode(boolean isLiveMode);
}

/*
 * Callback for the viewer status strip: frame rate, time, model, playback mode and merge state;
 * FragmentDvrTimeAndFrame implements it.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceFpsDvrName {
	public void setFpsAndTime(String dvrFrame, String dvrTime);
	
	public void setDvrModel(String dvrModel);

	public void setIsPlaybackMode(boolean isPlaybackMode);

	public void setIsVomerge(boolean isVomerge);
}

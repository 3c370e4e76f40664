/*
 * Lets UI code set the microphone button state and mute audio, and reach the shared UMSCControl.
 */
package com.tordetec.mobileums.integrate;

public interface IUMSUIController extends UMSCControlHolder
{
	void setMicButtonState(boolean on);

	void setAudioMute(boolean mute);
}

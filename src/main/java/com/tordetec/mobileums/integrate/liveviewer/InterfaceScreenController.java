/*
 * Callback for status text per position, starting a stream and setting the split mode.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceScreenController {
	void setStatusMessage(int position, String status);
	void onPlayStream(int position);

	void setSplitMode(int mode);
}

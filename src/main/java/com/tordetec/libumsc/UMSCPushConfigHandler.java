/*
 * Callback that UMSCControl.pushConfigEvent invokes with a newly created UMSCPushConfig.
 */
package com.tordetec.libumsc;

public interface UMSCPushConfigHandler {
	void onPushConfig(UMSCPushConfig cfg);
}

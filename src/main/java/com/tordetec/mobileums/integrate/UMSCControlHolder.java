/*
 * Hands a UMSCControl instance to callers through a single getter.
 */
package com.tordetec.mobileums.integrate;

import com.tordetec.libumsc.UMSCControl;

public interface UMSCControlHolder {
	UMSCControl getControl();
}

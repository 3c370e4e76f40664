package com.tordetec.mobileums.integrate.common;

/**
 * 
 * Interface of Fragment
 * Fragment Initialization
 *
 */
public interface InterfaceFra {
	/**
	 * Implementing fragments put their initialization steps in this method.
	 */
	public void initialize();
}

package com.tordetec.mobileums.integrate.common;

/**
 * 
 * Interface of Activity
 * Activity initialization.
 *
 */
public interface InterfaceAct {
	/**
	 * Implementing activities put their initialization steps in this method.
	 */
	public void initialize();
}

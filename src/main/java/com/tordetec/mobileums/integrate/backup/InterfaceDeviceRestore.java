/*
 * Declares one no-argument callback, setDeviceRestore, for signalling a device restore.
 */
package com.tordetec.mobileums.integrate.backup;

public interface InterfaceDeviceRestore {
    void setDeviceRestore();
}

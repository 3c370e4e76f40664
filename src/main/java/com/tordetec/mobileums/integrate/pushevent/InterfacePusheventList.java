/*
 * Callback a host uses to make the push event list reload.
 */
package com.tordetec.mobileums.integrate.pushevent;

public interface InterfacePusheventList {
    void sendToPushEventList();
}

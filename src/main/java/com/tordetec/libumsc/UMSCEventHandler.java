/*
 * Callback that UMSCControl.fireEvent invokes for each event, on the thread that fired it.
 */
package com.tordetec.libumsc;

public interface UMSCEventHandler {
    void onEvent(UMSCEvent ev);
}

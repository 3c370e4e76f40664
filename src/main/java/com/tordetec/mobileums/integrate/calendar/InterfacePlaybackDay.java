/*
 * Callback handing a listener a list of playback day strings.
 */
package com.tordetec.mobileums.integrate.calendar;

import java.util.ArrayList;

public interface InterfacePlaybackDay {
    void sendToPlaybackDay(ArrayList<String> arrData);
}

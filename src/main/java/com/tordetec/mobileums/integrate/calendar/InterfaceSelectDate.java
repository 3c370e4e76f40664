/*
 * Callback for a selected date position with its range, and for today.
 */
package com.tordetec.mobileums.integrate.calendar;

public interface InterfaceSelectDate {
    void onSelectDate(int selectPosition, long startTime, long endTime);
    void onToday(long millis);
}

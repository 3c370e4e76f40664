/*
 * Callback for a chosen date with its start and end times, or for today's start time.
 */
package com.tordetec.mobileums.integrate.liveviewer;

public interface InterfaceSelectDate {
	public void onSelectDate(int selectDate, long startTime, long endTime);
	public void onToday(long todayStartTime);
}

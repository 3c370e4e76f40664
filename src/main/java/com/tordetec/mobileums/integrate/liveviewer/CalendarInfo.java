/*
 * A mutable record for one calendar cell: its label, date, and flags for being in the shown month,
 * being today and having playback data. CalendarAdapter reads these public fields to colour each
 * cell.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import java.util.Date;

public class CalendarInfo {

	@SuppressWarnings("unused")
	private static final String TAG = CalendarInfo.class.getSimpleName();
	public String day;
	public Date date;
	public boolean inMonth;
	public boolean isToday = false;
	public boolean isPlaybackDay = false;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * Sets the flag that CalendarAdapter uses to give a cell the playback background.
	 */
	public void setisPlaybackDay(boolean dayHasData)
	{
		isPlaybackDay = dayHasData;
	}

	public boolean isInMonth() {
		return inMonth;
	}

	public void setInMonth(boolean inMonth) {
		this.inMonth = inMonth;
	}

}

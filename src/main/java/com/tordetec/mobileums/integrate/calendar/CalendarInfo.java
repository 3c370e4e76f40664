/*
 * Holds one cell of the calendar grid: its day-of-month label, its local date, and flags for
 * belonging to the displayed month, being today, and being a playback day.
 */
package com.tordetec.mobileums.integrate.calendar;

import java.util.Date;

public class CalendarInfo {

	private final static String TAG = CalendarInfo.class.getSimpleName();

	public String day;
	public boolean isPlaybackDay;
	public Date date;
	public boolean inMonth;
	public boolean isToday;


	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setisPlaybackDay(boolean is) {
		isPlaybackDay = is;
	}

	public boolean isInMonth() {
		return inMonth;
	}
	
	public void setInMonth(boolean is) {
		inMonth = is;
	}
}

/*
 * Wraps a Calendar as a point in time that can pass through a Parcel. Only the millisecond value
 * is written, so a restored instance gets a new default Calendar set to that instant, not the
 * original Calendar's zone or settings.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class PlayBackDate implements Parcelable {

	private Calendar mDate = null;

	public PlayBackDate() {
		mDate = Calendar.getInstance();
	}

	public PlayBackDate(long timeMillis) {
		mDate = Calendar.getInstance();
		mDate.setTimeInMillis(timeMillis);
	}

	public PlayBackDate(Parcel parcel) {
		mDate = Calendar.getInstance();
		// Reads the single long that writeToParcel writes.
		mDate.setTimeInMillis(parcel.readLong());
	}

	public PlayBackDate(Calendar date) {
		// Null falls back to the current time; a given Calendar is kept as is, so later set calls
		// change the caller's Calendar too.
		mDate = (date == null) ? Calendar.getInstance() : date;
	}

	public void set(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
		// Month is 0-based; seconds and milliseconds keep their previous values.
		mDate.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
	}

	public long getTimeInMillis() {
		return mDate.getTimeInMillis();
	}

	public static final Parcelable.Creator<PlayBackDate> CREATOR = new Parcelable.Creator<PlayBackDate>() {
		public PlayBackDate createFromParcel(Parcel p) {
			return new PlayBackDate(p);
		}

		public PlayBackDate[] newArray(int size) {
			return new PlayBackDate[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mDate.getTimeInMillis());
	}
}

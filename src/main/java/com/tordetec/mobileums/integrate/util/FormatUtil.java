package com.tordetec.mobileums.integrate.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date text helpers. DVR times (event times "yyyyMMddHHmmss", playback and DLS times in ms) are
 * DVR wall-clock held as GMT, so they are parsed and formatted in GMT. The phone's own "now"
 * (file names, formyyyyMMddHHmmNoSeparator) is written in the default time zone.
 */
public class FormatUtil {

	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private FormatUtil() {
	}

	private static SimpleDateFormat format(String pattern, TimeZone zone) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		if (zone != null) {
			sdf.setTimeZone(zone);
		}
		return sdf;
	}

	/** "yyyyMMdd" of date, default time zone. */
	public static String formyyyyMMdd(Date date) {
		return format("yyyyMMdd", null).format(date);
	}

	/** "yyyyMMddHHmm" of date, default time zone. */
	public static String formyyyyMMddHHmmNoSeparator(Date date) {
		return format("yyyyMMddHHmm", null).format(date);
	}

	/**
	 * Parses the first 12 digits "yyyyMMddHHmm" (seconds after them are ignored) as GMT.
	 * Returns null for text that is not such a time.
	 */
	public static Date formyyyyMMddHHmmNoSeparatorGMT(String time) {
		if (time == null || time.length() < 12) {
			return null;
		}
		try {
			return format("yyyyMMddHHmm", GMT).parse(time.substring(0, 12));
		} catch (ParseException e) {
			PrintLog.i("FormatUtil", "parse error : " + time);
			return null;
		}
	}

	/** Parses 14 digits "yyyyMMddHHmmss" as GMT. Returns null for text that is not such a time. */
	public static Date formyyyyMMddHHmmssNoSeparator(String time) {
		if (time == null || time.length() < 14) {
			return null;
		}
		try {
			return format("yyyyMMddHHmmss", GMT).parse(time.substring(0, 14));
		} catch (ParseException e) {
			PrintLog.i("FormatUtil", "parse error : " + time);
			return null;
		}
	}

	/** "yyyyMMddHHmmss" to "yyyy-MM-dd HH:mm:ss"; other text is returned as it is. */
	public static String ConvertParam2ToParamYearTime(String time) {
		if (time == null || time.length() < 14) {
			return time;
		}
		return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
				+ time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
	}

	/** "yyyy/MM/dd HH:mm:ss" of date in GMT. */
	public static String toSlashDateSec(Date date) {
		return format("yyyy/MM/dd HH:mm:ss", GMT).format(date);
	}

	/** "HH:mm" of date in GMT. */
	public static String tomHHmm(Date date) {
		return format("HH:mm", GMT).format(date);
	}

	/**
	 * A file-name stem from "yyyy-MM-dd HH:mm:ss": "yyyyMMdd_HHmmss", as the older backup
	 * screens name their files (e.g. "2024-03-07 09:05:00" gives "20240307_090500").
	 */
	public static String dateParse(String time) {
		return time.replaceAll("\\s", "_").replaceAll("-|:", "");
	}
}

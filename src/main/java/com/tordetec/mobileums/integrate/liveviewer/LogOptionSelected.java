package com.tordetec.mobileums.integrate.liveviewer;

/**
 * The remote-log filter last confirmed in the log option dialog (RemoteLogFragment, calendar
 * FragmentRemoteLog); LiveView reads it to fetch and filter the log list.
 */
public class LogOptionSelected {
	/** 0 = system log, 1 = event log. */
	public static int logType;
	public static boolean chkAll;
	public static boolean chkMotion;
	public static boolean chkSensor;
	public static boolean chkManual;
	public static boolean chkContinue;
	public static boolean chkSoftware;
	/** One entry per channel toggle of the dialog (up to 32 channels). */
	public static boolean[] logCh = new boolean[32];
	public static long logDate;
}

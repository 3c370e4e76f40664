package com.tordetec.mobileums.integrate.liveviewer;

/**
 * The DVR last picked for viewing (cloud list, push event list) and its channel choice
 * (ChannelSelect).
 */
public class SelectedDeviceInfo {
	public static String device;
	public static String ip;
	public static int port;
	public static String id;
	public static String pass;
	public static boolean fullscreenMode;
	public static boolean[] ch = new boolean[32];
}

/*
 * Pairs a channel number with a list of integers, keeping the given list reference rather than a
 * copy.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import java.util.ArrayList;

public class DataChannelInfo {
	public int ch;
	public ArrayList<Integer> timeLine;
	
	public DataChannelInfo(int ch,ArrayList<Integer> timeLine)
	{
		this.ch = ch;
		this.timeLine = timeLine;
	}
}

/*
 * Only static fields, so every user of the class shares one copy of each value, including the
 * channel list and the checked-flag array.
 */
package com.tordetec.mobileums.integrate.push;

import java.util.ArrayList;

public class PushMsg {

    public static String id, pass, ip, deviceName, pushMsg;
    public static int port;

    public static ArrayList<Integer> mPushChannelArrayList = new ArrayList<Integer>();
    public static boolean[] ischecked;

}

package com.tordetec.mobileums.integrate.calendar;

/**
 * <pre>
 * Description : 플레이백 타임라인 아이템
 * </pre>
 */
public class ProgressItem {
    /**
     * Timeline item holding a percentage, an on-time flag and a color.
     */
    public float progressItemPercentage;
    public boolean isOnTime;
    public int color;
}

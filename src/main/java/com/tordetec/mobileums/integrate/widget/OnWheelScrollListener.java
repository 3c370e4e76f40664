package com.tordetec.mobileums.integrate.widget;

/**
 * Wheel scrolled listener interface
 * 滚轮滚动时，用来监听滚动状态的interface
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 滚动开始时回调
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    /**
     * Callback method to be invoked when scrolling ended.
     * 滚动结束时回调
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}

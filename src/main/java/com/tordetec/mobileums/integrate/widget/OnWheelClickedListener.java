package com.tordetec.mobileums.integrate.widget;

/**
 * Receives a tap on a wheel item, given by its index.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index clicked item
	 */
    void onItemClicked(WheelView wheel, int itemIndex);
}

package com.tordetec.mobileums.integrate.widget;

/**
 * Wheel adapter
 * 滚轮选择项用来填充滚轮view的item项的adapter
 */
public interface WheelAdapter {
	
	/**
	 * 添充滚轮view的item的总个数
	 * @return the item count
	 */
	int getItemsCount();
	
	/**
	 * 得到滚轮view的item列表
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	
	/**
	 * 得到滚轮view的item列表的最大长度
	 * @return the maximum length of item text
	 */
    int getMaximumLength();
}

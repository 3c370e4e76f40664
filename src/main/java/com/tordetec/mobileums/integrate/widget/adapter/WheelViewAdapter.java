/*
 * Defines what a wheel asks of its data source: an item count, a view for each index that may
 * reuse convertView, a separate empty-item view, and registration of data-change observers.
 */
package com.tordetec.mobileums.integrate.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	//获取WheelView Item条目的总个数
	int getItemsCount();
	//获取“视图”的item
	View getItem(int index, View convertView, ViewGroup parent);
	
	View getEmptyItem(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);
	void unregisterDataSetObserver(DataSetObserver observer);
}

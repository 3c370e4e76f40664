/*
 * Gives a wheel one text item for each array element, in array order, with elements that are not
 * text shown by their toString().
 */
package com.tordetec.mobileums.integrate.widget.adapter;

import android.content.Context;

/**
 * Wheel adapter over an array: item i shows items[i].
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array gives null, though the base getItem already returns before
		// asking for one.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence)
				return (CharSequence) item;
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}

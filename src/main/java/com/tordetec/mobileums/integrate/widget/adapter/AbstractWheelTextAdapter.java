package com.tordetec.mobileums.integrate.widget.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters whose items are plain text. Each item is a one-line TextView holding
 * getItemText(index); subclasses say how many items there are and what text each one has.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Text size of an item, in sp. */
	private static final int TEXT_SIZE = 20;
	private static final int TEXT_COLOR = 0xFF101010;
	/** Space above and below the text of an item, in dp. */
	private static final int ITEM_PADDING = 6;

	protected Context context;

	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The text shown for the item, or null when index is out of range.
	 */
	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount())
			return null;

		TextView textView = getTextView(convertView);
		CharSequence text = getItemText(index);
		textView.setText(text == null ? "" : text);
		configureTextView(textView);
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		textView.setText("");
		configureTextView(textView);
		return textView;
	}

	/**
	 * Gives an item its look: one centred line of dark text.
	 */
	protected void configureTextView(TextView view) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING,
				context.getResources().getDisplayMetrics());
		view.setTextColor(TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		view.setSingleLine(true);
		view.setPadding(0, padding, 0, padding);
	}

	private TextView getTextView(View convertView) {
		if (convertView instanceof TextView)
			return (TextView) convertView;
		return new TextView(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}
}

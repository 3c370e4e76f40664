/*
 * Wraps NumericWheelAdapter over the range minValue to maxValue, keeping the current value passed
 * in and leaving text styling and view building to the parent class.
 */
package com.tordetec.mobileums.integrate.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The numeric wheel adapter.
 */
public class DateNumericAdapter extends NumericWheelAdapter {

    int currentValue;
    int currentItem;

    /**
     * Constructor
     */
    public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
        super(context, minValue, maxValue);
        this.currentValue = current;
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
    }

    @Override
    public View getItem(int index, View view, ViewGroup parent) {
        // Overwritten on every call, so this reflects the last index drawn rather than the
        // selection.
        currentItem = index;
        return super.getItem(index, view, parent);
    }
}

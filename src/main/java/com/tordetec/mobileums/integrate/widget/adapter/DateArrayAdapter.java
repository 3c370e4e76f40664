/*
 * Wraps the string array adapter, keeping the current value passed to the constructor and leaving
 * text view setup and item view creation to ArrayWheelAdapter.
 */
package com.tordetec.mobileums.integrate.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The array wheel adapter that remembers the current item.
 */
public class DateArrayAdapter extends ArrayWheelAdapter<String> {

    int currentValue;
    int currentItem;

    /**
     * Constructor
     */
    public DateArrayAdapter(Context context, String[] items, int current) {
        super(context, items);
        this.currentValue = current;
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
    }

    @Override
    public View getItem(int index, View view, ViewGroup parent) {
        // Overwritten on every call, so this holds whichever index was drawn last, not necessarily
        // the selected one.
        currentItem = index;
        return super.getItem(index, view, parent);
    }
}

/*
 * Collects log entries as a list of Item values appended by addItem, alongside count, offset and
 * total fields that have their own setters. Those three fields are independent of the list's size,
 * and addItem never changes them.
 */
package com.tordetec.libumsc;

import java.util.ArrayList;

/**
 * UMSCLogList is an ArrayList of log items, with count, offset and total fields.
 */
public class UMSCLogList extends ArrayList<UMSCLogList.Item> {

    private static final long serialVersionUID = -3419347489964733654L;

    /**
     * A non-static inner class, so each Item holds a reference to the list that created it and
     * needs an enclosing instance to be constructed.
     */
    public class Item {
        public long time;
        public byte category;
        public byte type;
        public byte filter1;
        public byte filter2;
        public byte[] data;
    }

    private int mCount;

    private int mOffset;

    private int mTotal;

    public UMSCLogList() {
        super();

        mCount = 0;
        mOffset = 0;
        mTotal = 0;
    }

    public void addItem(long time, byte category, byte type, byte filter1, byte filter2,
            byte[] data) {

        Item item = new Item();
        item.time = time;
        item.category = category;
        item.type = type;
        item.filter1 = filter1;
        item.filter2 = filter2;
        // The array is stored by reference, so later changes to the caller's array show through
        // the item.
        item.data = data;

        add(item);
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

}

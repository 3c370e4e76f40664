package com.tordetec.libumsc;

import java.util.ArrayList;

/**
 * UMSCPushConfig is an ArrayList of push event settings read from the device. The native
 * getPushEventConfig fills it through addItem.
 */
public class UMSCPushConfig extends ArrayList<UMSCPushConfig.Item> {

    private static final long serialVersionUID = 2748061950371536112L;

    public static class Item {
        /** Event type as NUL-terminated ASCII. */
        public byte[] key;
        public int enable;
        public int value;
    }

    public UMSCPushConfig() {
        super();
    }

    public void addItem(byte[] key, int enable, int value) {
        Item item = new Item();
        item.key = key;
        item.enable = enable;
        item.value = value;

        add(item);
    }
}

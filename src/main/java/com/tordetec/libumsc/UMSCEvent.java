/*
 * A plain value object with public, mutable fields, carrying one event from UMSCControl.fireEvent
 * to each registered handler.
 */
package com.tordetec.libumsc;

public class UMSCEvent {
    public int id;
    public int channel;
    public int what;
    public int param;
    public Object data;

    public UMSCEvent() {
        this(0, 0, 0, 0, null);
    }

    public UMSCEvent(int id, int channel, int what, int param, Object data) {
        super();
        this.id = id;
        this.channel = channel;
        this.what = what;
        this.param = param;
        this.data = data;
    }
}

package com.tordetec.libumsc;

/**
 * A width and height, filled by the native side through UMSCControl.setSizeFields.
 * Notice: the field names are fixed (the native side sets them by name).
 */
public class UMSCSize {
    public int width;
    public int height;

    public UMSCSize() {
        width = 0;
        height = 0;
    }

    public void set(UMSCSize size) {
        width = size.width;
        height = size.height;
    }

    /** True when either side is 0 or less. */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UMSCSize)) {
            return false;
        }
        UMSCSize size = (UMSCSize) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

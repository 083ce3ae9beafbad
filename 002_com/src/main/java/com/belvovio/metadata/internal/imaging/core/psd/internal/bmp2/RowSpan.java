/*
 * A plain value object for an image span's offset, data size, dimensions, row order and plane
 * count. It offers a copy constructor, field-by-field equality, and cloning through copy.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.convert.CloneableValue;

public class RowSpan extends CloneableValue {

    long offset;
    long dataSize;
    int width;
    int height;
    boolean topDown;
    int planes;

    public RowSpan() {
    }

    public RowSpan(RowSpan rhs) {
        offset = rhs.offset;
        dataSize = rhs.dataSize;
        width = rhs.width;
        height = rhs.height;
        topDown = rhs.topDown;
        planes = rhs.planes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public RowSpan copy() {
        return new RowSpan(this);
    }

    private boolean sameAs(RowSpan rhs) {
        return rhs.offset == offset &&
                rhs.dataSize == dataSize &&
                rhs.width == width &&
                rhs.height == height &&
                rhs.topDown == topDown &&
                rhs.planes == planes;
    }

    @Override
    public boolean equals(Object obj) {
        boolean res;
        if (obj == this) {
            res = true;
        } else if (!(obj instanceof RowSpan)) {
            res = false;
        } else {
            res = sameAs((RowSpan) obj);
        }
        return res;
    }

    @Override
    public int hashCode() {
        // Mixes only offset, dataSize and the topDown bit, truncated to int; objects that are
        // equal in all six fields therefore still hash alike.
        return (int) (offset ^ (topDown ? 1 : 0) ^ dataSize);
    }

    /**
     * Returns a new RowSpan made by the copy constructor; every field is a primitive, so the clone
     * shares no state.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}

/*
 * A window of length items starting at offset in the array from getArray; head keeps the start,
 * tail skips items, and isWhole needs getArray to return an actual array.
 */
package com.belvovio.metadata.internal.segments;

import java.lang.reflect.Array;

public abstract class Segment {
    public final long offset;
    public final long length;

    protected Segment(long offset, long length) {
        this.offset = offset;
        this.length = length;
    }

    public abstract <T> T getArray();

    public abstract Object getSource();

    public final boolean isWhole() {
        return this.offset == 0 && this.length == Array.getLength(getArray());
    }

    public abstract Segment tail(long offset);

    public abstract Segment head(long length);
}

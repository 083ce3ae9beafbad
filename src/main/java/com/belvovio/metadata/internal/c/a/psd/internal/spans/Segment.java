/*
 * Abstract window of start and length over an array, which subclasses supply.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.spans;

import java.lang.reflect.Array;

public abstract class Segment {
    public final long start;
    public final long length;

    protected Segment(long start, long length) {
        this.start = start;
        this.length = length;
    }

    public abstract <T> T getArray();

    public abstract Object getBlock();

    public abstract Segment skip(long bytes);

    public abstract Segment take(long length);

    public final boolean isWhole() {
        // Array.getLength throws IllegalArgumentException if getArray returns a non-array; for
        // block segments this call may load or lock the block.
        return start == 0 && length == Array.getLength(getArray());
    }
}

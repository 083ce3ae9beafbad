/*
 * Holds two segments and an offset, all immutable, with no behaviour of its own.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.spans;

public final class SegmentPair {
    public final Segment first;
    public final Segment second;
    public final long offset;

    public SegmentPair(Segment first, Segment second, long offset) {
        this.first = first;
        this.second = second;
        this.offset = offset;
    }
}

/*
 * Two windows, one for each side of a copy, each covering count items.
 */
package com.belvovio.metadata.internal.segments;

public final class SegmentPair {
    public final Segment first;
    public final Segment second;
    public final long count;

    public SegmentPair(Segment first, Segment second, long count) {
        this.first = first;
        this.second = second;
        this.count = count;
    }
}

/*
 * Segment the factory returns for null targets or negative values; all share one sentinel, so only
 * length decides equality.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

class EmptySegment extends ArraySegment {

    private static final Object sentinel = new Object();

    public EmptySegment(int offset, int length) {
        super(EmptySegment.sentinel, offset, length);
    }
}

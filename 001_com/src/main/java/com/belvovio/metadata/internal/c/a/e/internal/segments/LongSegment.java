/*
 * Segment the factory picks for long[] targets; it adds no behavior.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

class LongSegment extends ObjectSegment {

    public LongSegment(long[] data, int key, int offset) {
        super(data, key, offset);
    }
}

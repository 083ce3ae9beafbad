/*
 * Segment the factory picks for int[] targets; it adds no behavior.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

class IntSegment extends ObjectSegment {

    public IntSegment(int[] data, int key, int offset) {
        super(data, key, offset);
    }
}

/*
 * Segment the factory picks for short[] targets; it adds no behavior.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

class ShortSegment extends ObjectSegment {

    public ShortSegment(short[] data, int key, int offset) {
        super(data, key, offset);
    }
}

/*
 * Segment the factory picks for byte[] targets; it adds no behavior.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

class ByteSegment extends ObjectSegment{

    public ByteSegment(byte[] data, int key, int offset) {
        super(data, key, offset);
    }
}

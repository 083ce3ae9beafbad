/*
 * Chooses the segment subclass for a target by its runtime type.
 */
package com.belvovio.metadata.internal.c.a.e.internal.segments;

class SegmentFactory {

    public static ArraySegment create(Object data, int key, int offset) {
        // Invalid input gives an EmptySegment rather than an exception, with key and offset kept
        // as its offset and length.
        if(data == null || key < 0 || offset < 0) {
            return new EmptySegment(key, offset);
        }
        if(data instanceof byte[]) {
            return new ByteSegment((byte[])data, key, offset);
        }
        if(data instanceof short[]) {
            return new ShortSegment((short[])data, key, offset);
        }
        if(data instanceof int[]) {
            return new IntSegment((int[])data, key, offset);
        }
        if(data instanceof long[]) {
            return new LongSegment((long[])data, key, offset);
        }
        // Other arrays, such as char[] or Object[], and non-array objects all fall through to
        // GenericSegment.
        return new GenericSegment<>(data, key, offset);
    }
}

/*
 * Chooses the segment class from the source's runtime type: byte, short, int and long arrays get
 * their typed segments, and any other object gets a generic one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers2;

class SegmentFactory
{
    public static DataSegment create(final Object source, final int key, final int offset) {
        // A null source or a negative key or offset gets an empty segment instead of reaching the
        // generic constructor checks, which would throw for them.
        if (source == null || key < 0 || offset < 0) {
            return new EmptySegment(key, offset);
        }
        if (source instanceof byte[]) {
            return new ByteSegment((byte[])(byte[])source, key, offset);
        }
        if (source instanceof short[]) {
            return new ShortSegment((short[])(short[])source, key, offset);
        }
        if (source instanceof int[]) {
            return new IntSegment((int[])(int[])source, key, offset);
        }
        if (source instanceof long[]) {
            return new LongSegment((long[])(long[])source, key, offset);
        }
        return new GenericSegment(source, key, offset);
    }
}

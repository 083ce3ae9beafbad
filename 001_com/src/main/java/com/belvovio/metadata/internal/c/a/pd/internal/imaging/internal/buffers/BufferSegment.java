/*
 * Describes one block of array data: the array object, the offset and element count it covers, and
 * its own rectangle. The typed getters are unchecked casts of that same array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

import java.lang.reflect.Array;

public class BufferSegment<T> {
    public final Object array;
    public final long length;
    public final Rectangle2 bounds = new Rectangle2();
    public final long offset;

    public BufferSegment(Object array, Rectangle2 rectangle2) {
        // Covers the whole array from offset 0, with its length read by reflection, so the
        // argument must be a Java array.
        this(array, 0, Array.getLength(array), rectangle2);
    }

    public BufferSegment(Object array, long offset, long length, Rectangle2 rectangle2) {
        this.array = array;
        this.offset = offset;
        this.length = length;
        // Fills the segment's own bounds instance from the given rectangle instead of keeping the
        // caller's reference.
        rectangle2.CloneTo(this.bounds);
    }

    public <TArray> TArray getArray() {
        return (TArray) this.array;
    }

    public byte[] getBytes() {
        return (byte[]) this.array;
    }

    public int[] getInts() {
        return (int[]) this.array;
    }

    public float[] getFloats() {
        return (float[]) this.array;
    }
}

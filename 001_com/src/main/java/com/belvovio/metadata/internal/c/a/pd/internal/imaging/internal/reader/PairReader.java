/*
 * Reads points whose two coordinates are stored as 32-bit floats, singly or as a counted run. The
 * bulk method buffers points in a list and copies each one into an array created through
 * SystemArray.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class PairReader {

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2 readPair(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        // Java evaluates arguments left to right, so the first float read becomes the first
        // coordinate.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2(reader.readSingle(), reader.readSingle());
    }

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2[] readPairs(int count, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        // A negative count throws before any read; zero returns an empty array without touching
        // the stream.
        if (count < 0) {
            throw new IllegalArgumentException("count");
        }
        java.util.List<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2> values = new java.util.ArrayList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2>();
        for (int i = 0; i < count; i++) {
            values.add(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2(reader.readSingle(), reader.readSingle()));
        }
        // The array length equals the list size, so a count of 4 reads 32 bytes and yields four
        // points.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2[] result = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2[]) SystemArray.unboxing(SystemArray.createInstance(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PointF2.class), values.size()));
        // the array comes with pre-created elements; the read values are copied into them
        for (int i = 0; i < result.length; i++) {
            values.get(i).cloneTo(result[i]);
        }
        return result;
    }
}

/*
 * Reads points whose coordinates are stored as two 32-bit integers, singly or as a counted run.
 * The bulk method buffers points in a list and then copies each into an array created through
 * SystemArray.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

public class ShortPairReader {

    public final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2 readShortPair(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        // An instance method, unlike the static bulk reader; each call consumes eight bytes, the
        // first value going to the first coordinate.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2(reader.readInt32(), reader.readInt32());
    }

    public static com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2[] readShortPairs(int count, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        // A negative count throws before reading; zero returns an empty array and leaves the
        // stream untouched.
        if (count < 0) {
            throw new IllegalArgumentException("count");
        }
        java.util.List<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2> values = new java.util.ArrayList<com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2>();
        for (int i = 0; i < count; i++) {
            values.add(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2(reader.readInt32(), reader.readInt32()));
        }
        // The array is sized from the list, so a count of 3 reads 24 bytes and yields three
        // points.
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2[] result = (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2[]) SystemArray.unboxing(SystemArray.createInstance(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper.typeOf(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2.class), values.size()));
        // the array comes with pre-created elements; the read values are copied into them
        for (int i = 0; i < result.length; i++) {
            values.get(i).cloneTo(result[i]);
        }
        return result;
    }
}

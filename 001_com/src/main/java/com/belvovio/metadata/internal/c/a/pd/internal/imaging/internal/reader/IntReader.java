/*
 * Reads a single 32-bit integer, or a counted run of them into a primitive int array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

public class IntReader {

    public static int readInt(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        int result = reader.readInt32();
        return result;
    }

    public static int[] readInts(int count, com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader reader) {
        // A negative count throws before anything is read; a count of 3 consumes twelve bytes and
        // returns three values in stream order.
        if (count < 0) {
            throw new IllegalArgumentException("count");
        }
        java.util.List<Integer> values = new java.util.ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            values.add(reader.readInt32());
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }
}

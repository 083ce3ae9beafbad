/*
 * Validates symbol dimensions: forSize accepts only a square matrix whose side is an odd number
 * from 9 to 49. For any other shape or side it returns null; otherwise the entry stores that side
 * as both size and capacity.
 */
package com.belvovio.metadata.internal.barcode.decode;

public class SizeTableEntry {
    public int size;
    public int capacity;
    private static int[] sizes = {9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35, 37, 39, 41, 43, 45, 47, 49};

    protected SizeTableEntry(int idx) {
        size = sizes[idx];
        capacity = sizes[idx];
    }

    // Only square symbols with one of the listed sizes are supported
    public static SizeTableEntry forSize(int width, int height) {
        if (width != height)
            return null;
        for (int i = 0; i < sizes.length; i++) {
            if (width == sizes[i])
                return new SizeTableEntry(i);
        }
        return null;
    }
}

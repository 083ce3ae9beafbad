/*
 * Static helpers that fill part of a byte, float or char array with one value, and compare two
 * float arrays element by element.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fontcache;

public class ArrayFill
{
    public static void fill(final byte[] array, final int start, final int count, final byte b) {
        // The loop also stops at the array's end, so a count that runs past it is clipped. With
        // length 4, start 2 and count 5, only indices 2 and 3 are written.
        for (int i = start; i < start + count && i < array.length; ++i) {
            array[i] = b;
        }
    }

    public static void fill(final float[] array, final int start, final int count, final float value) {
        for (int i = start; i < start + count && i < array.length; ++i) {
            array[i] = value;
        }
    }

    public static void fill(final char[] array, final int start, final int count, final char c) {
        for (int i = start; i < start + count && i < array.length; ++i) {
            array[i] = c;
        }
    }

    public static boolean arraysEqual(final float[] array, final float[] array2) {
        if (array == array2) {
            return true;
        }
        if (array == null || array2 == null) {
            return false;
        }
        if (array.length != array2.length) {
            return false;
        }
        for (int i = 0; i < array.length; ++i) {
            // Uses float !=, so a NaN element makes two distinct arrays unequal even when both
            // hold NaN there. 0.0f and -0.0f count as equal.
            if (array[i] != array2[i]) {
                return false;
            }
        }
        return true;
    }
}

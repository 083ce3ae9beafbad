/*
 * Static array utilities: allocate an int array, zero a slice of a byte, int or long array after
 * argument checks, and copy slices through System.arraycopy. The three clearRange overloads share
 * the same validation and loop, so a change to one usually belongs in all three.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4;

public class ArrayHelper {

    public static int[] createIntArray(int size) {
        return new int[size];
    }

    /**
     * Rejects a null array, then a negative length, then a slice that runs past the end. The bound
     * is tested as index > array.length - length, so no index + length sum is formed before the
     * check. Example: with array length 10, index 8 and length 3, 8 > 7 and it throws; index 10
     * with length 0 passes and clears nothing.
     */
    public static void clearRange(byte[] array, int index, int length) {
        if (array == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException(
                    "array");
        }

        if (length < 0) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException(
                    "Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException(
                    "index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    public static void clearRange(int[] array, int index, int length) {
        if (array == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException(
                    "array");
        }

        if (length < 0) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException(
                    "Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException(
                    "index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    public static void clearRange(long[] array, int index, int length) {
        if (array == null) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException(
                    "array");
        }

        if (length < 0) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException(
                    "Non-negative number required.");
        }

        if (index > array.length - length) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException(
                    "index + length > size");
        }

        for (int i = index; i < index + length; i++) {
            array[i] = 0;
        }
    }

    public static void copyBytes(byte[] srcData, int srcOffset, byte[] dstData, int dstOffset, int count) {
        System.arraycopy(srcData, srcOffset, dstData, dstOffset, count);
    }

    /**
     * Offsets and count are divided by 4 before copying, so callers pass byte quantities and whole
     * int elements are moved, with integer division dropping any remainder. Example: srcOffset 8,
     * dstOffset 4 and count 16 copy 4 ints from element 2 into element 1; a count of 6 copies just
     * 1.
     */
    public static void copyInts(int[] src, int srcOffset, int[] dst, int dstOffset, int count) {
        System.arraycopy(src, srcOffset / 4, dst, dstOffset / 4, count / 4);
    }
}

/*
 * Static helpers for arrays: in-place reversal of a byte array, sorting of parallel key and value
 * arrays by key, and shared zero-length arrays that callers can return instead of allocating an
 * empty one.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arrays;

import java.util.Arrays;
import java.util.Comparator;

public final class ArrayUtils {

    /**
     * Swaps bytes from both ends toward the middle. For odd lengths the middle byte stays put, and
     * arrays of length 0 or 1 are left unchanged.
     */
    public static void reverse(byte[] array) {
        int temp;
        for (int i = 0; i < array.length / 2; i++) {
            temp = array[i];
            array[i] = array[array.length - 1 - i];
            array[array.length - 1 - i] = (byte) temp;
        }
    }

    private static class IntPair {
        int key;
        int value;

        IntPair(int key, int value) {
            this.key = key;
            this.value = value;
        }
    };

    /**
     * Keys and values are paired so that each value moves with its key, then copied back in sorted
     * order into the same arrays. Arrays.sort on objects is stable, so equal keys keep their
     * original order: keys {3, 1, 3} with values {10, 20, 30} become {1, 3, 3} and {20, 10, 30}.
     */
    public static void sortByKeys(int[] keys, int[] values) {
        // A null array or a length mismatch throws before either array is modified.
        if (keys == null || values == null || keys.length != values.length) {
            throw new ArrayIndexOutOfBoundsException("Keys and values must have the same length!");
        }

        IntPair[] pairs = new IntPair[keys.length];
        for (int i = 0; i < keys.length; i++) {
            pairs[i] = new IntPair(keys[i], values[i]);
        }
        Arrays.sort(pairs, new Comparator() {
            public int compareKeys(IntPair pair1, IntPair pair2) {
                return pair1.key - pair2.key;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareKeys((IntPair) o1, (IntPair) o2);
            }
        });
        for (int i = 0; i < pairs.length; i++) {
            keys[i] = pairs[i].key;
            values[i] = pairs[i].value;
        }
    }

    /**
     * These zero-length arrays have no elements to change, so one instance of each can be handed
     * to any number of callers.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final short[] EMPTY_SHORTS = new short[0];
    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];
    public static final float[] EMPTY_FLOATS = new float[0];
    public static final double[] EMPTY_DOUBLES = new double[0];
    public static final boolean[] EMPTY_BOOLEANS = new boolean[0];
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
}

/*
 * Static array utilities: shared empty arrays, in-place byte reversal, unboxing of a Float array,
 * and a sort that reorders two parallel int arrays by the first.
 */
package com.belvovio.metadata.internal.arrays3;

import java.util.Arrays;
import java.util.Comparator;

public final class ArrayHelper {

    /**
     * A zero length byte array.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * A zero length short array.
     */
    public static final short[] EMPTY_SHORTS = new short[0];
    /**
     * A zero length int array.
     */
    public static final int[] EMPTY_INTS = new int[0];
    /**
     * A zero length long array.
     */
    public static final long[] EMPTY_LONGS = new long[0];
    /**
     * A zero length float array.
     */
    public static final float[] EMPTY_FLOATS = new float[0];
    /**
     * A zero length double array.
     */
    public static final double[] EMPTY_DOUBLES = new double[0];
    /**
     * A zero length String array.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Swaps each element of the first half with its mirror; an odd length keeps its middle element
     * in place, e.g. length 5 swaps 0 with 4 and 1 with 3 and leaves 2.
     */
    public static void reverse(byte[] arr) {
        for (int i = 0, length = arr.length / 2; i < length; i++) {
            byte elem = arr[i];
            arr[i] = arr[arr.length - 1 - i];
            arr[arr.length - 1 - i] = elem;
        }
    }

    public static float[] unboxFloats(Float[] floats) {
        float[] result = new float[floats.length];
        for (int i = 0; i < floats.length; i++) {
            // A null element makes this unboxing assignment throw NullPointerException.
            result[i] = floats[i];
        }
        return result;
    }

    /**
     * Sorts keys ascending and moves each value along with its key, by pairing them, sorting the
     * pairs and copying back. Arrays.sort on objects is stable, so equal keys keep their values in
     * original order. Example: keys {3,1,2} with values {30,10,20} become {1,2,3} and {10,20,30}.
     */
    public static void sortByKeys(int[] keys, int[] values) {
        // Null or mismatched arrays are rejected before either array is changed.
        if (keys == null || values == null || keys.length != values.length) {
            throw new ArrayIndexOutOfBoundsException("Keys and values must have the same length!");
        }

        IntPair[] pairs = new IntPair[keys.length];
        for (int i = 0; i < keys.length; i++) {
            pairs[i] = new IntPair(keys[i], values[i]);
        }
        Arrays.sort(pairs, new Comparator<IntPair>() {
            @Override
            public int compare(IntPair o1, IntPair o2) {
                return Integer.compare(o1.key, o2.key);
            }
        });
        for (int i = 0; i < pairs.length; i++) {
            keys[i] = pairs[i].key;
            values[i] = pairs[i].value;
        }
    }

    private static class IntPair {
        int key;
        int value;

        IntPair(int key, int value) {
            this.key = key;
            this.value = value;
        }
    }
}

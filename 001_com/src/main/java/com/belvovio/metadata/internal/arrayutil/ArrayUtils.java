package com.belvovio.metadata.internal.arrayutil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Array helper methods.
 */
public final class ArrayUtils {

    /**
     * Returns {@code true} if two bytes arrays contain the same byte values otherwise {@code false}.
     *
     * @param arr1 The array 1.
     * @param arr2 The array 2.
     * @return {@code true} if two bytes arrays contain the same byte values otherwise {@code false}.
     */
    public static boolean bytesEqual(byte[] arr1, byte[] arr2) {
        if (arr1 == arr2) {
            return true;
        }
        // A null array is treated as length 0, so null equals an empty array but never a non-empty
        // one.
        int arr1Length = (arr1 == null) ? 0 : arr1.length;
        int arr2Length = (arr2 == null) ? 0 : arr2.length;
        if (arr1Length == arr2Length) {
            if (arr1Length == 0) {
                return true;
            }
            // Null and zero-length arrays count as equal, so only arrays of the same non-zero
            // length reach this loop and index both safely.
            for (int i = 0; i < arr1.length; i++) {
                if (arr1[i] != arr2[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns {@code true} if two longs arrays contain the same long values otherwise {@code false}.
     *
     * @param arr1 The array 1.
     * @param arr2 The array 2.
     * @return {@code true} if two longs arrays contain the same long values otherwise {@code false}.
     */
    public static boolean longsEqual(long[] arr1, long[] arr2) {
        if (arr1 == arr2) {
            return true;
        }
        int arr1Length = (arr1 == null) ? 0 : arr1.length;
        int arr2Length = (arr2 == null) ? 0 : arr2.length;
        if (arr1Length == arr2Length) {
            if (arr1Length == 0) {
                return true;
            }
            for (int i = 0; i < arr1.length; i++) {
                if (arr1[i] != arr2[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns {@code true} if two ints arrays contain the same int values otherwise {@code false}.
     *
     * @param arr1 The array 1.
     * @param arr2 The array 2.
     * @return {@code true} if two ints arrays contain the same int values otherwise {@code false}.
     */
    public static boolean intsEqual(int[] arr1, int[] arr2) {
        if (arr1 == arr2) {
            return true;
        }
        int arr1Length = (arr1 == null) ? 0 : arr1.length;
        int arr2Length = (arr2 == null) ? 0 : arr2.length;
        if (arr1Length == arr2Length) {
            if (arr1Length == 0) {
                return true;
            }
            for (int i = 0; i < arr1.length; i++) {
                if (arr1[i] != arr2[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns {@code true} if two float arrays contain the same float values otherwise {@code false}.
     *
     * @param arr1 The array 1.
     * @param arr2 The array 2.
     * @return {@code true} if two float arrays contain the same float values otherwise {@code false}.
     */
    public static boolean floatsEqual(float[] arr1, float[] arr2) {
        if (arr1 == arr2) {
            return true;
        }
        int arr1Length = (arr1 == null) ? 0 : arr1.length;
        int arr2Length = (arr2 == null) ? 0 : arr2.length;
        if (arr1Length == arr2Length) {
            if (arr1Length == 0) {
                return true;
            }
            for (int i = 0; i < arr1.length; i++) {
                // Compares raw bit patterns, so NaN equals NaN while 0.0f and -0.0f are unequal,
                // unlike the == operator.
                if (Float.floatToIntBits(arr1[i]) != Float.floatToIntBits(arr2[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns {@code true} if two vectors contain the same vector values otherwise {@code false}.
     *
     * @param arr1 The array 1.
     * @param arr2 The array 2.
     * @return {@code true} if two vectors contain the same vector values otherwise {@code false}.
     */
    public static boolean vectorsEqual(com.belvovio.metadata.internal.core.api.imaging.internal.collections.FloatVector arr1, com.belvovio.metadata.internal.core.api.imaging.internal.collections.FloatVector arr2) {
        if (arr1 == arr2) {
            return true;
        }
        int arr1Length = (arr1 == null) ? 0 : arr1.size();
        int arr2Length = (arr2 == null) ? 0 : arr2.size();
        if (arr1Length == arr2Length) {
            if (arr1Length == 0) {
                return true;
            }
            for (int i = 0; i < arr1Length; i++) {
                // Same bit-pattern rule as floatsEqual: NaN matches NaN, and positive and negative
                // zero differ.
                if (Float.floatToIntBits(arr1.get(i)) != Float.floatToIntBits(arr2.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Determines whether two lists contain equal elements in the same order.
     *
     * @param lst The list 1.
     * @param t   The list 2.
     * @return {@code true} if both lists are equal; otherwise, {@code false}.
     */
    public static <T> boolean listsEqual(List<T> lst, List<T> t) {
        if (lst == t) {
            return true;
        }
        // Unlike the primitive variants, a null list is never equal to an empty list.
        if (lst == null || t == null) {
            return false;
        }
        if (lst.size() != t.size()) {
            return false;
        }
        // Elements are compared through the default comparer, not with ==, so equal but distinct
        // element objects match.
        com.belvovio.metadata.internal.core.api.imaging.internal.comparison.EqualityComparer eqc = com.belvovio.metadata.internal.core.api.imaging.internal.comparison.EqualityComparer.getDefault();
        for (int i = 0; i < lst.size(); i++) {
            if (!eqc.equals(lst.get(i), t.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines whether two iterables contain equal elements in the same order.
     *
     * @param en The iterable 1.
     * @param t  The iterable 2.
     * @return {@code true} if both iterables are equal; otherwise, {@code false}.
     */
    public static <T> boolean iterablesEqual(Iterable<T> en, Iterable<T> t) {
        if (en == t) {
            return true;
        }
        if (en == null || t == null) {
            return false;
        }
        com.belvovio.metadata.internal.core.api.imaging.internal.comparison.EqualityComparer eqc = com.belvovio.metadata.internal.core.api.imaging.internal.comparison.EqualityComparer.getDefault();
        Iterator<T> tEnum = t.iterator();
        for (T e : en) {
            // The second iterable ran out first, so it is shorter.
            if (!tEnum.hasNext()) {
                return false;
            }
            if (!eqc.equals(e, tEnum.next())) {
                return false;
            }
        }
        // Leftover elements in the second iterable mean it is longer than the first.
        return !tEnum.hasNext();
    }

    /**
     * Clones specified bytes array.
     *
     * @param arr The array.
     * @return Cloned array.
     */
    public static byte[] cloneBytes(byte[] arr) {
        // Null input gives null output rather than an empty array.
        return (arr != null) ? arr.clone() : null;
    }

    /**
     * Copies specified short array.
     *
     * @param source Source array.
     * @return Shorts array copy.
     */
    public static short[] copyShorts(short[] source) {
        short[] target = null;

        if (source != null) {
            target = new short[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }

    /**
     * Copies specified int array.
     *
     * @param source Source array.
     * @return Ints array copy.
     */
    public static int[] copyInts(int[] source) {
        int[] target = null;

        if (source != null) {
            target = new int[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }

    /**
     * Copies specified intTable array.
     *
     * @param intTable Source array.
     * @return Ints array copy.
     */
    public static int[] copyIntArray(int[] intTable) {
        int[] copyIntTable = null;

        if (intTable != null) {
            copyIntTable = new int[intTable.length];
            System.arraycopy(intTable, 0, copyIntTable, 0, intTable.length);
        }

        return copyIntTable;
    }

    /**
     * Copies specified long array.
     *
     * @param source Source array.
     * @return Longs array copy.
     */
    public static long[] copyLongs(long[] source) {
        long[] target = null;

        if (source != null) {
            target = new long[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }

    /**
     * Copies specified byte array.
     *
     * @param source Source array.
     * @return Bytes array copy.
     */
    public static byte[] copyBytes(byte[] source) {
        byte[] target = null;

        if (source != null) {
            target = new byte[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }

    /**
     * Copies specified float array.
     *
     * @param source Source array.
     * @return Floats array copy.
     */
    public static float[] copyFloats(float[] source) {
        float[] target = null;

        if (source != null) {
            target = new float[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }

    /**
     * Copies specified double array.
     *
     * @param source Source array.
     * @return Doubles array copy.
     */
    public static double[] copyDoubles(double[] source) {
        double[] target = null;

        if (source != null) {
            target = new double[source.length];
            System.arraycopy(source, 0, target, 0, source.length);
        }

        return target;
    }

    /**
     * Slices specified array.
     *
     * @param arr    Array to slice.
     * @param offset Offset to first element.
     * @param count  Elements count.
     * @return Sliced array.
     */
    public static byte[] slice(byte[] arr, int offset, int count) {
        // The end index is offset + count, so offset 2 and count 3 copy indices 2 to 4; an end
        // past the array pads the result with zeros.
        return Arrays.copyOfRange(arr, offset, offset + count);
    }

    public static boolean regionEquals(byte[] arr, int firstOffset, int secondOffset, int count) {
        if (arr == null) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException2("array");
        }
        // Both offsets must lie in [0, arr.length), so an empty array always throws here.
        if (!(firstOffset < arr.length && firstOffset >= 0)) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2("firstOffset has wrong value.");
        }
        if (!(secondOffset < arr.length && secondOffset >= 0)) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2("secondOffset has wrong value.");
        }
        // The count must be positive and each region must end within the array; for example,
        // length 10 with offset 7 allows at most count 3.
        boolean countCheck = count > 0 && firstOffset + count <= arr.length && secondOffset + count <= arr.length;
        if (!countCheck) {
            throw new com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2("count has wrong value.");
        }

        // Identical offsets compare a region with itself, so the loop is skipped.
        if (firstOffset == secondOffset) {
            return true;
        } else {
            for (int i = 0; i < count; i++) {
                if (arr[firstOffset + i] != arr[secondOffset + i]) {
                    return false;
                }
            }
        }
        return true;
    }
}

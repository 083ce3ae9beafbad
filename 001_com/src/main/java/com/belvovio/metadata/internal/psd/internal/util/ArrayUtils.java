/*
 * Array helpers for linear forward and backward search, binary search over a sorted range,
 * in-place reversal, zeroing a range, validating an offset and length against a byte array,
 * querying the rank and bounds of nested arrays through reflection, and creating arrays pre-filled
 * with instances. Methods share no state. Bad arguments raise the package's own exception types.
 * The public binarySearch validates the range and the value, then hands off to the package-private
 * overload, which supplies DefaultComparers.defaultComparer when no comparator is given.
 */
package com.belvovio.metadata.internal.psd.internal.util;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidParameterException2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.InvalidStateException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.PsdNullException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.UnsupportedRankException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.comparers.DefaultComparers;
import com.belvovio.metadata.internal.core.imaging.psd.internal.types.DefaultInstance;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

public final class ArrayUtils {


    /**
     * Scans forward over the half-open range [startIndex, startIndex + count) and returns the
     * first matching index, or -1 when nothing matches.
     */
    public static int indexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");

        // startIndex may equal array.length, which allows an empty range at the very end.
        if (startIndex < 0 || startIndex > array.length)
            throw new ArgumentException2("startIndex");

        if (count < 0 || startIndex + count > array.length)
            throw new ArgumentException2("count");

        int endIndex = startIndex + count;

        // A null value is matched by identity. Otherwise value.equals(element) decides, so the
        // searched value's own equals is used, never the element's. Example: {a, b, a}, value a,
        // startIndex 1, count 2 checks indexes 1 and 2 and returns 2.
        if (value == null) {
            for (int index = startIndex; index < endIndex; index++) {
                if (array[index] == null) {
                    return index;
                }
            }
        } else {
            for (int index = startIndex; index < endIndex; index++) {
                if (value.equals(array[index])) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Scans backward from startIndex over count elements, so it checks indexes startIndex - count
     * + 1 through startIndex. Example: length 5, startIndex 4, count 3 checks 4, 3 and 2. With
     * count 0 the loop does not run and the result is -1. Equality is decided by
     * ObjectComparer.equals.
     */
    public static int lastIndexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");

        // An empty array returns -1 before the argument checks, so startIndex and count are not
        // validated in that case.
        if (array.length == 0)
            return -1;

        if (startIndex < 0 || startIndex >= array.length)
            throw new ArgumentException2("startIndex");

        if (count < 0 || count > (startIndex + 1))
            throw new ArgumentException2("count");

        int endIndex = startIndex - count + 1;

        for (int index = startIndex; index >= endIndex; index--) {
            if (ObjectComparer.equals(value, array[index])) {
                return index;
            }
        }

        return -1;
    }


    public static void reverse(Object[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Swaps elements pairwise from both ends of [startIndex, startIndex + count) toward the
     * middle. Example: [0,1,2,3,4,5] with startIndex 1 and count 4 becomes [0,4,3,2,1,5].
     */
    public static void reverse(Object[] array, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (startIndex < 0 || count < 0) {
            throw new ArgumentException2(startIndex < 0 ? "index" : "length");
        }
        // Written as a subtraction so that startIndex + count cannot overflow int when the bound
        // is checked.
        if (array.length - startIndex < count) {
            throw new ArgumentException2("length");
        }

        // The loop stops when the two cursors meet, so with an odd count the middle element stays
        // where it is.
        for (int index = startIndex, end = startIndex + count - 1; index < end; index++, end--) {
            Object temp = array[index];
            array[index] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(byte[] array) {
        reverse(array, 0, array.length);
    }

    public static void reverse(byte[] array, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (startIndex < 0 || count < 0) {
            throw new ArgumentException2(startIndex < 0 ? "index" : "length");
        }
        if (array.length - startIndex < count) {
            throw new ArgumentException2("length");
        }

        for (int index = startIndex, end = startIndex + count - 1; index < end; index++, end--) {
            byte temp = array[index];
            array[index] = array[end];
            array[end] = temp;
        }
    }

    /**
     * Zero-fills [startIndex, startIndex + count). Arrays.fill itself rejects a negative count or
     * a range beyond the array, so these overloads add no checks of their own.
     */
    public static void clear(byte[] array, int startIndex, int count) {
        Arrays.fill(array, startIndex, startIndex + count, (byte) 0);
    }

    public static void clear(char[] array, int startIndex, int count) {
        Arrays.fill(array, startIndex, startIndex + count, (char) 0);
    }

    public static void clear(long[] array, int startIndex, int count) {
        Arrays.fill(array, startIndex, startIndex + count, 0L);
    }

    public static void clear(Object[] array, int startIndex, int count) {
        Arrays.fill(array, startIndex, startIndex + count, null);
    }

    /**
     * Checks run in order: null, negative length, negative offset, then the combined end.
     */
    public static void validateRange(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }
        if (length < 0) {
            throw new ArgumentException2("length");
        }
        if (offset < 0) {
            throw new ArgumentException2("offset");
        }
        // Compares against bytes.length - length, which avoids overflowing offset + length.
        // Example: 10 bytes, offset 8, length 3 gives 8 > 7, so it throws.
        if (offset > bytes.length - length) {
            throw new ArgumentException2("offset + length");
        }
    }

    /**
     * Counts nesting levels of the runtime class. For example, int[][] gives 2 and a non-array
     * gives 0. An Object[] whose elements happen to be arrays still counts as rank 1.
     */
    public static int getRank(Object array) {
        int rank = 0;
        for (Class type = array.getClass(); type.isArray(); type = type.getComponentType()) {
            rank++;
        }
        return rank;
    }

    public static int getLowerBound(Object array, int dimension) {
        if (array == null) {
            throw new InvalidStateException();
        }
        if (dimension < 0 || (getRank(array) - 1) < dimension) {
            throw new InvalidParameterException2("invalid dimension");
        }

        // Java arrays are always zero-based
        return 0;
    }

    /**
     * Finds the size of a level by descending through element 0 of each outer level. For jagged
     * arrays only the first sub-array is measured. Example: new int[3][5] with dimension 1 reaches
     * int[5] and returns 4.
     */
    public static int getUpperBound(Object array, int dimension) {
        if (array == null) throw new InvalidStateException("array is null");
        if (dimension < 0 || (getRank(array) - 1) < dimension) {
            throw new InvalidParameterException2("invalid dimension");
        }


        Object sample = array;
        for (int i = 0; i < dimension; i++) {
            sample = Array.get(sample, 0);
            // A null first element at any outer level yields -1, which getLength turns into 0.
            if (sample == null) return -1;
        }

        return Array.getLength(sample) - 1;
    }

    public static int getLength(Object array, int dimension) {
        if (array == null) throw new InvalidStateException("array is null");


        return getUpperBound(array, dimension) + 1;
    }

    /**
     * Slots are filled only when type is assignable to DefaultInstance, each with its own object
     * from the public no-arg constructor. Otherwise slots stay null. Any reflective failure is
     * wrapped in a RuntimeException.
     */
    public static <T> T[] createArray(Class<T> type, int length) {
        boolean attachInstances = DefaultInstance.class.isAssignableFrom(type);
        T[] arr = (T[]) Array.newInstance(type, length);

        if (attachInstances) {
            try {
                Constructor<T> constructor = type.getConstructor();
                for (int i = 0; i < arr.length; i++) {
                    arr[i] = constructor.newInstance();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return arr;
    }

    /**
     * Expects the range to be sorted ascending under the default comparer. Validates rank, index,
     * length and the range end, then searches. The value must be null or Comparable.
     */
    public static int binarySearch(Object[] array, int index, int length, Object value) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (getRank(array) > 1)
            throw new UnsupportedRankException("Only single dimension arrays are supported.");

        if (index < getLowerBound(array, 0))
            throw new ArgumentException2("index", "index is less than the lower bound of array.");

        if (length < 0)
            throw new ArgumentException2("length", "Value has to be >= 0.");

        // Because the lower bound is 0 and getLength(array, 0) equals array.length, this rejects
        // any range running past the end.
        if (index > getLowerBound(array, 0) + getLength(array, 0) - length)
            throw new InvalidParameterException2("index and length do not specify a valid range in array.");

        if (array.length == 0)
            return -1;

        if (value != null && !(value instanceof Comparable))
            throw new InvalidParameterException2("value does not support IComparable");

        return binarySearch(array, index, length, value, null);
    }

    /**
     * Example: [1,3,5] searching 4 goes i=1 (3 < 4, lo=2), then i=2 (5 > 4, hi=1), and stops with
     * lo=2. That returns ~2 = -3, and the caller recovers 2 with ~result.
     */
    static int binarySearch(Object[] array, int index, int length, Object value, Comparator comparer) {
        if (comparer == null)
            comparer = DefaultComparers.defaultComparer;

        int lo = index;
        int hi = index + length - 1;
        int i = 0;

        while (lo <= hi) {
            // Computes the midpoint from lo plus half the gap, so large lo + hi cannot overflow.
            i = lo + ((hi - lo) >> 1);

            int c;
            try {
                // The comparator sees the element first. A positive result means the element is
                // larger, so the search continues in the lower half. Any exception it throws is
                // rethrown as PsdNullException.
                c = comparer.compare(array[i], value);
            } catch (Exception e) {
                throw new PsdNullException("value is not of the same type", e);
            }

            if (c == 0)
                return i;
            if (c > 0)
                hi = i - 1;
            else
                lo = i + 1;
        }

        // Not found: bitwise complement of the insertion point
        return ~lo;
    }
}

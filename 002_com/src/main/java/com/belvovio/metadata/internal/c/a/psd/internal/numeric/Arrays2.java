/*
 * Static array helpers: forward, backward and binary search over Object arrays, in-place reversal
 * and zero-filling of ranges, byte-range checks, and reflective rank and per-dimension bound
 * queries. Range-checking methods reject null, negative and too-long arguments before touching
 * elements, throwing ArgumentNullException or an ArgumentException named after the bad argument.
 * binarySearch builds on the bound helpers: getLength derives from getUpperBound, and
 * getLowerBound reports 0 once the dimension is valid. No state is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.values.CloneableValue;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

public final class Arrays2 {
    /**
     * Scans count elements forward from startIndex and returns the first match or -1; a null value
     * matches null slots, otherwise value.equals decides. startIndex may equal array.length only
     * with count 0, which returns -1; length 5, startIndex 3, count 3 gives endIndex 6 and throws
     * for count.
     */
    public static int indexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (startIndex >= 0 && startIndex <= array.length) {
            int endIndex = startIndex + count;
            if (count >= 0 && endIndex <= array.length) {
                int index;
                if (value == null) {
                    for (index = startIndex; index < endIndex; index++) {
                        if (array[index] == null) {
                            return index;
                        }
                    }
                } else {
                    for (index = startIndex; index < endIndex; index++) {
                        if (value.equals(array[index])) {
                            return index;
                        }
                    }
                }

                return -1;
            } else {
                throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("count");
            }
        } else {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("startIndex");
        }
    }

    /**
     * Searches backward over the window startIndex-count+1 through startIndex, with
     * ObjectUtils.areEqual deciding a match. count is capped at startIndex+1 so the window never
     * goes below 0: startIndex 4, count 3 checks 4, 3, 2. An empty array returns -1 before the
     * indices are checked.
     */
    public static int lastIndexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.length == 0) {
            return -1;
        } else if (startIndex >= 0 && startIndex < array.length) {
            if (count >= 0 && count <= (startIndex + 1)) {

                for (int i = startIndex, j = startIndex - count + 1; i >= j; i--) {
                    if (ObjectUtils.areEqual(value, array[i])) {
                        return i;
                    }
                }

                return -1;
            } else {
                throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("count");
            }
        } else {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("startIndex");
        }
    }

    public static void reverse(Object[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Swaps pairs from both ends toward the centre, leaving the middle of an odd-length range in
     * place: index 1, length 4 over [a,b,c,d,e] gives [a,e,d,c,b]. The bound is tested as
     * array.length - index < length so index + length cannot overflow.
     */
    public static void reverse(Object[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index >= 0 && length >= 0) {
            if (array.length - index < length) {
                throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("length");
            } else {

                for (int i = index, j = index + length - 1; i < j; i++, j--) {
                    Object temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }

            }
        } else {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException(index < 0 ? "index" : "length");
        }
    }

    public static void reverse(byte[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Same pair-swapping and argument checks as the Object overload, on bytes.
     */
    public static void reverse(byte[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index >= 0 && length >= 0) {
            if (array.length - index < length) {
                throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("length");
            } else {

                for (int i = index, j = index + length - 1; i < j; i++, j--) {
                    byte temp = array[i];
                    array[i] = array[j];
                    array[j] = temp;
                }

            }
        } else {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException(index < 0 ? "index" : "length");
        }
    }

    /**
     * These clear overloads leave range checking to Arrays.fill, which throws
     * IllegalArgumentException for a negative length and ArrayIndexOutOfBoundsException when the
     * range leaves the array.
     */
    public static void clear(byte[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (byte) 0);
    }

    public static void clear(char[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (char) 0);
    }

    public static void clear(long[] array, int index, int length) {
        Arrays.fill(array, index, index + length, (long) 0);
    }

    public static void clear(Object[] array, int index, int length) {
        Arrays.fill(array, index, index + length, null);
    }

    /**
     * The last test compares offset with bytes.length - length instead of adding, so large values
     * cannot wrap: 8 bytes, offset 0, length 10 gives 0 > -2 and throws.
     */
    public static void validateRange(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        }

        if (length < 0) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("length");
        }

        if (offset < 0) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("offset");
        }

        if (offset > bytes.length - length) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("offset + length");
        }
    }

    /**
     * Counts array levels of the runtime class, so int[][] gives 2 and a non-array gives 0; an
     * Object[] holding arrays still counts 1.
     */
    public static int getRank(Object array) {
        int res = 0;
        for (Class<?> c = array.getClass(); c.isArray(); c = c.getComponentType()) {
            res++;
        }
        return res;
    }

    /**
     * Only checks that dimension lies in 0..rank-1; Java arrays always start at 0.
     */
    public static int getLowerBound(Object array, int dimension) {
        if (array == null) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidDataException();
        }
        if (dimension < 0 || (getRank(array) - 1 < dimension)) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidValueException("invalid dimension");
        }
        return 0;
    }

    /**
     * Descends dimension times through element 0, then returns that array's length minus 1: new
     * int[3][5] with dimension 1 reaches an int[5] and returns 4. A jagged array reports its first
     * row only, and a null met on the way yields -1.
     */
    public static int getUpperBound(Object array, int dimension) {
        if (array == null) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidDataException("array is null");
        }
        if (dimension < 0 || (getRank(array) - 1 < dimension)) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidValueException("invalid dimension");
        }
        Object arr = array;
        for (int i = 0; i < dimension; i++) {
            arr = Array.get(arr, 0);
            if (arr == null) {
                return -1;
            }
        }
        return Array.getLength(arr) - 1;
    }

    public static int getLength(Object array, int dimension) {
        if (array == null) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidDataException("array is null");
        }
        return getUpperBound(array, dimension) + 1;
    }

    /**
     * For CloneableValue types each slot gets a fresh instance from the public no-argument
     * constructor, so callers receive usable values instead of nulls; any reflection failure is
     * rethrown wrapped in RuntimeException.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] newArray(Class<T> cls, int length) {
        if (CloneableValue.class.isAssignableFrom(cls))
        {
            T[] res = (T[]) Array.newInstance(cls, length);
            try
            {
                Constructor<?> c = cls.getConstructor();
                for (int i = 0; i < res.length; i++)
                {
                    res[i] = (T) c.newInstance();
                }
                return res;
            }
            catch (Exception ex)
            {
                throw new RuntimeException(ex);
            }
        }
        return (T[]) Array.newInstance(cls, length);
    }

    /**
     * With lower bound 0 and getLength(array, 0) equal to array.length, the range check reduces to
     * index + length <= array.length. An empty array returns -1 before value is inspected.
     */
    public static int binarySearch(Object[] array, int index, int length,
                                   Object value) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // If no exception was thrown, array has at least one dimension
        if (getRank(array) > 1) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.RankException(
                    "Only single dimension arrays are supported.");
        }

        if (index < getLowerBound(array, 0)) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("index",
                    "index is less than the lower bound of array.");
        }

        if (length < 0) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException("length",
                    "Value has to be >= 0.");
        }

        if (index > getLowerBound(array, 0) + getLength(array, 0) - length) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidValueException(
                    "index and length do not specify a valid range in array."
            );
        }

        // Nothing to search in an empty array
        if (array.length == 0) {
            return -1;
        }

        if ((value != null) && (!(value instanceof Comparable))) {
            throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidValueException("value does not support IComparable");
        }

        // binary search
        return binarySearchWithComparer(array, index, length, value, null);
    }

    /**
     * Halving search over sortedArrayIndex..sortedArrayIndex+length-1, which must already be
     * sorted under comparer; a miss returns ~lowerBound, the complement of the insertion point.
     * For [1,3,5] and 4: mid 1 holds 3 < 4 so lowerBound becomes 2; mid 2 holds 5 > 4 so
     * upperBound becomes 1; the loop ends and ~2 = -3 says 4 belongs at index 2.
     */
    static int binarySearchWithComparer(Object[] sortedArray,
                                        int sortedArrayIndex, int length, Object value, Comparator comparer) {
        if (comparer == null) {
            comparer = com.belvovio.metadata.internal.imaging.engine.psd.internal.comparison.Comparers.defaultComparer;
        }

        int lowerBound = sortedArrayIndex;
        int upperBound = (sortedArrayIndex + length) - 1;
        int index = 0;

        while (lowerBound <= upperBound) {
            // Midpoint computed this way so that the sum of the bounds cannot overflow an int
            int offset = (upperBound - lowerBound) / 2;
            index = lowerBound + offset;

            Object arrayValue = sortedArray[index];
            int compareResult;
            try {
                compareResult = comparer.compare(arrayValue, value);
            } catch (Exception ex) {
                throw new com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException3("value is not of the same type", ex);
            }
            if (compareResult == 0) {
                return index;
            }
            if (compareResult > 0) { // array[index] > value
                upperBound = index - 1;
            } else // array[index] < value
            {
                lowerBound = index + 1;
            }
        }
        return ~lowerBound;
    }
}

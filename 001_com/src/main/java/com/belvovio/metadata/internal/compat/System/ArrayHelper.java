/*
 * Static helpers that mirror array operations: bounds-checked linear searches, in-place reversal,
 * range clearing and range validation, rank and bound queries through reflection, typed array
 * creation and binary search. Public methods validate their arguments first, throwing
 * ArgumentNullException or ArgumentOutOfRangeException, and then run plain index loops. The public
 * binarySearch only validates and then delegates to the package-private overload, which runs the
 * loop and uses Comparer.DEFAULT when given no comparator. The bound queries build on getRank, and
 * no state is kept between calls.
 */
package com.belvovio.metadata.internal.compat.System;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Collections.Comparer;
import com.belvovio.metadata.internal.compat.dotnet.ms.lang.Struct;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

@Deprecated
public final class ArrayHelper
{
    /// <summary>
    /// Searches for the specified object and returns the index of its first occurrence in a one-dimensional array.
    /// Port of Array.IndexOf method.
    /// </summary>
    /// <param name="array">The one-dimensional Array to search.</param>
    /// <param name="value">The object to locate in array.</param>
    /// <param name="startIndex">The starting index of the search. 0 (zero) is valid in an empty array.</param>
    /// <param name="count"> The number of elements to search.</param>
    /// <returns>The index of the first occurrence of value in array, if found; otherwise, –1.</returns>
    public static int indexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        // startIndex may equal array.length, so an empty range at the end passes this check and
        // returns -1. That includes startIndex 0 in an empty array.
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        // endIndex is exclusive. With array length 5, startIndex 2 and count 3, endIndex is 5 and
        // indices 2, 3 and 4 are searched; count 4 would give 6 and throw.
        int endIndex = startIndex + count;
        if (count < 0 || endIndex > array.length) {
            throw new ArgumentOutOfRangeException( "count");
        }

        // A null value is matched by identity. Otherwise value is the receiver of equals, so null
        // elements are compared without a NullPointerException.
        if (value == null) {
            for (int index = startIndex; index < endIndex; ++index) {
                if (array[index] == null) {
                    return index;
                }
            }
        }
        else {
            for (int index = startIndex; index < endIndex; ++index) {
                if (value.equals(array[index])) {
                    return index;
                }
            }
        }

        return -1;
    }

    public static int lastIndexOf(Object[] array, Object value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException( "array" );
        }

        // An empty array returns -1 before startIndex is checked, so any startIndex is accepted
        // there.
        if (array.length == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException( "startIndex" );
        }

        // The range runs backward from startIndex and may reach index 0 at most, so count can be
        // at most startIndex + 1.
        if (count < 0 || count > startIndex + 1) {
            throw new ArgumentOutOfRangeException( "count" );
        }

        // endIndex is the inclusive lowest index. startIndex 4 and count 3 give 2, so indices 4, 3
        // and 2 are checked; count 0 gives 5 and the loop does not run.
        int endIndex = startIndex - count + 1;
        for (int index = startIndex; index >= endIndex; index--) {
            if (ObjectUtil.equals(value, array[index])) {
                return index;
            }
        }

        return -1;
    }

    public static void reverseAll(Object[] array) {
        reverseRange(array, 0, array.length);
    }

    public static void reverseRange(Object[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException( "array" );
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException( index < 0 ? "index" : "length" );
        }

        // Written as a subtraction so that index plus length cannot overflow int before the
        // comparison.
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException( "length" );
        }

        // end is the last index of the range, and the loop swaps pairs inward until i meets or
        // passes end. For [a,b,c,d,e] with index 1 and length 4 it swaps 1 with 4 and 2 with 3,
        // giving [a,e,d,c,b]; length 0 or 1 swaps nothing.
        int end = index + length - 1;

        for (int i = index; i < end; i++, end--) {
            Object tmp = array[i];
            array[i] = array[end];
            array[end] = tmp;
        }
    }

    public static void reverseAllBytes(byte[] array) {
        reverseBytes(array, 0, array.length);
    }

    public static void reverseBytes(byte[] array, int index, int length) {
        if (array == null) {
            throw new ArgumentNullException( "array" );
        }
        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException( index < 0 ? "index" : "length" );
        }

        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException( "length" );
        }

        // Same inward swapping as reverseRange, on a byte[], which cannot be passed as Object[].
        int end = index + length - 1;

        for (int i = index; i < end; i++, end--) {
            byte tmp = array[i];

            array[i] = array[end];

            array[end] = tmp;
        }
    }

    /**
     * The clear helpers do no checks of their own. Arrays.fill throws if length is negative or if
     * the range falls outside the array.
     */
    public static void clearBytes(byte[] array, int startIndex, int length) {
        Arrays.fill(array, startIndex, startIndex + length, (byte) 0);
    }

    public static void clearChars(char[] array, int startIndex, int length) {
        Arrays.fill(array, startIndex, startIndex + length, (char) 0);
    }

    public static void clearLongs(long[] array, int startIndex, int length) {
        Arrays.fill(array, startIndex, startIndex + length, 0);
    }

    public static void clearObjects(Object[] array, int startIndex, int length) {
        Arrays.fill(array, startIndex, startIndex + length, null);
    }

    public static void validateBytesRange(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new ArgumentNullException( "bytes" );
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException( "length" );
        }
        if (offset < 0) {
            throw new ArgumentOutOfRangeException( "offset" );
        }

        // Compared against bytes.length minus length to avoid int overflow. With 10 bytes, offset
        // 8 and length 3 this throws, since 8 > 7.
        if (offset > bytes.length - length) {
            throw new ArgumentOutOfRangeException( "offset + length" );
        }
    }

    /**
     * Counts how deeply the runtime class nests arrays: int[][] gives 2, Object[] gives 1 and a
     * non-array object gives 0. The argument must not be null.
     */
    public static int getRank(Object array) {
        int i = 0;
        Class<?> clazz = array.getClass();
        while (clazz.isArray()) {
            i++;
            clazz = clazz.getComponentType();
        }
        return i;
    }

    /**
     * Java arrays start at index 0, so once the dimension is checked against getRank the lower
     * bound is always 0.
     */
    public static int getLowerBound(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException();
        }
        if (dimension < 0 || getRank(array) - 1 < dimension) {
            throw new ArgumentException( "invalid dimension" );
        }
        return 0;
    }

    public static int getUpperBound(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException( "array is null" );
        }
        if (dimension < 0 || getRank(array) - 1 < dimension) {
            throw new ArgumentException( "invalid dimension" );
        }
        // Steps into element 0 once per dimension, so only the first sub-array's length is
        // measured. For new int[2][3], dimension 1 returns 2; a null element met on the way gives
        // -1.
        Object a = array;
        for (int i = 0; i < dimension; i++) {
            a = Array.get(a, 0);
            if (a == null) {
                return -1;
            }
        }
        return Array.getLength(a) - 1;
    }

    /**
     * The length is the upper bound plus one, so a null sub-array found by getUpperBound gives 0.
     */
    public static int getLength(Object array, int dimension) {
        if (array == null) {
            throw new NullReferenceException( "array is null" );
        }
        return getUpperBound(array, dimension) + 1;
    }

    /**
     * When clazz is a Struct subtype, each slot is filled with a new instance from its public
     * no-argument constructor; otherwise the slots stay null. Any reflection failure, including a
     * missing public constructor, is rethrown wrapped in RuntimeException.
     */
    public static <T> T[] newArray(Class<T> clazz, int elementCount) {
        boolean hasDefaultConstructor = false;
        if (Struct.class.isAssignableFrom(clazz))
            hasDefaultConstructor = true;
        T[] result = (T[]) Array.newInstance(clazz, elementCount);

        if (hasDefaultConstructor) {
            try {
                Constructor<T> defaultConstructor = clazz.getConstructor();

                for (int i = 0; i < result.length; i++) {
                    result[i] = defaultConstructor.newInstance();
                }
            }
            catch (Exception e) {
                throw new RuntimeException( e );
            }
        }
        return result;
    }



    /**
     * Checks, in order: null array, rank above 1, index below 0, negative length, a range running
     * past the end, then a value that is not Comparable. An empty array returns -1 directly, not a
     * complemented insertion point.
     */
    public static int binarySearch(Object[] array, int index, int length, Object value) {
        if (array == null) {
            throw new ArgumentNullException( "array" );
        }
        if (getRank(array) > 1) {
            throw new RankException( "Only single dimension arrays are supported." );
        }
        if (index < ArrayHelper.getLowerBound(array, 0)) {
            throw new ArgumentOutOfRangeException( "index", "index is less than the lower bound of array." );
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException( "length", "Value has to be >= 0." );
        }
        if (index > ArrayHelper.getLowerBound(array, 0) + ArrayHelper.getLength(array, 0) - length) {
            throw new ArgumentException( "index and length do not specify a valid range in array." );
        }
        if (array.length == 0) {
            return -1;
        }
        if (value != null && !(value instanceof Comparable)) {
            throw new ArgumentException( "value does not support IComparable" );
        }

        return binarySearch(array, index, length, value, null);
    }

    // This method doesn't check for all conditions, use the public binarySearch overload for that.
    static int binarySearch(Object[] array, int index, int length, Object value, Comparator comparator) {
        if (comparator == null) {
            comparator = Comparer.DEFAULT;
        }
        // Searches the inclusive range from index to index + length - 1. A positive
        // compare(element, value) means the element is larger, so the upper half is dropped.
        int lo = index;
        int hi = index + length - 1;
        while (lo <= hi) {
            // Computing the midpoint as lo + (hi - lo) / 2 keeps lo + hi from overflowing.
            int mid = lo + (hi - lo) / 2;
            Object arrVal = array[mid];
            int compResult;
            try {
                // Any exception from the comparator is rethrown as InvalidOperationException2,
                // with the original exception as its cause.
                compResult = comparator.compare(arrVal, value);
            }
            catch (Exception e) {
                throw new InvalidOperationException2(
                        "value is not of the same type", e );

            }
            if (compResult == 0) {
                return mid;
            }
            else if (compResult > 0) {
                hi = mid - 1;
            }
            else {
                lo = mid + 1;
            }
        }
        // A miss returns the bitwise complement of the insertion point, which is always negative.
        // Searching 5 in [1,3,7] ends with lo 2 and returns ~2, which is -3.
        return ~lo;
    }

    /**
     * Adapts a Comparison delegate to java.util.Comparator so that it can be passed to the
     * comparator overload of binarySearch.
     */
    public static class ComparisonAdapter<T> implements Comparator<T>
    {
        private final Comparison<T> comparison;

        public ComparisonAdapter(Comparison<T> comparison) {
            this.comparison = comparison;
        }

        @Override
        public int compare(T x, T y) {
            return comparison.invoke(x, y);
        }
    }
}

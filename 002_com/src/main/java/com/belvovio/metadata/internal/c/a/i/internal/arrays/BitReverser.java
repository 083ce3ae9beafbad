/*
 * Static helpers for plain Java arrays: bounded forward and backward search, in-place reversal of
 * a subrange, zero-filling, argument-range checks, rank and bound queries, array creation, and
 * binary search. The range checks throw the library's argument exceptions before any element is
 * touched. Rank and bounds treat a multi-dimensional array as nested Java arrays inspected through
 * reflection. binarySearch validates its arguments and then hands the work to searchSorted, and
 * ComparatorAdapter lets a Comparison serve wherever a Comparator is expected.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.Exceptions.RankException;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.collections.DefaultComparer;
import com.belvovio.metadata.internal.common.compat.dotnet.internal.support.BaseObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

public final class BitReverser {
    /**
     * Scans forward over count elements from startIndex and returns the first match or -1. A null
     * value matches only null slots; otherwise value.equals(element) decides. startIndex may equal
     * array.length when count is 0. For example, with length 5, startIndex 3 and count 2 the call
     * is accepted, while count 3 throws.
     */
    public static int indexOf(Object[] array, Object value, int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if ((startIndex < 0) || (startIndex > array.length))
        {
            throw new ArgumentException2("startIndex");
        }
        // endIndex is exclusive, so the loops stop just before it.
        int endIndex = startIndex + count;
        if ((count < 0) || (endIndex > array.length))
        {
            throw new ArgumentException2("count");
        }
        if (value == null)
        {
            for (int i = startIndex; i < endIndex; i++)
            {
                if (array[i] == null)
                {
                    return i;
                }
            }
        }
        else
        {

            for (int i = startIndex; i < endIndex; i++)
            {
                if (value.equals(array[i]))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Scans backward over count elements, starting at startIndex and ending at endIndex inclusive.
     * An empty array returns -1 before any index is validated. For example, startIndex 4 with
     * count 3 checks indices 4, 3 and 2.
     */
    public static int lastIndexOf(Object[] array, Object value, int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (array.length == 0)
        {
            return -1;
        }

        if ((startIndex < 0) || (startIndex >= array.length))
        {
            throw new ArgumentException2("startIndex");
        }

        // count may be at most startIndex + 1, so endIndex never drops below 0.
        if ((count < 0) || (count > (startIndex + 1)))
        {
            throw new ArgumentException2("count");
        }

        int endIndex = startIndex - count + 1;

        for (int n = startIndex; n >= endIndex; n--)
        {
            if (AnnotationTypeMatcher.areEqual(value, array[n]))
            {
                return n;
            }
        }

        return -1;
    }

    public static void reverse(Object[] array)
    {
        reverse(array, 0, array.length);
    }

    /**
     * Swaps pairs from both ends toward the middle, and the middle element of an odd-length range
     * stays put. For example, index 1 and length 4 on [a,b,c,d,e,f] swaps 1↔4 and then 2↔3, giving
     * [a,e,d,c,b,f].
     */
    public static void reverse(Object[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if ((index < 0) || (length < 0))
        {
            throw new ArgumentException2((index < 0) ? "index" : "length");
        }
        // Negative values are rejected first, so this subtraction form cannot overflow the way
        // index + length could.
        if ((array.length - index) < length)
        {
            throw new ArgumentException2("length");
        }

        for (int i = index, j = index + length - 1; i < j; i++, j--)
        {
            Object tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    public static void reverse(byte[] array)
    {
        reverse(array, 0, array.length);
    }

    /**
     * Follows the same range rules and swap loop as the Object[] overload.
     */
    public static void reverse(byte[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if ((index < 0) || (length < 0))
        {
            throw new ArgumentException2((index < 0) ? "index" : "length");
        }
        if ((array.length - index) < length)
        {
            throw new ArgumentException2("length");
        }

        for (int i = index, j = index + length - 1; i < j; i++, j--)
        {
            byte tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    public static void reverse(boolean[] array)
    {
        reverse(array, 0, array.length);
    }

    /**
     * Follows the same range rules and swap loop as the Object[] overload.
     */
    public static void reverse(boolean[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if ((index < 0) || (length < 0))
        {
            throw new ArgumentException2((index < 0) ? "index" : "length");
        }
        if ((array.length - index) < length)
        {
            throw new ArgumentException2("length");
        }

        for (int i = index, j = index + length - 1; i < j; i++, j--)
        {
            boolean tmp = array[i];
            array[i] = array[j];
            array[j] = tmp;
        }
    }

    public static void clear(byte[] array, int index, int length)
    {
        // Bounds are left to Arrays.fill, which throws when the range falls outside the array or
        // when length is negative.
        Arrays.fill(array, index, index + length, (byte) 0);
    }

    public static void clear(char[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, (char) 0);
    }

    public static void clear(long[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, (long) 0);
    }

    public static void clear(Object[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, null);
    }

    /**
     * Checks that offset and length select a range inside bytes. For example, with a 10-byte
     * array, offset 8 and length 3 fails because 8 > 10 - 3.
     */
    public static void validateRange(byte[] bytes, int offset, int length)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (length < 0)
        {
            throw new ArgumentException2("length");
        }

        if (offset < 0)
        {
            throw new ArgumentException2("offset");
        }

        if (offset > (bytes.length - length))
        {
            throw new ArgumentException2("offset + length");
        }
    }

    /**
     * Counts the array nesting of the runtime class, so int[][] gives 2 and a non-array object
     * gives 0. The contents are never examined.
     */
    public static int getRank(Object array)
    {
        int rank = 0;

        Class type = array.getClass();
        while (type.isArray())
        {
            rank++;
            type = type.getComponentType();
        }

        return rank;
    }

    /**
     * Returns 0 on success, and binarySearch uses that value as the array's lower bound.
     */
    public static int checkDimension(Object array, int dimension)
    {
        if (array == null)
        {
            throw new InvalidDataException();
        }

        if ((dimension < 0) || ((getRank(array) - 1) < dimension))
        {
            throw new ArgumentException("invalid dimension");
        }
        return 0;
    }

    /**
     * Descends through element 0 at each level, so an inner dimension is measured by its first
     * sub-array only. For example, for new int[2][3] and dimension 1 the result is 3 - 1 = 2. A
     * null sub-array on the way gives -1.
     */
    public static int getUpperBound(Object array, int dimension)
    {
        if (array == null)
        {
            throw new InvalidDataException("array is null");
        }
        if ((dimension < 0) || ((getRank(array) - 1) < dimension))
        {
            throw new ArgumentException("invalid dimension");
        }

        for (int n = 0; n < dimension; n++)
        {
            array = Array.get(array, 0);
            if (array == null)
            {
                return -1;
            }
        }

        return Array.getLength(array) - 1;
    }

    public static int getLength(Object array, int dimension)
    {
        if (array == null)
        {
            throw new InvalidDataException("array is null");
        }
        // A null sub-array gives -1 here, so the reported length becomes 0.
        int ub = getUpperBound(array, dimension);
        return ub + 1;
    }

    /**
     * For BaseObject subclasses, every slot is filled with a fresh instance made through the
     * public no-argument constructor. Any reflection failure is rethrown wrapped in
     * RuntimeException. Other element types keep the defaults Array.newInstance supplies.
     */
    public static <T> T[] newArray(Class<T> type, int length)
    {
        boolean isT = BaseObject.class.isAssignableFrom(type);

        T[] array = (T[]) Array.newInstance(type, length);

        if (isT)
        {
            try
            {
                Constructor<T> ctor = type.getConstructor();
                for (int n = 0; n < array.length; n++)
                {
                    array[n] = ctor.newInstance();
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        return array;
    }

    /**
     * Validates the argument ranges and then delegates to searchSorted with a null comparer, which
     * falls back to the default comparer. The value must be Comparable unless it is null.
     */
    public static int binarySearch(Object[] array, int index, int length, Object value)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }

        if (getRank(array) > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (index < checkDimension(array, 0))
        {
            throw new ArgumentException2("index", "index is less than the lower bound of array.");
        }
        if (length < 0)
        {
            throw new ArgumentException2("length", "Value has to be >= 0.");
        }
        // For example, with 10 elements, index 7 and length 4 are rejected because 7 > 0 + 10 - 4.
        if (index > checkDimension(array, 0) + getLength(array, 0) - length)
        {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }

        if (array.length == 0)
        {
            return -1;
        }

        if (value != null && value instanceof Comparable == false)
        {
            throw new ArgumentException("value does not support IComparable");
        }

        return searchSorted(array, index, length, value, null);
    }

    /*package*/
    static int searchSorted(Object[] array, int index, int length, Object value, Comparator comparer)
    {
        // Binary search over [index, index + length), which must already be sorted for the
        // comparer. An exception thrown by the comparer is rewrapped as ArgumentException3. For
        // example, on [1,3,5,7] with value 4 the midpoints are 1 and then 2, the loop ends with lo
        // = 2, and the method returns ~2 = -3. A caller recovers the insertion point with ~result.
        if (comparer == null)
        {
            comparer = DefaultComparer.INSTANCE;
        }

        int lo = index;
        int hi = index + length - 1;
        int c = 0;
        while (lo <= hi)
        {
            // Taking half the gap avoids the overflow that lo + hi could cause.
            int i = lo + ((hi - lo) / 2);
            Object array_i = array[i];
            try
            {
                c = comparer.compare(array_i, value);
            }
            catch (Exception exc)
            {
                throw new ArgumentException3("value is not of the same type", exc);
            }
            if (c == 0)
            {
                return i;
            }

            // The probed element is larger than the value, so the search continues in the left
            // half.
            if (c > 0)
            {
                hi = i - 1;
            }
            else
            {
                lo = i + 1;
            }
        }

        // Not found: the bitwise complement of the index where the value would be inserted.
        return ~lo;
    }

    /**
     * <p>ComparatorAdapter class.</p>
     *
     * @param <T> a T object.
     */
    public static class ComparatorAdapter<T extends Object> implements Comparator<T>
    {

        /**
         * The wrapped comparison; every compare call is forwarded to it.
         */
        private final Comparison<T> comparer;

        /**
         * <p>Constructor for ComparatorAdapter.</p>
         *
         * @param comparer a {@link Comparison} object.
         */
        public ComparatorAdapter(Comparison<T> comparer)
        {
            this.comparer = comparer;
        }

        /**
         * {@inheritDoc}
         *
         * @param x a T object.
         * @param y a T object.
         * @return a int.
         */
        @Override
        public int compare(T x, T y)
        {
            // Forwards both arguments unchanged, so the ordering and null handling are exactly
            // those of the wrapped comparison.
            return comparer.compare(x, y);
        }
    }
}

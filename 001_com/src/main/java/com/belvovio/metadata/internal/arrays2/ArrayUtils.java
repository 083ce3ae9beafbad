/*
 * Static helpers for Java arrays: searching, reversing, clearing, sorting, copying, creating and
 * formatting them as text. The indexOf, lastIndexOf, reverse, checkRange, copy and binarySearch
 * methods check their arguments themselves and raise the package's Argument exception types. The
 * clear, fill and sort helpers instead pass index and index + length straight to java.util.Arrays
 * and rely on its range checks. The rank and bound helpers (getRank, checkDimension,
 * getUpperBound, getLength) walk arrays by reflection and feed the binarySearch overloads, which
 * after their checks hand the range to the shared search routine. hexDump builds each row from
 * toHexString and toAsciiString, and createArray builds on newArray.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.common.net.internal.cloning.CloneableObject;
import com.belvovio.metadata.internal.c.a.n.system.collections.Comparer;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.NullReferenceException;
import com.belvovio.metadata.internal.core.common.net.system.exceptions.RankException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

public final class ArrayUtils
{
    /**
     * The private constructor keeps this holder of static methods from being instantiated.
     */
    private ArrayUtils()
    {
    }

    /**
     * Returns the first index in [startIndex, startIndex + count) holding value, or -1. startIndex
     * may equal array.length only with count 0, which gives an empty range and -1. With length 5,
     * startIndex 3 and count 2, endIndex is 5 and indexes 3 and 4 are checked. A null array raises
     * NullPointerException here, while the other overloads raise ArgumentNullException.
     */
    public static int indexOf(int[] array, int value, int startIndex, int count)
    {
        if (array == null)
        {
            throw new NullPointerException("array");
        }

        if (startIndex < 0 || startIndex > array.length)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        // endIndex is exclusive; the next check rejects a negative count and any range running
        // past the array's end.
        int endIndex = (startIndex + count);

        if (!(count >= 0 && endIndex <= array.length))
        {
            throw new ArgumentOutOfRangeException("count");
        }

        for (int i = startIndex; i < endIndex; i++)
        {
            if (value == array[i])
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same range rules and forward scan as the int overload, comparing byte values.
     */
    public static int indexOf(byte[] array, byte value, int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (startIndex < 0 || startIndex > array.length)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        int endIndex = (startIndex + count);
        if (!(count >= 0 && endIndex <= array.length))
        {
            throw new ArgumentOutOfRangeException("count");
        }
        for (int i = startIndex; i < endIndex; i++)
        {
            if (value == array[i])
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches the whole array by passing the range 0 to array.length to the four-argument
     * overload.
     */
    public static int indexOf(int[] array, int value)
    {
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Searches the whole array through the four-argument overload, with the same equality rules.
     */
    public static int indexOf(Object[] array, Object value)
    {
        return indexOf(array, value, 0, array.length);
    }

    public static int indexOf(Object[] array, Object value, int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (startIndex < 0 || startIndex > array.length)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        int endIndex = startIndex + count;
        if (!(count >= 0 && endIndex <= array.length))
        {
            throw new ArgumentOutOfRangeException("count");
        }

        // A null value is found by looking for null elements, since value.equals could not be
        // called on it.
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
            // For a non-null value the value's own equals decides each match, with value as the
            // receiver, so null elements count as unequal.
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
     * Scans backwards from startIndex over count elements and returns the highest matching index,
     * or -1. An empty array returns -1 before startIndex is checked, so any startIndex is accepted
     * then. count may be at most startIndex + 1, the number of elements from index 0 up to
     * startIndex.
     */
    public static int lastIndexOf(int[] array, int value, int startIndex, int count)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (array.length == 0)
        {
            return -1;
        }
        if (startIndex < 0 || startIndex >= array.length)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || count > (startIndex + 1))
        {
            throw new ArgumentOutOfRangeException("count");
        }
        // endIndex is the lowest index inspected, inclusive: startIndex 5 and count 3 give 3, so
        // indexes 5, 4 and 3 are checked; count 0 makes endIndex exceed startIndex and the loop
        // does not run.
        int endIndex = startIndex - count + 1;
        for (int i = startIndex; i >= endIndex; i--)
        {
            if (value == array[i])
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same backward scan and checks as the int overload; equality of value and each element is
     * decided by ObjectUtils.areEqual.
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
        if (startIndex < 0 || startIndex >= array.length)
        {
            throw new ArgumentOutOfRangeException("startIndex");
        }
        if (count < 0 || count > (startIndex + 1))
        {
            throw new ArgumentOutOfRangeException("count");
        }
        int endIndex = startIndex - count + 1;
        for (int i = startIndex; i >= endIndex; i--)
        {
            if (ObjectUtils.areEqual(value, array[i]))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reverses the whole array in place through the range overload.
     */
    public static void reverse(float[] array)
    {
        reverse(array, 0, array.length);
    }

    /**
     * Reverses the elements in [index, index + length) in place by swapping pairs from both ends
     * inward.
     */
    public static void reverse(float[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        // Written as a subtraction so that a large index + length cannot overflow int and slip
        // past the check.
        if (array.length - index < length)
        {
            throw new ArgumentOutOfRangeException("length");
        }
        // end is the last index of the range, inclusive. For index 2 and length 4, end is 5 and
        // the loop swaps 2 with 5, then 3 with 4; with length 0 or 1 the loop does not run and
        // nothing changes.
        int end = index + length - 1;
        for (int i = index; i < end; i++, end--)
        {
            float temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(Object[] array)
    {
        reverse(array, 0, array.length);
    }

    /**
     * Same checks and swap loop as the float overload, for object references; the elements
     * themselves are not copied.
     */
    public static void reverse(Object[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length)
        {
            throw new ArgumentOutOfRangeException("length");
        }
        int end = index + length - 1;
        for (int i = index; i < end; i++, end--)
        {
            Object temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    /**
     * Same checks and two-ended swap loop as the float overload, for int elements.
     */
    public static void reverse(int[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length)
        {
            throw new ArgumentOutOfRangeException("length");
        }
        int end = index + length - 1;
        for (int i = index; i < end; i++, end--)
        {
            int temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(byte[] array)
    {
        reverse(array, 0, array.length);
    }

    /**
     * Same checks and two-ended swap loop, for byte elements.
     */
    public static void reverse(byte[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length)
        {
            throw new ArgumentOutOfRangeException("length");
        }
        int end = index + length - 1;
        for (int i = index; i < end; i++, end--)
        {
            byte temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(boolean[] array)
    {
        reverse(array, 0, array.length);
    }

    /**
     * Same checks and two-ended swap loop, for boolean elements.
     */
    public static void reverse(boolean[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length)
        {
            throw new ArgumentOutOfRangeException("length");
        }
        int end = index + length - 1;
        for (int i = index; i < end; i++, end--)
        {
            boolean temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    /**
     * Same checks and two-ended swap loop, for char elements.
     */
    public static void reverse(char[] array, int index, int length)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (index < 0 || length < 0)
        {
            throw new ArgumentOutOfRangeException(index < 0 ? "index" : "length");
        }
        if (array.length - index < length)
        {
            throw new ArgumentOutOfRangeException("length");
        }
        int end = index + length - 1;
        for (int i = index; i < end; i++, end--)
        {
            char temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    public static void reverse(char[] array)
    {
        reverse(array, 0, array.length);
    }

    /**
     * Zeroes [index, index + length). The range goes to Arrays.fill unchecked, so a bad range
     * surfaces as that method's ArrayIndexOutOfBoundsException or IllegalArgumentException rather
     * than the Argument types used above.
     */
    public static void clear(byte[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, (byte) 0);
    }

    public static void clear(int[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, 0);
    }

    public static void clear(char[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, '\0');
    }

    public static void clear(short[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, (short) 0);
    }

    public static void clear(long[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, (long) 0);
    }

    public static void clear(boolean[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, false);
    }

    /**
     * For object arrays clearing means setting each slot in the range to null.
     */
    public static void clear(Object[] array, int index, int length)
    {
        Arrays.fill(array, index, index + length, null);
    }

    /**
     * Sets every byte in [index, index + length) to value, with the range checked only by
     * Arrays.fill.
     */
    public static void fill(byte[] array, int index, int length, byte value)
    {
        Arrays.fill(array, index, index + length, value);
    }

    /**
     * Sorts only [index, index + length) into ascending order; elements outside the range stay
     * where they are.
     */
    public static void sort(int[] array, int index, int length)
    {
        Arrays.sort(array, index, index + length);
    }

    public static void sort(byte[] array, int index, int length)
    {
        Arrays.sort(array, index, index + length);
    }

    public static void sort(int[] array)
    {
        Arrays.sort(array);
    }

    /**
     * Sorts by the strings' natural ordering.
     */
    public static void sort(String[] array)
    {
        Arrays.sort(array);
    }

    /**
     * The raw Comparator is passed through unchanged; Arrays.sort falls back to natural ordering
     * when it is null.
     */
    public static void sort(String[] array, Comparator rule)
    {
        Arrays.sort(array, rule);
    }

    public static void sort(Object[] array, Comparator comparator)
    {
        Arrays.sort(array, comparator);
    }

    /**
     * Returns a shallow copy for the eight listed array kinds; for an Object[] the copy shares its
     * element references. Anything else, including boolean arrays and non-array values, gives
     * null.
     */
    public static Object cloneArray(Object array)
    {
        if (array instanceof int[])
            return ((int[]) array).clone();
        if (array instanceof Object[])
            return ((Object[]) array).clone();
        if (array instanceof byte[])
            return ((byte[]) array).clone();
        if (array instanceof char[])
            return ((char[]) array).clone();
        if (array instanceof short[])
            return ((short[]) array).clone();
        if (array instanceof long[])
            return ((long[]) array).clone();
        if (array instanceof float[])
            return ((float[]) array).clone();
        if (array instanceof double[])
            return ((double[]) array).clone();
        return null;
    }

    /**
     * Widens each byte to its unsigned value in 0..255, so byte -1 becomes 255 instead of -1.
     */
    public static short[] toShortArray(byte[] bytes)
    {
        short[] result = new short[bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            result[i] = (short) (bytes[i] & 0xff);
        }
        return result;
    }

    /**
     * Keeps only the low 8 bits of each short: 300 becomes 44 and 255 becomes byte -1. Together
     * with toShortArray this round-trips values in 0..255.
     */
    public static byte[] toByteArray(short[] array)
    {
        byte[] result = new byte[array.length];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = (byte) (array[i] & 0xff);
        }
        return result;
    }

    /**
     * Returns true when byteSequence occurs as a contiguous run inside byteString. Returns false
     * when either array is null or the sequence is longer than the string. Each position holding
     * the sequence's first byte starts a comparison of the remaining bytes.
     */
    public static boolean containsSequence(byte[] byteString, byte[] byteSequence)
    {
        if (byteString == null || byteSequence == null)
        {
            return false;
        }

        byte tempInt = byteSequence[0];
        int bsLen = byteString.length;
        int seqLen = byteSequence.length;

        if (seqLen > bsLen)
        {
            return false;
        }

        for (int i = 0; i < bsLen; ++i)
        {
            if (byteString[i] == tempInt)
            {
                int p1 = i + 1;
                // p1Len is the exclusive end of the candidate match: for byteString {1, 2, 3, 4}
                // and sequence {3, 4}, a hit at i = 2 gives p1 = 3 and p1Len = 4, so only
                // byteString[3] is compared with byteSequence[1].
                int p1Len = p1 + seqLen - 1;
                // Later candidates would start even further right, so once one would run past the
                // end none can fit and the method stops with false.
                if (p1Len > bsLen)
                {
                    return false;
                }

                boolean matched = true;
                // j walks the sequence from its second byte while p1 walks byteString in step; the
                // loop ends when p1 reaches p1Len.
                for (int j = 1; p1 < p1Len; ++j)
                {
                    if (byteString[p1] != (byteSequence[j]))
                    {
                        matched = false;
                        break;
                    }

                    ++p1;
                }

                if (matched)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Throws unless [offset, offset + length) lies inside bytes and returns normally otherwise.
     * The last test is written as offset > bytes.length - length so it cannot overflow: with 10
     * bytes, offset 7 and length 4 it finds 7 > 6 and throws.
     */
    public static void checkRange(byte[] bytes, int offset, int length)
    {
        if (bytes == null)
        {
            throw new ArgumentNullException("bytes");
        }

        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length");
        }
        if (offset < 0)
        {
            throw new ArgumentOutOfRangeException("offset");
        }
        if (offset > bytes.length - length)
        {
            throw new ArgumentOutOfRangeException("offset + length");
        }
    }

    /**
     * Same checks and overflow-free range test as the byte overload, except that no null test
     * comes first.
     */
    public static void checkRange(int[] array, int offset, int length)
    {
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length");
        }
        if (offset < 0)
        {
            throw new ArgumentOutOfRangeException("offset");
        }
        if (offset > array.length - length)
        {
            throw new ArgumentOutOfRangeException("offset + length");
        }
    }

    /**
     * Builds one character per byte for length bytes starting at offset. Each byte is cast to
     * char, ISO control characters become '.', and characters above 127 are moved up by a fixed
     * 1168 before being appended.
     */
    public static String toAsciiString(byte[] bytes, int offset, int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = length; i > 0; i--)
        {
            char c = (char) bytes[offset];
            if (Character.isISOControl(c))
            {
                c = '.';
            }
            else if (c > 127)
            {
                c += 1168;
            }
            sb.append(c);
            offset++;
        }
        return sb.toString();
    }

    /**
     * Formats length elements from offset as "[" then each value followed by "; " then "]", so
     * {1.5f, 2f} gives "[1.5; 2.0; ]" and length 0 gives "[]".
     */
    public static String toString(float[] array, int offset, int length)
    {
        StringBuilder sb = new StringBuilder("[");
        for (int i = length; i > 0; i--)
        {
            sb.append(array[offset] + "; ");
            offset++;
        }
        return sb.append("]").toString();
    }

    /**
     * Same layout as the float overload, using double's string form for each element.
     */
    public static String toString(double[] array, int offset, int length)
    {
        StringBuilder sb = new StringBuilder("[");
        for (int i = length; i > 0; i--)
        {
            sb.append(array[offset] + "; ");
            offset++;
        }
        return sb.append("]").toString();
    }

    /**
     * Produces one text line per group of up to 16 bytes: the hex part, " | ", the character part
     * from toAsciiString, and a newline.
     */
    public static String hexDump(byte[] bytes, int offset, int count)
    {
        StringBuilder sb = new StringBuilder();
        // On return from this line, count holds the end index of the dump, not the number of
        // bytes. With offset=4 and count=20 the loop covers indexes 4 to 23.
        count = offset + count;
        final int columns = 16;
        int n = columns;
        for (int i = offset; i < count; i += columns)
        {
            // Only the final row can be short: with offset 4 and count 20 the end is 24, the first
            // row covers 16 bytes from 4 and the second gets n = 4 for indexes 20 to 23. n is
            // never reset because no row follows a short one.
            if (i + n > count)
            {
                n = count - i;
            }

            sb
                .append(toHexString(bytes, i, n))
                .append(" | ")
                .append(toAsciiString(bytes, i, n))
                .append("\n");
        }
        return sb.toString();
    }

    /**
     * Each byte is masked to 0..255 so negative bytes are not sign-extended, formatted by
     * Equality.format with pattern "x2", and followed by one space, including after the last byte.
     */
    public static String toHexString(byte[] bytes, int offset, int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = length; i > 0; i--)
        {
            sb.append(Equality.format(bytes[offset] & 0xff, "x2")).append(" ");
            offset++;
        }
        return sb.toString();
    }

    /**
     * Counts array nesting from the runtime class by following component types: int[][] gives 2,
     * String[] gives 1 and a non-array object gives 0. A null argument fails on getClass.
     */
    public static int getRank(Object arr)
    {
        int rank = 0;
        for (Class clazz = arr.getClass(); clazz.isArray(); clazz = clazz.getComponentType())
        {
            rank++;
        }
        return rank;
    }

    /**
     * Checks that dimension lies in 0..rank-1, then returns that dimension's lower bound, which
     * the binarySearch overloads use as the start of the searchable range.
     */
    public static int checkDimension(Object array, int dimension)
    {
        if (array == null)
        {
            throw new NullReferenceException();
        }
        if ((dimension < 0) || ((getRank(array) - 1) < dimension))
        {
            throw new ArgumentException("invalid dimension");
        }

        // Java arrays are zero-based, so the lower bound is always 0.
        return 0;
    }

    /**
     * Returns the highest valid index in the given dimension by descending through element 0 of
     * each outer level, so for a jagged array only the first sub-array at each level is measured.
     * For new int[3][5], dimension 1 reaches an int[5] and returns 4. If the path meets a null
     * sub-array the result is -1.
     */
    public static int getUpperBound(Object array, int dimension)
    {
        if (array == null)
        {
            throw new NullReferenceException("array is null");
        }
        if ((dimension < 0) || ((getRank(array) - 1) < dimension))
        {
            throw new ArgumentException("invalid dimension");
        }
        for (int i = 0; i < dimension; i++)
        {
            // The rank check keeps dimension below the rank, so each element fetched here is
            // itself an array or null, never a boxed primitive.
            array = Array.get(array, 0);
            if (array == null)
            {
                return -1;
            }
        }

        return Array.getLength(array) - 1;
    }

    /**
     * Adds 1 to the upper bound, so a null sub-array on the path gives length 0.
     */
    public static int getLength(Object array, int dimension)
    {
        if (array == null)
        {
            throw new NullReferenceException("array is null");
        }
        return getUpperBound(array, dimension) + 1;
    }

    /**
     * Stores value at index dim of a one-dimensional array by reflection; for primitive arrays
     * Array.set unwraps the value and throws IllegalArgumentException if it does not fit the
     * element type.
     */
    public static void setValue(Object array, Object value, int dim)
    {
        if (array == null)
        {
            throw new NullReferenceException();
        }
        Array.set(array, dim, value);
    }

    /**
     * Creates a typed array of the given length. Elements start as null unless the class is a
     * CloneableObject, in which case each slot gets its own instance from the public no-argument
     * constructor.
     */
    public static <T> T[] newArray(Class<T> value, int length)
    {
        @SuppressWarnings("unchecked")
        T[] array = (T[]) Array.newInstance(value, length);

        boolean isCloneable = CloneableObject.class.isAssignableFrom(value);
        if (isCloneable)
        {
            try
            {
                Constructor<T> constructor = value.getConstructor();
                for (int i = 0; i < array.length; ++i)
                {
                    array[i] = constructor.newInstance();
                }
            }
            catch (Exception e)
            {
                // Reflection failures such as a missing public no-argument constructor are
                // rethrown unchecked with the original as cause.
                throw new RuntimeException(e);
            }
        }

        return array;
    }

    /**
     * Creates a rectangular row-by-col array and fills every cell with a new instance from
     * Class.newInstance, whatever the class. Any failure is rethrown unchecked with the cause
     * attached.
     */
    public static <T> T[][] newArray(Class<T> value, int row, int col)
    {
        @SuppressWarnings("unchecked")
        T[][] array = (T[][]) Array.newInstance(value, row, col);
        for (int i = 0; i < row; i++)
        {
            for (int j = 0; j < col; j++)
            {
                T item = null;
                try
                {
                    item = value.newInstance();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
                array[i][j] = item;
            }
        }
        return array;
    }

    /**
     * Copies length elements from src starting at srcIndex into dest starting at destIndex,
     * storing a Clone() of each source element rather than the element itself. All arguments are
     * checked before anything is written, so a call that fails a check leaves dest unchanged.
     */
    public static <T extends DeepCopyable<T>> void copy(T[] src, int srcIndex, T[] dest, int destIndex, int length)
    {
            if (src == null)
        {
            throw new ArgumentNullException("src");
        }

        if (dest == null)
        {
            throw new ArgumentNullException("dest");
        }

            if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Non-negative number required.");
        }

        if (srcIndex < 0)
        {
            throw new ArgumentOutOfRangeException("srcPos", "Non-negative number required.");
        }

            if (destIndex < 0)
        {
            throw new ArgumentOutOfRangeException("destPos", "Non-negative number required.");
        }

        // Written as srcIndex > src.length - length so the sum cannot overflow; with 6 elements,
        // srcIndex 4 and length 3 it finds 4 > 3 and throws.
        if (srcIndex > src.length - length)
        {
            throw new ArgumentException("length");
        }

        if (destIndex > dest.length - length)
        {
            String s = StringUtils.concat(new String[]{"Destination array was not long enough. Check ", "destIndex and length"});
            throw new ArgumentException(s, StringUtils.Empty);
        }

        // count is the exclusive end in src: srcIndex 2 and length 3 give 5, so src[2..4] go to
        // dest[destIndex..destIndex + 2].
        int count = srcIndex + length;
        for (int i = srcIndex, j = destIndex; i < count; i++, j++)
        {
            dest[j] = src[i].Clone();
        }
    }

    /**
     * Copies length elements between arrays of the same component type, or where either side has
     * component type Object. Elements are cloned when the source component type is a
     * CloneableObject; otherwise System.arraycopy copies them as they are.
     */
    public static void copy(Object src, int srcIndex, Object dest, int destIndex, int length)
    {
        if (dest == null)
        {
            throw new ArgumentNullException("dest");
        }

        // When both arrays hold only nulls the copy could not change dest, so the method returns
        // without checking types or ranges; a null src counts as all null here.
        boolean allSrcNull = isAllNull(src);
        boolean allDestNull = isAllNull(dest);
        if (allSrcNull && allDestNull)
        {
            return;
        }


        // Mismatched component types are accepted only when one side is Object; otherwise
        // InvalidCastException names both types.
        if ((src.getClass().getComponentType() != dest.getClass().getComponentType()))
        {

            if (src.getClass().getComponentType() == Object.class || dest.getClass().getComponentType() == Object.class)
            {

            }
            else
            {
                throw new InvalidCastException(src.getClass().getComponentType() + " != " + dest.getClass().getComponentType());
            }

        }

        if (CloneableObject.class.isAssignableFrom(src.getClass().getComponentType()))
        {


            // Clones are first gathered in a temporary Object[] of length elements, then a single
            // System.arraycopy places them and checks each clone against dest's component type.
            Object tmp = new Object[length];
            for (int i = 0; i < length; i++)
            {
                Array.set(tmp, i, ((CloneableObject) Array.get(src, srcIndex + i)).Clone());
            }

            System.arraycopy(tmp, 0, dest, destIndex, length);
        }
        else
        {
            // System.arraycopy copies overlapping ranges of one array as if through a temporary
            // copy, and does its own bounds and type checks.
            System.arraycopy(src, srcIndex, dest, destIndex, length);
        }
    }

    public static Object[] createArray(RuntimeType elementType, int... lengths)
    {
        throw new NotImplementedException();
    }

    public static Object[] createArray(RuntimeType elementType, long... lengths)
    {
        throw new NotImplementedException();
    }

    /**
     * Creates a one-dimensional array of elementType's Java class through newArray. For value
     * types each element is then set to the boxed zero of the matching wrapper class, false for
     * Boolean and '\0' for Character, so elements start with a value instead of null.
     */
    public static Object[] createArray(RuntimeType elementType, int length)
    {
        Class<?> type = elementType.getJavaClass();

        Object[] array = newArray(type, length);

        if (elementType.isValueType())
        {
            for (int i = 0; i < array.length; i++)
            {
                // Each wrapper class needs a zero of its own boxed type: storing the Integer 0 of
                // the last branch in a Long[] would throw ArrayStoreException.
                if (type.equals(Boolean.class))
                {
                    array[i] = false;
                }
                else if (type.equals(Character.class))
                {
                    array[i] = '\0';
                }
                else if (type.equals(Double.class))
                {
                    array[i] = 0.0;
                }
                else if (type.equals(Float.class))
                {
                    array[i] = 0f;
                }
                else if (type.equals(Byte.class))
                {
                    array[i] = (byte) 0;
                }
                else if (type.equals(Integer.class))
                {
                    array[i] = 0;
                }
                else if (type.equals(Long.class))
                {
                    array[i] = 0L;
                }
                else if (type.equals(Short.class))
                {
                    array[i] = (short) 0;
                }
                else if (type.isAssignableFrom(Integer.class))
                {
                    // Types not listed above that can hold a boxed Integer receive 0. Other types
                    // keep the elements that newArray gave them.
                    array[i] = 0;
                }
            }
        }

        return array;
    }

    public static Object[] createArray(RuntimeType elementType, int[] lengths, int[] lowerBounds)
    {
        throw new NotImplementedException();
    }

    public static Object[] createArray(RuntimeType elementType, int x, int y)
    {
        throw new NotImplementedException();
    }

    public static Object[] createArray(RuntimeType elementType, int x, int y, int z)
    {
        throw new NotImplementedException();
    }


    /**
     * Returns true for null and for an empty array, and false as soon as one element is non-null.
     * Elements are read through Array.get, which boxes primitives, so a non-empty primitive array
     * never counts as all null.
     */
    private static boolean isAllNull(Object object)
    {
        if (object == null)
        {
            return true;
        }
        for (int i = 0; i < Array.getLength(object); i++)
        {
            if (Array.get(object, i) != null)
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Searches the whole array, which must already be sorted in ascending natural order. A null
     * value returns -1 at once, before the rank and Comparable checks.
     */
    public static int binarySearch(Object[] array, Object value)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (value == null)
        {
            return -1;
        }
        // getRank reads the runtime class, so an Object[] variable holding, say, a String[][]
        // counts as rank 2 and is rejected.
        if (getRank(array) > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.length == 0)
        {
            return -1;
        }
        if (!(value instanceof Comparable))
        {
            throw new ArgumentException("value does not support IComparable.");
        }

        // For a one-dimensional array checkDimension gives 0 and getLength gives array.length, so
        // the search covers every element with Comparer.Default as ordering.
        return search(array, checkDimension(array, 0), getLength(array, 0), value, null);
    }

    /**
     * Like the two-argument form, but a null value goes to the search instead of returning -1, and
     * a value that is not Comparable is accepted when a comparer is given.
     */
    public static int binarySearch(Object[] array, Object value, Comparator comparer)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (getRank(array) > 1)
        {
            throw new RankException("Only single dimension arrays are supported.");
        }
        if (array.length == 0)
        {
            return -1;
        }
        if ((comparer == null) && (value != null && !(value instanceof Comparable)))
        {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return search(array, checkDimension(array, 0), getLength(array, 0), value, comparer);
    }

    /**
     * Searches only [index, index + length). The range test is written as index > lowerBound +
     * arrayLength - length: with 10 elements, index 8 and length 3 it finds 8 > 7 and throws. The
     * empty-array shortcut comes after the range checks, so an empty array still needs index 0 and
     * length 0.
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
            throw new ArgumentOutOfRangeException("index",
                "index is less than the lower bound of array.");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Value has to be >= 0.");
        }
        if (index > checkDimension(array, 0) + getLength(array, 0) - length)
        {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }
        if (array.length == 0)
        {
            return -1;
        }
        if (value != null && !(value instanceof Comparable))
        {
            throw new ArgumentException("value does not support IComparable");
        }

        return search(array, index, length, value, null);
    }

    /**
     * Combines the range checks of the four-argument form with the comparer rules of the
     * three-argument form; a null comparer becomes Comparer.Default inside search.
     */
    public static int binarySearch(
        Object[] array, int index, int length, Object value, Comparator comparer)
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
            throw new ArgumentOutOfRangeException("index",
                "index is less than the lower bound of array.");
        }
        if (length < 0)
        {
            throw new ArgumentOutOfRangeException("length", "Value has to be >= 0.");
        }
        if (index > checkDimension(array, 0) + getLength(array, 0) - length)
        {
            throw new ArgumentException("index and length do not specify a valid range in array.");
        }
        if (array.length == 0)
        {
            return -1;
        }
        if (comparer == null && value != null && !(value instanceof Comparable))
        {
            throw new ArgumentException("comparer is null and value does not support IComparable.");
        }

        return search(array, index, length, value, comparer);
    }

    // Returns the index of the value, or the bitwise complement of the insertion point if absent.
    static int search(Object[] array, int index, int length, Object value, Comparator comparer)
    {
        if (comparer == null)
        {
            comparer = Comparer.Default;
        }

        int lo = index;
        int hi = index + length - 1;
        int i = 0;
        while (lo <= hi)
        {
            // Taking lo plus half the gap keeps the midpoint from overflowing int, which (lo + hi)
            // / 2 could do near the top of the range.
            i = lo + ((hi - lo) / 2);
            Object current = array[i];
            int c;
            try
            {
                // c is positive when the probed element sorts after value, so the upper half is
                // dropped, and negative drops the lower half. Any exception from the comparer is
                // rewrapped as InvalidOperationException with the original as cause.
                c = comparer.compare(current, value);
            }
            catch (Exception e)
            {
                throw new InvalidOperationException("value is not of the same type", e);
            }
            if (c == 0)
            {
                return i;
            }
            if (c > 0)
            {
                hi = i - 1;
            }
            else
            {
                lo = i + 1;
            }
        }
        // When the loop ends, lo is where value would be inserted. For {1, 3, 5} and value 4: i =
        // 1 finds 3 < 4 so lo = 2; i = 2 finds 5 > 4 so hi = 1; the loop ends and ~2 = -3 is
        // returned. Callers recover 2 by applying ~ again.
        return ~lo;
    }

    /**
     * Lets a Comparison be used wherever a java.util.Comparator is expected, such as
     * sort(Object[], Comparator), by forwarding each compare call to it unchanged.
     */
    public static class ComparisonAdapter<T> implements Comparator<T>
    {
        private final Comparison<T> comparison;

        public ComparisonAdapter(Comparison<T> comparison)
        {
            this.comparison = comparison;
        }

        @Override
        public int compare(T o1, T o2)
        {
            return comparison.compare(o1, o2);
        }
    }
}

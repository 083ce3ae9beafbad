package com.belvovio.metadata.internal.arrays;

import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.InvalidCastException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.compat.dotnet.system.internal.Exceptions.RankException;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A set of static utility methods applicable to arrays.
 */
@Deprecated
public final class ArrayHelper {
    private ArrayHelper() {
    }

    /**
     * Searches for the specified integer and returns the index of the first occurrence within the range of elements
     * in the specified array that starts at the specified index and contains the specified number of elements.
     *
     * @param array      the array.
     * @param value      the value to locate in array.
     * @param startIndex the starting index of the range to search.
     * @param count      the number of elements in the range to search.
     * @return the index of the first occurrence of value.
     */
    public static int indexOf(int[] array, int value, int startIndex, int count) {
        // This overload throws NullPointerException for a null array, while the other overloads
        // throw ArgumentNullException.
        if (array == null) {
            throw new NullPointerException("array");
        }

        // startIndex may equal array.length, which with count 0 searches an empty range and
        // returns -1.
        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        // Large startIndex + count can overflow to a negative value and pass the check below.
        int endIndex = startIndex + count;
        if ((count < 0) || (endIndex > array.length)) {
            throw new ArgumentOutOfRangeException("count");
        }

        for (int i = startIndex; i < endIndex; i++) {
            if (value == array[i]) {
                return i;
            }
        }

        return -1;
    }


    public static int indexOf(byte[] array, byte value, int startIndex, int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        int endIndex = startIndex + count;
        if ((count < 0) || (endIndex > array.length)) {
            throw new ArgumentOutOfRangeException("count");

        }

        for (int i = startIndex; i < endIndex; i++) {
            if (value == array[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Searches for the specified integer and returns the index of the first occurrence within entire one-dimensional
     * array.
     *
     * @param array the array.
     * @param value the value to locate in array.
     * @return the index of the first occurrence of value.
     */
    public static int indexOf(int[] array, int value) {
        // A null array throws NullPointerException here, before the range overload's own check.
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Searches for the specified value and returns the index of the first occurrence within
     * the entire one-dimensional array.
     *
     * @param array the array.
     * @param value the value to locate in array.
     * @return the index of the first occurrence of value.
     */
    public static int indexOf(final Object[] array, final Object value) {
        return indexOf(array, value, 0, array.length);
    }

    /**
     * Searches for the specified value and returns the index of the first occurrence within the range of elements
     * in the array that starts at the specified index and contains the specified number of elements.
     *
     * @param array      the array.
     * @param value      the value to locate in array.
     * @param startIndex the starting index of the range to search.
     * @param count      the number of elements in the range to search.
     * @return the index of the first occurrence of value.
     */
    public static int indexOf(final Object[] array, final Object value, final int startIndex, final int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (startIndex < 0 || startIndex > array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        final int endIndex = startIndex + count;
        if (count < 0 || endIndex > array.length) {
            throw new ArgumentOutOfRangeException("count");
        }

        if (value == null) {
            for (int i = startIndex; i < endIndex; i++) {
                if (array[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = startIndex; i < endIndex; i++) {
                if (value.equals(array[i])) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Searches for the specified integer and returns the index of the last occurrence within the range of elements
     * in the specified array that contains the specified number of elements and ends at the specified index.
     *
     * @param array      the array.
     * @param value      the value to locate in array.
     * @param startIndex the starting index of the range to search.
     * @param count      the number of elements in the range to search.
     * @return the index of the last occurrence of value.
     */
    public static int lastIndexOf(int[] array, int value, int startIndex, int count) {
        // Searches backwards from startIndex across count elements, toward index 0. An empty array
        // returns -1 before the index checks, so any startIndex is accepted then.
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.length == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        // count may be at most startIndex + 1, so the window never goes below index 0. For
        // example, startIndex 4 with count 3 scans 4, 3, 2.
        if (count < 0 || count > startIndex + 1) {
            throw new ArgumentOutOfRangeException("count");
        }

        int endIndex = startIndex - count + 1;
        for (int i = startIndex; i >= endIndex; i--) {
            if (value == array[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Searches for the specified value and returns the index of the last occurrence within the range of
     * elements in the specified array that contains the specified number of elements and ends at the specified index.
     *
     * @param array      the array.
     * @param value      the value to locate in array.
     * @param startIndex the starting index of the range to search.
     * @param count      the number of elements in the range to search.
     * @return the index of the last occurrence of value.
     */
    public static int lastIndexOf(
            final Object[] array,
            final Object value,
            final int startIndex,
            final int count) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (array.length == 0) {
            return -1;
        }

        if (startIndex < 0 || startIndex >= array.length) {
            throw new ArgumentOutOfRangeException("startIndex");
        }

        if (count < 0 || count > startIndex + 1) {
            throw new ArgumentOutOfRangeException("count");
        }

        int endIndex = startIndex - count + 1;
        for (int i = startIndex; i >= endIndex; i--) {
            // Null-aware equality, so a null value matches null elements.
            if (ObjectEquality.areEqual(value, array[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reverses the order of the elements in the entire one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final float[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Reverses the order of the elements in a range of the one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final float[] array, final int index, final int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ?
                    "index" : "length");
        }

        // Written as a subtraction so index + length cannot overflow.
        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        // Swaps from both ends toward the middle; for length 0 or 1, end is not greater than i and
        // nothing moves.
        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            float temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    /**
     * Reverses the order of the elements in the entire one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final Object[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Reverses the order of the elements in a range of the one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final Object[] array, final int index, final int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ?
                    "index" : "length");
        }

        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            Object temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    /**
     * Reverses the order of the elements in a range of the one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final int[] array, final int index, final int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ?
                    "index" : "length");
        }

        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            int temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    /**
     * Reverses the order of the elements in the entire one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final byte[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Reverses the order of the elements in a range of the one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final byte[] array, final int index, final int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ?
                    "index" : "length");
        }

        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            byte temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    /**
     * Reverses the order of the elements in the entire one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final boolean[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Reverses the order of the elements in a range of the one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final boolean[] array, final int index, final int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ?
                    "index" : "length");
        }

        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            boolean temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    /**
     * Reverses the order of the elements in a range of the one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final char[] array, final int index, final int length) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }

        if (index < 0 || length < 0) {
            throw new ArgumentOutOfRangeException(index < 0 ?
                    "index" : "length");
        }

        if (array.length - index < length) {
            throw new ArgumentOutOfRangeException("length");
        }

        int end = index + length - 1;
        for (int i = index; i < end; i++, end--) {
            char temp = array[i];
            array[i] = array[end];
            array[end] = temp;
        }
    }

    /**
     * Reverses the order of the elements in the entire one-dimensional Array.
     *
     * @param array Array
     */
    public static void reverse(final char[] array) {
        reverse(array, 0, array.length);
    }

    /**
     * Sets a range of elements in an array to the default value of each element type.
     *
     * @param array  The array whose elements need to be initialized.
     * @param index  The starting index of the range of elements to clear.
     * @param length The number of elements to clear.
     */
    public static void clear(final byte[] array, final int index, final int length) {
        // The clear and fill helpers do no checks of their own: Arrays.fill throws on a bad range
        // and on a null array.
        Arrays.fill(array, index, index + length, (byte) 0);
    }

    /**
     * Sets a range of elements in an array to the default value of each element type.
     *
     * @param array  The array whose elements need to be initialized.
     * @param index  The starting index of the range of elements to clear.
     * @param length The number of elements to clear.
     */
    public static void clear(final int[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, 0);
    }

    /**
     * Sets a range of elements in an array to the default value of each element type.
     *
     * @param array  The array whose elements need to be initialized.
     * @param index  The starting index of the range of elements to clear.
     * @param length The number of elements to clear.
     */
    public static void clear(final char[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, '\0');
    }

    /**
     * Sets a range of elements in an array to the default value of each element type.
     *
     * @param array  The array whose elements need to be initialized.
     * @param index  The starting index of the range of elements to clear.
     * @param length The number of elements to clear.
     */
    public static void clear(final short[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, (short) 0);
    }

    /**
     * Sets a range of elements in an array to the default value of each element type.
     *
     * @param array  The array whose elements need to be initialized.
     * @param index  The starting index of the range of elements to clear.
     * @param length The number of elements to clear.
     */
    public static void clear(final long[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, 0L);
    }

    /**
     * Sets a range of elements in an array to the default value of each element type.
     *
     * @param array  The array whose elements need to be initialized.
     * @param index  The starting index of the range of elements to clear.
     * @param length The number of elements to clear.
     */
    public static void clear(final boolean[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, false);
    }

    /**
     * Sets a range of elements in an array to the default value of each element type.
     *
     * @param array  The array whose elements need to be initialized.
     * @param index  The starting index of the range of elements to clear.
     * @param length The number of elements to clear.
     */
    public static void clear(final Object[] array, final int index, final int length) {
        Arrays.fill(array, index, index + length, null);
    }

    public static void fill(final byte[] array, final int index, final int length, final byte value) {
        Arrays.fill(array, index, index + length, value);
    }

    public static void sortRange(final int[] array, final int index, final int length) {
        Arrays.sort(array, index, index + length);
    }

    public static void sortRange(final byte[] array, final int index, final int length) {
        Arrays.sort(array, index, index + length);
    }

    /**
     * Sorts the elements in an array.
     *
     * @param array The array to sort.
     */
    public static void sort(final int[] array) {
        Arrays.sort(array);
    }

    /**
     * Sorts the elements in an array.
     *
     * @param array The array to sort.
     */
    public static void sort(final String[] array) {
        Arrays.sort(array);
    }

    /**
     * Sorts the elements in an array using the specified comparer.
     *
     * @param array      The array to sort.
     * @param comparator The comparer to use when comparing elements.
     */
    public static void sort(final String[] array, final Comparator comparator) {
        Arrays.sort(array, comparator);
    }

    /**
     * Sorts the elements in an array using the specified comparer.
     *
     * @param array      The array to sort.
     * @param comparator The comparer to use when comparing elements.
     */
    public static void sort(final Object[] array, final Comparator comparator) {
        Arrays.sort(array, comparator);
    }

    /**
     * Clones an array.
     *
     * @param array The array to clone.
     * @return The cloned array.
     */
    public static Object cloneArray(final Object array) {
        // Returns a shallow copy of the array; elements of an Object[] are shared, not cloned.
        // boolean[] and non-array inputs yield null.
        if (array instanceof int[]) {
            return ((int[]) array).clone();
        }
        if (array instanceof Object[]) {
            return ((Object[]) array).clone();
        }
        if (array instanceof byte[]) {
            return ((byte[]) array).clone();
        }
        if (array instanceof char[]) {
            return ((char[]) array).clone();
        }
        if (array instanceof short[]) {
            return ((short[]) array).clone();
        }
        if (array instanceof long[]) {
            return ((long[]) array).clone();
        }
        if (array instanceof float[]) {
            return ((float[]) array).clone();
        }
        if (array instanceof double[]) {
            return ((double[]) array).clone();
        }

        return null;
    }

    public static short[] toUnsignedShorts(final byte[] bytes) {
        short[] shorts = new short[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masks so bytes read as unsigned 0..255, e.g. (byte) -1 becomes 255.
            shorts[i] = (short) (bytes[i] & 0xFF);
        }

        return shorts;
    }

    public static byte[] toBytes(final short[] shorts) {
        byte[] bytes = new byte[shorts.length];
        for (int i = 0; i < bytes.length; i++) {
            // Keeps only the low 8 bits of each short, e.g. 0x1FF becomes (byte) 0xFF.
            bytes[i] = (byte) (shorts[i] & 0xFF);
        }

        return bytes;
    }

    /**
     * Returns true when sequence occurs contiguously somewhere in bytes. Null for either argument
     * yields false; an empty sequence makes sequence[0] throw ArrayIndexOutOfBoundsException.
     */
    public static boolean containsSequence(final byte[] bytes, final byte[] sequence) {
        if (bytes == null || sequence == null)
            return false;

        final byte firstByte = sequence[0];
        int bytesLength = bytes.length;
        int sequenceLength = sequence.length;
        if (sequenceLength > bytesLength)
            return false;

        for (int i = 0, end = bytesLength; i < end; i++) {
            if (bytes[i] != firstByte)
                continue;

            boolean matched = true;
            // j walks bytes and k walks sequence from their second positions; end1 marks one past
            // where a match starting at i would end. For i = 5 and a 3-byte sequence, j covers 6
            // and 7 and end1 is 8.
            for (int j = (i + 1), end1 = (j + sequenceLength - 1), k = 1; j < end1; j++, k++) {
                // Once a candidate start is so late that the match would run past the end of
                // bytes, no later start can fit either, so the search ends with false.
                if (end1 > bytesLength)
                    return false;

                if (bytes[j] != sequence[k]) {
                    matched = false;
                    break;
                }
            }

            // For a one-byte sequence the inner loop never runs and a first-byte hit counts as a
            // match.
            if (matched)
                return true;
        }

        return false;
    }

    /**
     * Checks that [offset, offset + length) fits in bytes. The last test is a subtraction so
     * offset + length cannot overflow.
     */
    public static void validateByteRange(final byte[] bytes, int offset, final int length) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset");
        } else if (offset > bytes.length - length) {
            throw new ArgumentOutOfRangeException("offset + length");
        }
    }

    /**
     * Same checks as validateByteRange, but a null array surfaces as NullPointerException from
     * array.length.
     */
    public static void validateIntRange(final int[] array, int offset, final int length) {
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length");
        } else if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset");
        } else if (offset > array.length - length) {
            throw new ArgumentOutOfRangeException("offset + length");
        }
    }

    public static String toPrintableString(final byte[] bytes, int offset, int length) {
        StringBuilder s = new StringBuilder();
        while (length > 0) {
            // The byte is sign-extended to char, so bytes 0x80..0xFF become chars 0xFF80..0xFFFF
            // before the range test below.
            char c = (char) bytes[offset];
            if (Character.isISOControl(c)) {
                c = '.';
            } else if (c > 127) {
                // sign-extended high bytes wrap around into the Cyrillic block
                c += 1168;
            }

            s.append(c);
            offset++;
            length--;
        }

        return s.toString();
    }

    /**
     * Each value is followed by "; ", including the last, e.g. {1, 2} prints "[1.0; 2.0; ]".
     */
    public static String formatFloats(final float[] array, int offset, int length) {
        StringBuilder s = new StringBuilder("[");
        while (length > 0) {
            s.append(array[offset]).append("; ");
            offset++;
            length--;
        }

        return s.append("]").toString();
    }

    public static String formatDoubles(final double[] array, int offset, int length) {
        StringBuilder s = new StringBuilder("[");
        while (length > 0) {
            s.append(array[offset]).append("; ");
            offset++;
            length--;
        }

        return s.append("]").toString();
    }

    /**
     * Each output line holds up to 16 bytes as hex, then " | ", then their printable form. The
     * dumped range is [startIndex, endIndex).
     */
    public static String hexDump(final byte[] bytes, final int startIndex, final int endIndex) {
        StringBuilder result = new StringBuilder();
        int width = 16;
        int blockSize = endIndex - startIndex;
        for (int index = startIndex; index < endIndex; index = index + width) {
            // Shrinks the final row to the bytes that remain, e.g. blockSize 40 gives rows of 16,
            // 16 and 8.
            if (index + width > endIndex) {
                width = endIndex - index;
            }
            result.append(toHexBytes(bytes, index, width))
                    .append(" | ")
                    .append(toPrintableString(bytes, index, width))
                    .append("\n");
        }

        return result.toString();
    }

    public static String toHexBytes(final byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        while (length > 0) {
            // Masking with 0xff keeps negative bytes as 0..255 so each prints as two hex digits,
            // e.g. (byte) -1 prints "ff".
            sb.append(IntFormatter.format(bytes[offset] & 0xff, "x2")).append(" ");
            offset++;
            length--;
        }

        return sb.toString();
    }

    /**
     * Counts array nesting from the runtime class: int[][] gives 2, Object[] gives 1, and a
     * non-array object gives 0.
     */
    public static int getRank(Object array) {
        int rank = 0;
        Class c = array.getClass();
        while (c.isArray()) {
            rank++;
            c = c.getComponentType();
        }

        return rank;
    }

    /**
     * Checks that dimension lies in 0..rank-1 and returns the lower bound of that dimension, which
     * is always 0 here.
     */
    public static int validateDimension(Object array, int dimension) {
        if (array == null)
            throw new NullReferenceException();

        if (dimension < 0 || getRank(array) - 1 < dimension)
            throw new ArgumentException("invalid dimension");

        // Java arrays always start at index zero
        return 0;
    }

    /**
     * Walks down through element 0 of each outer dimension, so for jagged arrays the length
     * reported is that of the first sub-array only. If that first sub-array is null the upper
     * bound is -1, which makes getDimensionLength report 0.
     */
    public static int getUpperBound(Object array, int dimension) {
        if (array == null)
            throw new NullReferenceException("array is null");

        if (dimension < 0 || getRank(array) - 1 < dimension)
            throw new ArgumentException("invalid dimension");

        for (int i = 0; i < dimension; i++) {
            array = Array.get(array, 0);
            if (array == null)
                return -1;
        }

        // Upper bound is length - 1, so an empty dimension yields -1.
        return Array.getLength(array) - 1;
    }

    public static int getDimensionLength(Object array, int dimension) {
        if (array == null)
            throw new NullReferenceException("array is null");

        return getUpperBound(array, dimension) + 1;
    }

    public static void setElement(Object array, Object element, int dimension0) {
        if (array == null)
            throw new NullReferenceException();

        Array.set(array, dimension0, element);
    }

    /**
     * Array.newInstance fills the array with nulls. CloneableValue types get a fresh instance per
     * slot from their public no-argument constructor instead; any failure to build one is wrapped
     * in RuntimeException.
     */
    public static <T> T[] createArray(Class<T> cls, int length) {
        boolean cloneable = CloneableValue.class.isAssignableFrom(cls);
        T[] array = (T[]) Array.newInstance(cls, length);
        // cloneable value types are filled with default-constructed instances
        if (cloneable) {
            try {
                Constructor<T> constructor = cls.getConstructor();
                for (int i = 0; i < array.length; i++) {
                    array[i] = constructor.newInstance();
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        return array;
    }

    /**
     * Every one of the length0 * length1 cells is filled with a new instance, whatever the type.
     * Instantiation failures are wrapped in RuntimeException.
     */
    public static <T> T[][] createArray(Class<T> cls, int length0, int length1) {
        T[][] array = (T[][]) Array.newInstance(cls, length0, length1);
        for (int i = 0; i < length0; i++) {
            for (int j = 0; j < length1; j++) {
                T t = null;
                try {
                    t = cls.newInstance();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }

                array[i][j] = t;
            }
        }

        return array;
    }

    /**
     * Copies length elements by calling Clone on each source element, so dest never shares element
     * instances with src. A null source element in the range throws NullPointerException. The
     * range checks are written as start > array.length - length so they cannot overflow int.
     */
    @SuppressWarnings("unchecked")
    public static <T extends DeepCloneable<T>> void cloneElements(
            final T[] src,
            final int srcStart,
            final T[] dest,
            final int destStart,
            final int length) {
        if (src == null) {
            throw new ArgumentNullException("src");
        }

        if (dest == null) {
            throw new ArgumentNullException("dest");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException(
                    "length",
                    "Non-negative number required.");
        }

        if (srcStart < 0) {
            throw new ArgumentOutOfRangeException(
                    "srcPos",
                    "Non-negative number required.");
        }

        if (destStart < 0) {
            throw new ArgumentOutOfRangeException(
                    "destPos",
                    "Non-negative number required.");
        }

        if (srcStart > src.length - length) {
            throw new ArgumentException("length");
        }

        if (destStart > dest.length - length) {
            throw new ArgumentException(
                    StringHelper.concat(new String[]{
                            "Destination array was not long enough. Check ",
                            "destIndex and length"
                    }),
                    StringHelper.EMPTY);
        }

        for (int i = srcStart, end = srcStart + length, j = destStart; i < end; i++, j++) {
            dest[j] = (T) src[i].Clone();
        }
    }

    /**
     * Copies length elements between arrays of matching component type; either side may have
     * Object as component type. For CloneableValue components each element is cloned into a
     * temporary array before System.arraycopy runs, so dest holds copies, not the source
     * instances. Every other type is copied by reference.
     */
    @SuppressWarnings("unchecked")
    public static void copy(Object src, int srcStart, Object dest, int destStart, int length) {
        if (dest == null)
            throw new ArgumentNullException("dest");

        // A null src counts as all-null here, so copying from null into an array of only nulls
        // returns without doing anything. With a non-null element in dest, a null src instead
        // fails on the getClass call below.
        if (isAllNull(src) && isAllNull(dest))
            return;

        // The cast check applies only when both component types differ from each other and neither
        // one is Object.
        if (src.getClass().getComponentType() != dest.getClass().getComponentType())
            if (src.getClass().getComponentType() != Object.class)
                if (dest.getClass().getComponentType() != Object.class)
                    throw new InvalidCastException(src.getClass().getComponentType() + " != " + dest.getClass().getComponentType());

        if (CloneableValue.class.isAssignableFrom(src.getClass().getComponentType())) {
            // Cloning goes into a temporary array first so an exception partway through leaves
            // dest untouched.
            Object[] tempArray = new Object[length];
            for (int i = 0; i < length; i++) {
                Array.set(tempArray, i, ((CloneableValue) Array.get(src, srcStart + i)).Clone());
            }

            System.arraycopy(tempArray, 0, dest, destStart, length);
        } else {
            System.arraycopy(src, srcStart, dest, destStart, length);
        }
    }

    public static Object[] createArray(TypeInfo2 typeinfo, int... sizes) {
        throw new NotImplementedException();
    }

    public static Object[] createArray(TypeInfo2 typeinfo, long... sizes) {
        throw new NotImplementedException();
    }

    /**
     * Builds a one-dimensional array of typeInfo's Java class. For primitive types each slot gets
     * the boxed zero of that type, so no slot is left null.
     */
    public static Object[] createArray(TypeInfo2 typeInfo, int length) {
        Class cls = typeInfo.getJavaClass();
        Object[] array = createArray(cls, length);
        if (typeInfo.isPrimitive()) {
            for (int i = 0, arrayLength = array.length; i < arrayLength; i++) {
                if (cls.equals(Boolean.class)) {
                    array[i] = false;
                } else if (cls.equals(Character.class)) {
                    array[i] = '\0';
                } else if (cls.equals(Double.class)) {
                    array[i] = 0.0;
                } else if (cls.equals(Float.class)) {
                    array[i] = 0.0f;
                } else if (cls.equals(Byte.class)) {
                    array[i] = (byte) 0;
                } else if (cls.equals(Integer.class)) {
                    array[i] = 0;
                } else if (cls.equals(Long.class)) {
                    array[i] = 0L;
                } else if (cls.equals(Short.class)) {
                    array[i] = (short) 0;
                } else {
                    // Any other primitive class gets an Integer zero here, not a
                    // value of its own type.
                    array[i] = 0;
                }
            }
        }

        return array;
    }

    public static Object[] createArray(TypeInfo2 typeinfo, int[] sizes, int[] lowerBounds) {
        throw new NotImplementedException();
    }

    public static Object[] createArray(TypeInfo2 typeInfo, int length0, int length1) {
        throw new NotImplementedException();
    }

    public static Object[] createArray(TypeInfo2 typeInfo, int length0, int length1, int length2) {
        throw new NotImplementedException();
    }

    /**
     * Null counts as all-null, and so does an empty array.
     */
    private static boolean isAllNull(Object array) {
        if (array != null) {
            for (int i = 0; i < Array.getLength(array); i++) {
                if (Array.get(array, i) != null)
                    return false;
            }
        }

        return true;
    }

    /**
     * A null value returns -1 without searching, and a value that is not Comparable is rejected
     * before searching. A match returns its index; otherwise the result is the bitwise complement
     * of the insertion point.
     */
    public static int binarySearch(Object[] array, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (value == null)
            return -1;

        if (getRank(array) > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (array.length == 0)
            return -1;

        if (!(value instanceof Comparable))
            throw new ArgumentException("value does not support IComparable.");

        return binarySearchRange(array, validateDimension(array, 0), getDimensionLength(array, 0), value, null);
    }

    /**
     * With a comparer, null values and non-Comparable values are passed to it unchecked.
     */
    public static int binarySearch(Object[] array, Object value, Comparator comparer) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (getRank(array) > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (array.length == 0)
            return -1;

        if (comparer == null && value != null && !(value instanceof Comparable))
            throw new ArgumentException("comparer is null and value does not support IComparable.");

        return binarySearchRange(array, validateDimension(array, 0), getDimensionLength(array, 0), value, comparer);
    }

    /**
     * Range form: index and length must describe a window inside the array. The bound is checked
     * as index > length - count to avoid overflow.
     */
    public static int binarySearch(Object[] array, int index, int length, Object value) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (getRank(array) > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (index < validateDimension(array, 0))
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Value has to be >= 0.");

        // Because the lower bound is 0, this is index > array.length - length.
        if (index > validateDimension(array, 0) + getDimensionLength(array, 0) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");

        if (array.length == 0)
            return -1;

        if (value != null && !(value instanceof Comparable))
            throw new ArgumentException("value does not support IComparable");

        return binarySearchRange(array, index, length, value, null);
    }

    public static int binarySearch(Object[] array, int index, int length,
                                   Object value, Comparator comparer) {
        if (array == null)
            throw new ArgumentNullException("array");

        if (getRank(array) > 1)
            throw new RankException("Only single dimension arrays are supported.");

        if (index < validateDimension(array, 0))
            throw new ArgumentOutOfRangeException("index", "index is less than the lower bound of array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException("length", "Value has to be >= 0.");

        if (index > validateDimension(array, 0) + getDimensionLength(array, 0) - length)
            throw new ArgumentException("index and length do not specify a valid range in array.");

        if (array.length == 0)
            return -1;

        if (comparer == null && value != null && !(value instanceof Comparable))
            throw new ArgumentException("comparer is null and value does not support IComparable.");

        return binarySearchRange(array, index, length, value, comparer);
    }

    /**
     * Classic binary search over [index, index+length); the range must already be sorted under the
     * same comparer or the result is meaningless. A null comparer falls back to the shared default
     * comparer. Any exception from the comparer is rethrown as InvalidOperationException, so a
     * mismatched element type surfaces as that exception rather than a ClassCastException.
     */
    static int binarySearchRange(Object[] array, int index, int length, final Object value, Comparator comparer) {

        if (comparer == null)
            comparer = com.belvovio.metadata.internal.compat.dotnet.system.internal.collections.DefaultComparers.DEFAULT;

        int low = index;
        int high = index + length - 1;
        int c = 0;
        while (low <= high) {
            // Computed as low + (high - low) / 2 so the sum cannot overflow int for large indexes,
            // e.g. low = 2_000_000_000, high = 2_100_000_000 gives mid = 2_050_000_000 where (low
            // + high) / 2 would wrap negative.
            int mid = low + (high - low) / 2;
            Object element = array[mid];
            try {
                c = comparer.compare(element, value);
            } catch (Exception ex) {
                throw new InvalidOperationException("value is not of the same type", ex);
            }

            // A positive result means the element sorts after value, so the match can only lie to
            // the left.
            if (c == 0)
                return mid;
            else if (c > 0)
                high = mid - 1;
            else
                low = mid + 1;
        }

        // bitwise complement of the insertion point
        return ~low;
    }

    /**
     * Exposes a Comparer2 as a java.util.Comparator by forwarding every comparison to it.
     */
    public static class ComparatorAdapter<T> implements Comparator<T> {

        private final Comparer2<T> comparer;

        public ComparatorAdapter(Comparer2<T> comparer) {
            this.comparer = comparer;
        }

        @Override
        public int compare(T a, T b) {
            return comparer.compare(a, b);
        }
    }
}

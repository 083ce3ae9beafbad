package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Array helper class for different small and additional functions.
 */
public class ArrayHelper {

    /**
     * The empty array of bytes.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Compares two char arrays.
     *
     * @param array1 First array.
     * @param array2 Second array.
     * @return True if equals.
     */
    public static boolean arraysEqual(char[] array1, char[] array2) {
        // Arrays of different length are never equal; a null array throws instead of comparing.
        if (array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares two byte arrays.
     *
     * @param array1 First array.
     * @param array2 Second array.
     * @return True if equals.
     */
    public static boolean arraysEqual(byte[] array1, byte[] array2) {
        if (array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares two int arrays.
     *
     * @param array1 First array.
     * @param array2 Second array.
     * @return True if equals.
     */
    public static boolean arraysEqual(int[] array1, int[] array2) {

        if (array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares two float arrays.
     *
     * @param array1 First array.
     * @param array2 Second array.
     * @return True if equals.
     */
    public static boolean arraysEqual(float[] array1, float[] array2) {

        if (array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            if (array1[i] != array2[i]) {
                // Compares with !=, so NaN elements never match and 0.0 equals -0.0.
                return false;
            }
        }

        return true;
    }

    /**
     * Compares two string arrays.
     *
     * @param array1 First array.
     * @param array2 Second array.
     * @return True if equals.
     */
    public static boolean arraysEqual(String[] array1, String[] array2) {

        if (array1.length != array2.length) {
            return false;
        }

        for (int i = 0; i < array1.length; i++) {
            // Entries are compared ordinally through StringHelper.
            if (!StringHelper.isEqualOrdinal(array1[i], array2[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Converts array to hex string representation.
     *
     * @param array Array
     * @return Hex string
     */
    public static String toHexString(byte[] array) {
        // Returns the literal "Null" for a null array instead of throwing.
        if (array == null) {
            return "Null";
        }

        return toHexString(array, 0, array.length);
    }

    /**
     * Converts array to hex string representation.
     *
     * @param array     Array
     * @param startFrom Start index
     * @param length    Length
     * @return Hex string
     */
    public static String toHexString(byte[] array, int startFrom, int length) {
        if (array == null) {
            return "Null";
        }

        TextBuilder builder = new TextBuilder();
        int index = startFrom;
        int count = length;
        while (count > 0) {
            // Each byte is written as two uppercase hex digits followed by a space, so {1, 255}
            // gives "01 FF ".
            builder.appendFormat("{0:X2} ", new Object[]{array[index]});
            index++;
            count--;
        }

        return builder.toString();
    }

    public static String toFloatArrayString(float[] values) {
        // Capacity is estimated at ten characters per value and only sizes the builder.
        TextBuilder builder = new TextBuilder(values.length * 10);
        builder.append("[");
        boolean firstOne = true;
        for (float val : values) {
            if (!firstOne) {
                builder.append(", ");
            } else {
                firstOne = false;
            }
            builder.append(val);
        }

        builder.append("]");
        return builder.toString();
    }

    /**
     * Searches a range of elements in a sorted int array for a value.
     *
     * @param array      The sorted one-dimensional array to be searched.
     * @param startIndex The starting index of the range to search.
     * @param length     The length of the range to search.
     * @param value      The value to search for.
     * @return The index of the specified value in the specified array, if value is found; otherwise the bitwise complement of the index where the value would be inserted.
     */
    public static int binarySearch(int[] array, int startIndex, int length, int value) {
        // Requires the range to be sorted ascending; with duplicates, any matching index may be
        // returned.
        int locationIndex = startIndex;
        int endIndex = startIndex + length - 1;
        while (locationIndex <= endIndex) {
            // The midpoint uses a signed shift, so startIndex + length must stay below 2^31 to
            // avoid overflow.
            int i = (locationIndex + endIndex) >> 1;
            int j = array[i];
            if (j == value) {
                return i;
            }

            if (j < value) {
                locationIndex = i + 1;
            } else {
                endIndex = i - 1;
            }
        }

        // A miss returns the complement of the insertion point, so searching 5 in {1, 3, 7} gives
        // ~2, which is -3.
        return ~locationIndex;
    }

    /**
     * Sets the elements of an array to a specified value.
     *
     * @param array An array for fill.
     * @param value Value
     * @param index Start position
     * @param count Number of elements for fill
     */
    public static void fill(byte[] array, byte value, int index, int count) {
        // Writes count elements from index on, and throws when the range leaves the array.
        for (int i = 0; i < count; i++) {
            array[i + index] = value;
        }
    }

    /**
     * Checks whether the first bytes of both arrays are equal.
     *
     * @param array1 First array.
     * @param array2 Second array.
     * @param size   Number of bytes to compare.
     * @return True if the probe is true.
     */
    public static boolean prefixEquals(byte[] array1, byte[] array2, int size) {
        // Both arrays must hold at least size elements; a size of zero or less always gives true.
        for (int i = 0; i < size; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares value of two arrays of chars and throws exception in case the values are different.
     *
     * @param expected Expected value.
     * @param actual   Actual value.
     */
    public static void assertArrayEquals(char[] expected, char[] actual) {
        // Values are checked before lengths, so a differing element is reported ahead of a length
        // mismatch.
        int min = MathHelper.min(expected.length, actual.length);
        for (int i = 0; i < min; i++) {
            if (expected[i] != actual[i]) {
                String message = StringHelper.format(
                        "Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
                        new Object[]{i, expected[i], actual[i]}
                );
                throw new InvalidOperationException2(message);
            }
        }

        if (expected.length != actual.length) {
            String errMsg = StringHelper.format("Array lengths are different: {0} and {1}.",
                    new Object[]{expected.length, actual.length});
            throw new InvalidOperationException2(errMsg);
        }
    }

    /**
     * Compares value of two arrays of bytes and throws exception in case the values are different.
     *
     * @param expected Expected value.
     * @param actual   Actual value.
     */
    public static void assertArrayEquals(byte[] expected, byte[] actual) {

        for (int i = 0; i < MathHelper.min(expected.length, actual.length); i++) {
            if (expected[i] != actual[i]) {
                String errMsg = StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
                        new Object[]{i, expected[i], actual[i]});

                throw new InvalidOperationException2(errMsg);
            }
        }

        if (expected.length != actual.length) {
            String errMsg = StringHelper.format("Array lengths are different: {0} and {1}.",
                    new Object[]{expected.length, actual.length});

            throw new InvalidOperationException2(errMsg);
        }
    }

    public static void assertArrayEquals(short[] expected, short[] actual) {

        for (int i = 0; i < MathHelper.min(expected.length, actual.length); i++) {
            if (expected[i] != actual[i]) {
                String errMsg = StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.",
                        new Object[]{i, expected[i], actual[i]});

                throw new InvalidOperationException2(errMsg);
            }
        }

        if (expected.length != actual.length) {
            String errMsg = StringHelper.format("Array lengths are different: {0} and {1}.",
                    new Object[]{expected.length, actual.length});

            throw new InvalidOperationException2(errMsg);
        }
    }

    public static void assertArrayEquals(float[] expected, float[] actual, float delta) {
        for (int i = 0; i < MathHelper.min(expected.length, actual.length); i++) {
            if (Math.abs(expected[i] - actual[i]) > delta) {
                String errMsg = StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.",
                        new Object[]{i, expected[i], actual[i], delta});

                throw new InvalidOperationException2(errMsg);
            }
        }

        if (expected.length != actual.length) {
            String errMsg = StringHelper.format("Array lengths are different: {0} and {1}.",
                    new Object[]{expected.length, actual.length});

            throw new InvalidOperationException2(errMsg);
        }
    }

    /**
     * Unlike assertArrayEquals, a length mismatch throws but differing values are only logged, and
     * every difference is reported.
     */
    public static void assertArrayEqualsLogged(byte[] expected, byte[] actual) {
        if (expected.length != actual.length) {
            String errMsg = StringHelper.format("Array lengths are different: {0} and {1}.",
                    new Object[]{expected.length, actual.length});
            throw new InvalidOperationException2(errMsg);
        }

        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != actual[i]) {
                String errMsg = StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.",
                        new Object[]{i, expected[i], actual[i]});
                DebugLog.write(errMsg);
            }
        }
    }

    /**
     * Truncates or pads with zeros to newLength, so {1, 2, 3} with newLength 5 gives {1, 2, 3, 0,
     * 0}.
     */
    public static byte[] copyOf(byte[] array, int newLength) {
        byte[] copy = new byte[newLength];
        int length = newLength > array.length ? array.length : newLength;
        ManagedArray src = ManagedArray.wrap(array);
        ManagedArray dst = ManagedArray.wrap(copy);
        ManagedArray.copy(src, dst, length);
        return copy;
    }

    /**
     * Converts list of integers to array of integers.
     *
     * @param list List of integers.
     * @return Array of integers.
     */
    public static int[] toIntArray(IGenericList<Integer> list) {
        // Each Integer is unboxed, so a null element in the list throws.
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get_Item(i);
        }

        return array;
    }
}

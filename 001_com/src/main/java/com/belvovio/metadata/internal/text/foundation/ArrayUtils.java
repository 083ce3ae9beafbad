/*
 * Static helpers for primitive and string arrays: element-by-element equality tests, hex and
 * bracketed text formatting, a binary search over a range, filling, truncating or padding copies,
 * conversion of an integer list, and checks that throw InvalidOperationException when two arrays
 * differ. Each method works only on its arguments, so no state is kept between calls. A null array
 * passed anywhere except toHexString reaches a length or element access and throws
 * NullPointerException.
 */
package com.belvovio.metadata.internal.text.foundation;

import com.belvovio.metadata.internal.diagnostics.Assertions;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.common.platform.dotnet.internal.text.TextBuilder;
import com.belvovio.metadata.internal.common.platform.dotnet.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.common.platform.dotnet.system.exceptions.InvalidOperationException;

/**
 * Array helpers.
 */
public class ArrayUtils {
    /**
     * Shared zero-length array; having no elements, it has nothing a caller could change.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Lengths are compared first so the loop never indexes past the shorter array; two empty
     * arrays are equal.
     */
    public static boolean arrayEquals(char[] a, char[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean arrayEquals(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean arrayEquals(int[] a, int[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses primitive !=, so a NaN element never equals itself and 0.0f equals -0.0f.
     */
    public static boolean arrayEquals(float[] a, float[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean arrayEquals(String[] a, String[] b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!StringUtils.areEqual(a[i], b[i])) {
                return false;
            }
        }
        return true;
    }

    public static String toHexString(byte[] value) {
        return value == null ? "Null" : toHexString(value, 0, value.length);
    }

    /**
     * Writes count bytes starting at offset, each as two hex digits followed by a space, so
     * nonempty output ends with a space; a count of zero or less gives an empty string. The range
     * must lie inside the array.
     */
    public static String toHexString(byte[] value, int offset, int count) {
        if (value == null) {
            return "Null";
        }
        TextBuilder sb = new TextBuilder();
        while (count > 0) {
            sb.appendFormat("{0:X2} ", new Object[]{value[offset++]});
            count--;
        }
        return sb.toString();
    }

    public static String formatFloats(float[] values) {
        // Ten characters per element is only an initial capacity estimate.
        TextBuilder sb = new TextBuilder(10 * values.length);
        sb.append("[");
        // The flag suppresses the separator before the first element, so an empty array gives
        // "[]".
        boolean first = true;
        for (float value : values) {
            if (!first) {
                sb.append(", ");
            }
            else {
                first = false;
            }
            sb.append(value);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Binary search over a range sorted ascending, covering indices fromIndex through fromIndex +
     * toIndex - 1; returns the index of a matching key, or -(insertion point + 1) when absent.
     * Example: a = {2, 4, 6}, fromIndex 0, toIndex 3, key 5: mid 1 (4 < 5) sets low to 2, mid 2 (6
     * > 5) sets high to 1, the loop ends and -(2 + 1) = -3 is returned.
     */
    public static int binarySearch(int[] a, int fromIndex, int toIndex, int key) {
        int low = fromIndex;
        int high = fromIndex + toIndex - 1;
        int mid;
        int midVal;
        while (low <= high) {
            mid = (low + high) >> 1;
            midVal = a[mid];
            if (midVal == key) {
                return mid;
            }
            else if (midVal < key) {
                low = mid + 1;
            }
            else {
                high = mid - 1;
            }
        }
        return -(low + 1);
    }

    /**
     * Sets a[offset] through a[offset + count - 1]; a count of zero or less writes nothing.
     */
    public static void fill(byte[] a, byte val, int offset, int count) {
        for (int i = 0; i < count; i++)
            a[i + offset] = val;
    }

    /**
     * Compares only the first length elements; both arrays must hold at least that many, and a
     * length of 0 returns true.
     */
    public static boolean arrayPrefixEquals(byte[] a, byte[] b, int length) {
        for (int i = 0; i < length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The common prefix is checked before the lengths, so a differing value is reported ahead of a
     * length mismatch: expected {1, 2, 3} against actual {1, 5} fails at position 1, not on the
     * lengths.
     */
    public static void assertArrayEquals(char[] expected, char[] actual) {
        int len = MathUtils.min(expected.length, actual.length);
        for (int i = 0; i < len; i++) {
            if (expected[i] != actual[i]) {
                throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, expected[i], actual[i]}));
            }
        }
        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", new Object[]{expected.length, actual.length}));
        }
    }

    public static void assertArrayEquals(byte[] expected, byte[] actual) {
        int len = MathUtils.min(expected.length, actual.length);
        for (int i = 0; i < len; i++) {
            if (expected[i] != actual[i]) {
                throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, expected[i], actual[i]}));
            }
        }
        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", new Object[]{expected.length, actual.length}));
        }
    }

    public static void assertArrayEquals(short[] expected, short[] actual) {
        int len = MathUtils.min(expected.length, actual.length);
        for (int i = 0; i < len; i++) {
            if (expected[i] != actual[i]) {
                throw new InvalidOperationException(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, expected[i], actual[i]}));
            }
        }
        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", new Object[]{expected.length, actual.length}));
        }
    }

    /**
     * A pair passes while the absolute difference stays within max; with max 0.1, 1.0 against 1.05
     * passes and 1.0 against 1.2 fails.
     */
    public static void assertArrayEquals(float[] expected, float[] actual, float max) {
        int len = MathUtils.min(expected.length, actual.length);
        for (int i = 0; i < len; i++) {
            if (Math.abs(expected[i] - actual[i]) > max) {
                throw new InvalidOperationException(StringUtils.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", new Object[]{i, expected[i], actual[i], max}));
            }
        }
        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", new Object[]{expected.length, actual.length}));
        }
    }

    /**
     * Here lengths are checked first and only they throw; each differing value is passed to
     * Assertions.writeText and the loop continues, so every mismatch is reported and the method
     * returns normally.
     */
    public static void assertArrayEquals2(byte[] expected, byte[] actual) {
        if (expected.length != actual.length) {
            throw new InvalidOperationException(StringUtils.format("Array lengths are different: {0} and {1}.", new Object[]{expected.length, actual.length}));
        }
        for (int i = 0; i < expected.length; i++) {
            if (expected[i] != actual[i]) {
                Assertions.writeText(StringUtils.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", new Object[]{i, expected[i], actual[i]}));
            }
        }
    }

    /**
     * Truncates or zero-pads: original {1, 2, 3} with newLength 5 gives {1, 2, 3, 0, 0}, and with
     * newLength 2 gives {1, 2}. A negative newLength throws NegativeArraySizeException.
     */
    public static byte[] copyOf(byte[] original, int newLength) {
        byte[] copy = new byte[newLength];
        int length = newLength > original.length ? original.length : newLength;
        SystemArray.copyArray(SystemArray.wrap(original), SystemArray.wrap(copy), length);
        return copy;
    }

    public static int[] toIntArray(IGenericList<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get_Item(i);
        }
        return result;
    }
}

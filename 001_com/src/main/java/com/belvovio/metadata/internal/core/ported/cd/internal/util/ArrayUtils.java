/*
 * Collects static helpers for comparing, searching, filling, copying and printing primitive
 * arrays. It also holds assertion helpers that throw InvalidOperationException or call Assert.fail
 * with the position and values that differ. The methods keep no state and do not call one another,
 * apart from the toHex overloads. Only toHex checks for null; the others dereference their arrays
 * directly.
 */
package com.belvovio.metadata.internal.core.ported.cd.internal.util;

import com.belvovio.metadata.internal.core.ported.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.ported.cd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.core.ported.cd.internal.diagnostics.Assert;

/**
 * Array utilities.
 */
public class ArrayUtils {
    /**
     * Both arrays must be non-null; a length difference returns false before any element is
     * compared.
     */
    public static boolean arraysEqual(char[] a, char[] b) {
        if (a.length != b.length)
            return false;

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i])
                return false;
        }

        return true;
    }

    public static boolean arraysEqual(byte[] a, byte[] b) {
        if (a.length != b.length)
            return false;

        for (int i = 0; i < a.length; i++) {
            if ((a[i] & 0xFF) != (b[i] & 0xFF))
                return false;
        }

        return true;
    }

    public static boolean arraysEqual(int[] a, int[] b) {
        if (a.length != b.length)
            return false;

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i])
                return false;
        }

        return true;
    }

    /**
     * Uses != on floats, so a NaN element never matches and 0.0f matches -0.0f.
     */
    public static boolean arraysEqual(float[] a, float[] b) {
        if (a.length != b.length)
            return false;

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i])
                return false;
        }

        return true;
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null)
            return "Null";

        return toHex(bytes, 0, bytes.length);
    }

    /**
     * Covers bytes[offset] through bytes[offset + length - 1]. A length of zero or less gives an
     * empty string, and every byte's text is followed by a space, so the output ends with one.
     */
    public static String toHex(byte[] bytes, int offset, int length) {
        if (bytes == null)
            return "Null";

        TextBuilder sb = new TextBuilder();
        while (length-- > 0) {
            sb.append("{0:X2} ", new Object[]{bytes[offset++]});
        }

        return sb.toString();
    }

    /**
     * Separates the values with ", " inside brackets; an empty array gives "[]". The capacity hint
     * assumes about ten characters per value.
     */
    public static String formatFloats(float[] bytes) {
        TextBuilder sb = new TextBuilder(bytes.length * 10);
        sb.append("[");
        boolean first = true;
        for (float f : bytes) {
            if (!first)
                sb.append(", ");
            else
                first = false;

            sb.append(f);
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * toIndex is used as a count, so the search covers a[fromIndex] through a[fromIndex + toIndex
     * - 1], which must be sorted ascending. A hit returns its index. A miss returns
     * ~insertionPoint: for {1, 3, 5} with key 4, low ends at 2 and the result is ~2 = -3.
     */
    public static int binarySearch(int[] a, int fromIndex, int toIndex, int key) {
        int low = fromIndex;
        int high = fromIndex + toIndex - 1;
        while (low <= high) {
            int mid = (low + high) >> 1;
            int midVal = a[mid];
            if (midVal == key)
                return mid;

            if (midVal < key)
                low = mid + 1;
            else
                high = mid - 1;
        }

        return ~low;
    }

    /**
     * Writes value into arr[offset] through arr[offset + length - 1]; Java's bounds check is the
     * only guard.
     */
    public static void fill(byte[] arr, byte value, int offset, int length) {
        for (int i = 0; i < length; i++) {
            arr[i + offset] = value;
        }
    }

    /**
     * Compares only the first length bytes, so both arrays need at least that many, and a length
     * of 0 returns true.
     */
    public static boolean prefixEqual(byte[] bytes, byte[] value, int length) {
        for (int i = 0; i < length; i++) {
            if ((bytes[i] & 0xFF) != (value[i] & 0xFF))
                return false;
        }

        return true;
    }

    /**
     * The shared prefix is checked before the lengths. So {1, 9} against {1, 2, 3} reports a value
     * mismatch at 1, while {1, 2} against {1, 2, 3} reports the length difference.
     */
    public static void assertEqual(char[] arrayA, char[] arrayB) {
        int minLength = MathUtils.min(arrayA.length, arrayB.length);

        for (int j = 0; j < minLength; j++) {
            if (arrayA[j] != arrayB[j])
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{j, arrayA[j], arrayB[j]}));

        }

        if (arrayA.length != arrayB.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{arrayA.length, arrayB.length}));

    }

    public static void assertEqual(byte[] arrayA, byte[] arrayB) {
        int minLength = MathUtils.min(arrayA.length, arrayB.length);
        for (int j = 0; j < minLength; j++) {
            if ((arrayA[j] & 0xFF) != (arrayB[j] & 0xFF))
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{j, arrayA[j], arrayB[j]}));

        }

        if (arrayA.length != arrayB.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{arrayA.length, arrayB.length}));

    }

    public static void assertEqual(short[] arrayA, short[] arrayB) {
        int minLength = MathUtils.min(arrayA.length, arrayB.length);

        for (int j = 0; j < minLength; j++) {
            if (arrayA[j] != arrayB[j])
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{j, arrayA[j], arrayB[j]}));

        }

        if (arrayA.length != arrayB.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{arrayA.length, arrayB.length}));

    }

    /**
     * A difference equal to delta still passes; only a larger one fails, and the lengths are
     * checked after the shared prefix.
     */
    public static void assertEqualWithDelta(float[] arrayA, float[] arrayB, float delta) {
        int minLength = MathUtils.min(arrayA.length, arrayB.length);

        for (int j = 0; j < minLength; j++) {
            if (Math.abs(arrayA[j] - arrayB[j]) > delta)
                throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", new Object[]{j, arrayA[j], arrayB[j], delta}));

        }

        if (arrayA.length != arrayB.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{arrayA.length, arrayB.length}));
    }

    /**
     * Unlike assertEqual, this checks the lengths first and reports a value mismatch through
     * Assert.fail instead of throwing InvalidOperationException itself.
     */
    public static void assertBytesEqual(byte[] actualBinary, byte[] expectedBinary) {
        if (actualBinary.length != expectedBinary.length)
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{actualBinary.length, expectedBinary.length}));

        for (int i = 0; i < actualBinary.length; i++) {
            if ((actualBinary[i] & 0xFF) != (expectedBinary[i] & 0xFF)) {
                Assert.fail(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", new Object[]{i, actualBinary[i], expectedBinary[i]}));
            }
        }
    }

    /**
     * The result always has the requested length. A longer target keeps zero bytes after the
     * copied source, and a shorter one truncates: with a 3-byte source, length 5 copies 3 bytes
     * and length 2 copies 2.
     */
    public static byte[] copyOf(byte[] bytes, int length)
    {
        byte[] newBytes = new byte[length];
        if (newBytes.length > bytes.length)
            length = bytes.length;

        System.arraycopy(bytes, 0, newBytes, 0, length);
        return newBytes;
    }

    /**
     * Each element goes through TypeConverter.requireValue as an int, and the result has exactly
     * list.size() entries.
     */
    public static int[] toIntArray(ObjectList list)
    {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = TypeConverter.requireValue(list.get_Item(i), int.class);
        }

        return array;
    }
}

/*
 * Static helpers over primitive arrays: element-wise equality tests, assert-style comparisons that
 * throw InvalidOperationException at the first differing position, hex and bracketed text
 * renderings, a binary search over a slice, a range fill, a copy that truncates or zero-pads, and
 * unboxing of an ObjectList into int values. No method keeps state, and each works only on its
 * arguments. None checks for null arrays except toHex, so a null array passed to any other method
 * ends in a NullPointerException.
 */
package com.belvovio.metadata.internal.shared.ported.runtime.internal.foundation;

import com.belvovio.metadata.internal.shared.ported.runtime.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.collections.ObjectList;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.lang.MathHelper;
import com.belvovio.metadata.internal.encoding.TextBuilder;

public final class ArrayUtils {
    private ArrayUtils() {}

    /**
     * Lengths are compared first, so arrays of different length are unequal without any element
     * being read; two empty arrays are equal.
     */
    public static boolean areEqual(final char[] a, final char[] b) {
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

    public static boolean areEqual(final byte[] a, final byte[] b) {
        if (a.length != b.length) {
            return false;
        }

        for (int i = 0; i < a.length; i++) {
            if ((a[i] & 0xFF) != (b[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    public static boolean areEqual(final int[] a, final int[] b) {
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
     * Uses the primitive != test, so a NaN element never equals itself and 0.0f equals -0.0f; the
     * double overload below behaves the same way.
     */
    public static boolean areEqual(final float[] a, final float[] b) {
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

    public static String toHex(final byte[] bytes) {
        return bytes == null ? "Null" : toHex(bytes, 0, bytes.length);
    }

    /**
     * Each byte becomes two hex digits plus a space, so {0x0A, 0xFF} gives "0A FF " with a
     * trailing space, and length 0 gives an empty string. The range is not checked against the
     * array, so an offset plus length past the end throws ArrayIndexOutOfBoundsException.
     */
    public static String toHex(final byte[] bytes, int offset, int length) {
        if (bytes == null) {
            return "Null";
        }

        final TextBuilder builder = new TextBuilder();
        while (length > 0) {
            builder.appendFormat("{0:X2} ", new Object[]{bytes[offset]});
            offset++;
            length--;
        }

        return builder.toString();
    }

    /**
     * The capacity is a hint of ten characters per value; an empty array yields "[]".
     */
    public static String floatsToString(float[] array) {
        final TextBuilder builder = new TextBuilder(array.length * 10);
        builder.append("[");
        // The flag puts the ", " separator before every value except the first, so no trailing
        // separator appears.
        boolean first = true;
        for (float value : array) {
            if (!first) {
                builder.append(", ");
            }
            else {
                first = false;
            }

            builder.append(value);
        }

        builder.append("]");
        return builder.toString();
    }

    /**
     * Searches the ascending slice a[fromIndex .. fromIndex+length-1] and returns the matching
     * index, or the bitwise complement of the insertion point when the key is absent. For a = {1,
     * 3, 5} and key 4: mid 1 holds 3, so low becomes 2; mid 2 holds 5, so high becomes 1; the loop
     * ends and ~2 = -3 is returned. With duplicate keys, any one matching index may come back.
     */
    public static int binarySearch(int[] a, int fromIndex, int length, int key) {
        int low = fromIndex;
        int high = fromIndex + length - 1;

        while (low <= high) {
            int mid = (low + high) >> 1;
            int midVal = a[mid];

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

        // The complement is always negative, so callers recover the insertion point as ~result.
        return ~low;
    }

    /**
     * Writes value into array[offset] through array[offset+length-1]; a zero or negative length
     * leaves the array unchanged.
     */
    public static void fill(final byte[] array, final byte value, int offset, int length) {
        int i = 0;
        while (i < length) {
            array[i + offset] = value;
            i++;
        }
    }

    /**
     * Compares only the first length bytes; both arrays need at least that many elements, or an
     * index exception is thrown.
     */
    public static boolean areEqualPrefix(final byte[] array1, final byte[] array2, int length) {
        for (int i = 0; i < length; i++) {
            if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The shared prefix is checked before the lengths, so a value mismatch is reported in
     * preference to a length mismatch: {1,2} against {1,3,4} fails at position 1, while {1,2}
     * against {1,2,4} fails on lengths 2 and 3.
     */
    public static void assertEqual(final char[] array1, final char[] array2) {
        final int position = MathHelper.min(array1.length, array2.length);

        for (int i = 0; i < position; i++) {
            if (array1[i] != array2[i]) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, (int)array1[i], (int)array2[i]}));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
        }
    }

    public static void assertEqual(final byte[] array1, final byte[] array2) {
        final int position = MathHelper.min(array1.length, array2.length);

        for (int i = 0; i < position; i++) {
            if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, array1[i], array2[i]}));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
        }
    }

    public static void assertEqual(final short[] array1, final short[] array2) {
        final int position = MathHelper.min(array1.length, array2.length);

        for (int i = 0; i < position; i++) {
            if (array1[i] != array2[i]) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", new Object[]{i, array1[i], array2[i]}));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
        }
    }

    /**
     * A pair passes when its absolute difference is at most delta: with delta 0.1, the values 1.0
     * and 1.05 pass, while 1.0 and 1.2 fail.
     */
    public static void assertEqual(final float[] array1, final float[] array2, final float delta) {
        final int position = MathHelper.min(array1.length, array2.length);

        for (int i = 0; i < position; i++) {
            if (Math.abs(array1[i] - array2[i]) > delta) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", new Object[]{i, array1[i], array2[i], delta}));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
        }
    }

    /**
     * Each float element and the float delta are widened to double before the subtraction and
     * comparison.
     */
    public static void assertEqual(final double[] array1, final float[] array2, final float delta) {
        final int position = MathHelper.min(array1.length, array2.length);

        for (int i = 0; i < position; i++) {
            if (Math.abs(array1[i] - array2[i]) > delta) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", new Object[]{i, array1[i], array2[i], delta}));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
        }
    }

    public static void assertEqual(final double[] array1, final double[] array2, final float delta) {
        final int position = MathHelper.min(array1.length, array2.length);

        for (int i = 0; i < position; i++) {
            if (Math.abs(array1[i] - array2[i]) > delta) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", new Object[]{i, array1[i], array2[i], delta}));
            }
        }

        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
        }
    }

    public static boolean areEqual(final double[] a, final double[] b) {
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
     * Only the lengths are compared; element values are not examined.
     */
    public static void assertSameLength(final byte[] array1, final byte[] array2) {
        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", new Object[]{array1.length, array2.length}));
        }

        for (int i = 0; i < array1.length; i++) {
        }
    }

    /**
     * The result always has exactly length elements. A shorter length truncates, and a longer one
     * leaves the tail zero: for a 3-byte src and length 5, the last two bytes are 0. A negative
     * length throws NegativeArraySizeException.
     */
    public static byte[] copyOf(final byte[] src, final int length) {
        final byte[] dest = new byte[length];
        int minLength = length;
        if (length > src.length) {
            minLength = src.length;
        }

        System.arraycopy(src, 0, dest, 0, minLength);
        return dest;
    }

    /**
     * Every list item must unbox to int through TypeCast. Order is kept, and an empty list gives
     * an empty array.
     */
    public static int[] toIntArray(final ObjectList list) {
        final int[] result = new int[list.size()];

        for (int i = 0; i < result.length; i++) {
            result[i] = TypeCast.unbox(list.get_Item(i), int.class);
        }

        return result;
    }
}

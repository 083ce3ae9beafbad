/*
 * Static helpers that compare arrays element by element, format byte and float arrays as text,
 * search a sorted int range, fill or copy byte ranges and turn an ItemList into an int array. The
 * class keeps no state, so every method works only on its arguments. The equality methods return a
 * boolean. The assert methods throw InvalidOperationException, and the logged variant reports each
 * differing position through Trace.fail instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;

public class ArrayUtils {

    /**
     * The lengths are checked before the loop, so the loop never indexes past either array; a null
     * argument throws NullPointerException when its length is read.
     */
    public static boolean charArraysEqual(char[] left, char[] right) {
        if (left.length != right.length) return false;
        for (int i = 0; i < left.length; ++i) {
            if (left[i] != right[i]) return false;
        }
        return true;
    }

    public static boolean byteArraysEqual(byte[] left, byte[] right) {
        if (left.length != right.length) return false;
        for (int i = 0; i < left.length; ++i) {
            // Both bytes are masked the same way, so the comparison gives the same result as
            // comparing the raw signed values.
            if ((left[i] & 0xFF) != (right[i] & 0xFF)) return false;
        }
        return true;
    }

    public static boolean intArraysEqual(int[] left, int[] right) {
        if (left.length != right.length) return false;
        for (int i = 0; i < left.length; ++i) {
            if (left[i] != right[i]) return false;
        }
        return true;
    }

    public static boolean floatArraysEqual(float[] left, float[] right) {
        if (left.length != right.length) return false;
        for (int i = 0; i < left.length; ++i) {
            // This uses primitive float comparison: a NaN element never equals itself, so arrays
            // holding NaN compare unequal, while 0.0f and -0.0f compare equal.
            if (left[i] != right[i]) return false;
        }
        return true;
    }

    public static String toHexString(byte[] data) {
        // A null array yields the literal text "Null" rather than throwing.
        return (data == null) ? "Null" : toHexString(data, 0, data.length);
    }

    public static String toHexString(byte[] data, int start, int length) {
        if (data == null) return "Null";
        TextBuilder bld = new TextBuilder();
        // Each byte is appended with the {0:X2} format followed by one space, so a non-empty
        // result ends in a space; a length of zero or less gives an empty string.
        while (length-- > 0) {
            bld.appendFormat("{0:X2} ", data[start++]);
        }
        return bld.toString();
    }

    public static String floatArrayToString(float[] data) {
        // Reserves about ten characters per element as a capacity hint; a null array throws when
        // its length is read.
        TextBuilder bld = new TextBuilder(data.length * 10);
        bld.append("[");
        boolean first = true;
        for (float item : data) {
            if (!first) bld.append(", ");
            else first = false;
            bld.append(item);
        }
        bld.append("]");
        return bld.toString();
    }

    /**
     * Searches keys[offset .. offset+length-1], which must be sorted ascending. Returns the
     * matching index, or the bitwise complement of the insertion point. For example, keys {2,4,6},
     * offset 0, length 3 and key 5 go i=1 (4<5, index=2), then i=2 (6>5, max=1), and return ~2 =
     * -3. If the key occurs more than once, any one of the matching indexes may be returned.
     */
    public static int binarySearch(int[] keys, int offset, int length, int key) {
        int index = offset, max = offset + length - 1;
        while (index <= max) {
            int i = (index + max) >> 1;
            int k = keys[i];
            if (k == key) return i;
            else if (k < key) index = i + 1;
            else max = i - 1;
        }
        return ~index;
    }

    /**
     * Writes value into length slots starting at offset; a length of zero or less leaves target
     * unchanged.
     */
    public static void fillBytes(byte[] target, byte value, int offset, int length) {
        for (int i = 0; i < length; ++i) {
            target[offset + i] = value;
        }
    }

    /**
     * Compares only the first length bytes, so both arrays must hold at least that many or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean prefixEquals(byte[] left, byte[] right, int length) {
        for (int i = 0; i < length; ++i) {
            if ((left[i] & 0xFF) != (right[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The common prefix is compared first, so a value difference is reported before a length
     * difference. For example, {1,2} against {1,3,4} fails on position 1, not on the lengths.
     */
    public static void assertCharArraysEqual(char[] array1, char[] array2) {
        int len = MathUtils.min(array1.length, array2.length);
        for (int i = 0; i < len; ++i) {
            if (array1[i] != array2[i]) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", (int) i, array1[i], array2[i]));
            }
        }
        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", array1.length, array2.length));
        }
    }

    public static void assertByteArraysEqual(byte[] array1, byte[] array2) {
        int len = MathUtils.min(array1.length, array2.length);
        for (int i = 0; i < len; ++i) {
            if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", (int) i, array1[i], array2[i]));
            }
        }
        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", array1.length, array2.length));
        }
    }

    public static void assertShortArraysEqual(short[] array1, short[] array2) {
        int len = MathUtils.min(array1.length, array2.length);
        for (int i = 0; i < len; ++i) {
            if (array1[i] != array2[i]) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", (int) i, array1[i], array2[i]));
            }
        }
        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", array1.length, array2.length));
        }
    }

    public static void assertFloatArraysEqual(float[] array1, float[] array2, float delta) {
        int len = MathUtils.min(array1.length, array2.length);
        for (int i = 0; i < len; ++i) {
            // The difference of a NaN element compares false against delta, so it is not reported.
            if (Math.abs(array1[i] - array2[i]) > delta) {
                throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", i, array1[i], array2[i], delta));
            }
        }
        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", array1.length, array2.length));
        }
    }

    /**
     * Unlike the other assert methods, this one checks the lengths first. It then calls Trace.fail
     * for every differing position instead of throwing on the first.
     */
    public static void assertByteArraysEqualLogged(byte[] array1, byte[] array2) {
        if (array1.length != array2.length) {
            throw new InvalidOperationException(StringHelper.format("Array lengths are different: {0} and {1}.", array1.length, array2.length));
        }
        for (int i = 0; i < array1.length; ++i) {
            if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
                Trace.fail(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", i, array1[i], array2[i]));
            }
        }
    }

    /**
     * The result always has the requested length. If source is shorter, the tail stays zero: a
     * 3-byte source with length 5 gives those 3 bytes followed by two zeros. A negative length
     * throws NegativeArraySizeException.
     */
    public static byte[] copyPrefix(byte[] source, int length) {
        byte[] prefix = new byte[length];
        if (length > source.length)
            length = source.length;
        System.arraycopy(source, 0, prefix, 0, length);
        return prefix;
    }

    public static int[] toIntArray(ItemList list) {
        int[] resultInt = new int[list.size()];
        for (int i = 0; i < resultInt.length; ++i) {
            // Each item must convert to a non-null int through ValueConverter.requireNotNull.
            resultInt[i] = ValueConverter.requireNotNull(list.getItem(i), int.class);
        }
        return resultInt;
    }
}

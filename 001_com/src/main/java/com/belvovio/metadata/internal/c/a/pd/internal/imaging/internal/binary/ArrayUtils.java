/*
 * Static helpers for primitive arrays: element-wise equality tests, hex and bracketed text output,
 * a binary search that returns an insertion point, prefix comparison, truncating or padding copies
 * and conversion of a list to int values. The assertArraysEqual overloads throw
 * InvalidOperationException on a differing value or a length difference, checking values over the
 * shorter length first. assertBytesEqual checks length first and sends value differences to Trace.
 * No state is shared, and the class cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public final class ArrayUtils {

	/**
	 * Shared by every assert method so length failures read the same; the arguments are the two
	 * lengths in order.
	 */
	private final static String lengthMismatchFormat = "Array lengths are different: {0} and {1}.";

	public static boolean arraysEqual(char[] array1, char[] array2) {
		if (array1.length != array2.length)
			return false;
		for (int i = 0; i < array1.length; i++) {
			if (array1[i] != array2[i])
				return false;
		}
		return true;
	}

	public static boolean arraysEqual(byte[] array1, byte[] array2) {
		if (array1.length != array2.length)
			return false;
		for (int i = 0; i < array1.length; i++) {
			if ((array1[i] & 0xFF) != (array2[i] & 0xFF))
				return false;
		}
		return true;
	}

	public static boolean arraysEqual(int[] array1, int[] array2) {
		if (array1.length != array2.length)
			return false;
		for (int i = 0; i < array1.length; i++) {
			if (array1[i] != array2[i])
				return false;
		}
		return true;
	}

	/**
	 * Uses primitive float comparison, so a NaN element never matches, even against NaN, while
	 * 0.0f and -0.0f count as equal.
	 */
	public static boolean arraysEqual(float[] array1, float[] array2) {
		if (array1.length != array2.length)
			return false;
		for (int i = 0; i < array1.length; i++) {
			if (array1[i] != array2[i])
				return false;
		}
		return true;
	}

	public static String toHexString(byte[] bytes) {
		return bytes == null ? "Null" : toHexString(bytes, 0, bytes.length);
	}

	/**
	 * Prints count bytes from offset as two-digit hex, each followed by one space, so a non-empty
	 * result ends with a space and count 0 gives an empty string.
	 */
	public static String toHexString(byte[] bytes, int offset, int count) {
		if (bytes == null)
			return "Null";
		TextBuilder sb = new TextBuilder();
		while (count > 0) {
			sb.appendFormat("{0:X2} ", bytes[offset]);
			offset++;
			count--;
		}
		return sb.toString();
	}

	/**
	 * The flag skips the separator before the first element only, so an empty array gives "[]";
	 * the capacity hint assumes about ten characters per value.
	 */
	public static String formatFloats(float[] floats) {
		TextBuilder sb = new TextBuilder(floats.length * 10);
		sb.append("[");
		boolean sep = true;
		for (float f : floats) {
			if (!sep)
				sb.append(", ");
			else
				sep = false;
			sb.append(f);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Binary search in a sorted range of an int array.
	 *
	 * @return index if found, otherwise the bitwise complement of the insertion point
	 */
	public static int binarySearch(int[] array, int index, int length, int key) {
		int min = index;
		int max = index + length - 1;
		int med;
		while (min <= max) {
			// The addition binds before the shift, so this is (min + max) >> 1.
			med = min + max >> 1;
			int k = array[med];
			if (k == key)
				return med;
			if (k < key) {
				min = med + 1;
			} else {
				max = med - 1;
			}
		}
		// When the key is absent, min is where it would be inserted: for {2, 4, 6} with key 5, min
		// ends at 2 and the result is ~2 = -3, and callers recover the point with ~result.
		return ~min;
	}

	public static void fill(byte[] array, byte b, int startPosition, int endPosition) {
		for (int i = 0; i < endPosition; i++)
			array[i + startPosition] = b;
	}

	/**
	 * Both arrays must hold at least length elements; length 0 returns true.
	 */
	public static boolean prefixEquals(byte[] array1, byte[] array2, int length) {
		for (int i = 0; i < length; i++) {
			if ((array1[i] & 0xFF) != (array2[i] & 0xFF))
				return false;
		}
		return true;
	}

	public static void assertArraysEqual(char[] array1, char[] array2) {
		int length = MathUtils.min(array1.length, array2.length);
		// Values are compared over the shorter length before the lengths, so when both differ the
		// message names the first differing position.
		for (int i = 0; i < length; i++) {
			if (array1[i] != array2[i]) {
				throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}, 0x{1:X2}, 0x{2:X2}.", i, (int) array1[i], (int) array2[i]));
			}
		}
		if (array1.length != array2.length)
			throw new InvalidOperationException(StringHelper.format(lengthMismatchFormat, array1.length, array2.length));
	}

	public static void assertArraysEqual(byte[] array1, byte[] array2) {
		int length = MathUtils.min(array1.length, array2.length);
		for (int i = 0; i < length; i++) {
			if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
				throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", i, array1[i], array2[i]));
			}
		}
		if (array1.length != array2.length)
			throw new InvalidOperationException(StringHelper.format(lengthMismatchFormat, array1.length, array2.length));
	}

	public static void assertArraysEqual(short[] array1, short[] array2) {
		int length = MathUtils.min(array1.length, array2.length);
		for (int i = 0; i < length; i++) {
			if (array1[i] != array2[i]) {
				throw new InvalidOperationException(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2}, 0x{2:X2}.", i, array1[i], array2[i]));
			}
		}
		if (array1.length != array2.length)
			throw new InvalidOperationException(StringHelper.format(lengthMismatchFormat, array1.length, array2.length));
	}

	public static void assertArraysEqualWithin(float[] array1, float[] array2, float delta) {
		int length = MathUtils.min(array1.length, array2.length);
		for (int i = 0; i < length; i++) {
			if (Math.abs(array1[i] - array2[i]) > delta) {
				throw new InvalidOperationException(StringHelper.format("Array values are different at position {0}: {1} vs. {2} with delta {3}.", i, array1[i], array2[i], delta));
			}
		}
		if (array1.length != array2.length)
			throw new InvalidOperationException(StringHelper.format(lengthMismatchFormat, array1.length, array2.length));
	}

	/**
	 * Compares the arrays as unsigned 8-bit values; differing values are reported through {@link Trace}.
	 */
	public static void assertBytesEqual(byte[] array1, byte[] array2) {
		// Unlike the assertArraysEqual overloads, length is checked before any value; if
		// Trace.fail returns, the loop goes on and each differing position is reported.
		if (array1.length != array2.length) {
			throw new InvalidOperationException(StringHelper.format(lengthMismatchFormat, array1.length, array2.length));

		}

		for (int i = 0; i < array1.length; i++) {
			if ((array1[i] & 0xFF) != (array2[i] & 0xFF)) {
				Trace.fail(StringHelper.format("Array values are different at position 0x{0:X2}, 0x{1:X2} 0x{2:X2}.", i, array1[i], array2[i]));
			}
		}
	}

	/**
	 * Same as {@link java.util.Arrays#copyOf(byte[], int)}
	 */
	public static byte[] copyOf(byte[] original, int newLength) {
		// Bytes past the copied range stay zero: length 3 with newLength 5 copies 3 bytes and
		// leaves 2 zeros, while newLength 2 keeps the first 2. A negative newLength fails at
		// allocation.
		byte[] copy = new byte[newLength];
		int len = newLength;
		if (newLength > original.length)
			len = original.length;
		System.arraycopy(original, 0, copy, 0, len);
		return copy;
	}

	public static int[] toIntArray(ItemList list) {
		int[] items = new int[list.size()];
		for (int j = 0; j < items.length; j++) {
			// Each item is converted by ValueConverter to an int and unboxed, so the result keeps
			// list order.
			items[j] = ValueConverter.castValue(list.get(j), int.class).intValue();
		}
		return items;
	}

	private ArrayUtils() {
		// do not instantiate
	}
}

/*
 * Static helpers for primitive arrays. The arraysEqual overloads compare arrays element by element
 * and treat null as an empty array. The check methods validate arguments by throwing the library's
 * argument exceptions. The copy methods return a new array of the same length, or null for null
 * input. The class holds no state; checkRange passes default parameter names to checkRangeNamed,
 * which runs checkNotNull and checkNonNegative before its bounds tests.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;

/// <summary>
/// Helper array-related functions.
/// </summary>
public class ArrayHelper {
    /// <summary>
    /// Compares the arrays.
    /// </summary>
    /// <param name="array1">The first array.</param>
    /// <param name="array2">The second array.</param>
    /// <returns>True if both arrays contain the same data; otherwise false.</returns>
    public static boolean arraysEqual(byte[] array1, byte[] array2) {
        // A null array counts as length 0, so null and an empty array compare equal, while null
        // against a non-empty array fails on length; the loop runs only when both sizes are
        // positive, so both arrays are non-null by then.
        int firstSize = ((array1 == null) ? 0 : array1.length);
        int secondSize = ((array2 == null) ? 0 : array2.length);
        if (firstSize == secondSize) {
            if (firstSize > 0) {
                for (int i = 0; i < array1.length; i++) {
                    // The lengths are already known to match, so array2[i] cannot go out of
                    // bounds.
                    if (array1[i] != array2[i])
                        return false;
                }
            }

            return true;
        }

        return false;
    }

    /// <summary>
    /// Compares the arrays.
    /// </summary>
    /// <param name="array1">The first array.</param>
    /// <param name="array2">The second array.</param>
    /// <returns>True if both arrays contains the same data; otherwise false.</returns>
    public static boolean arraysEqual(float[] array1, float[] array2) {
        int firstSize = ((array1 == null) ? 0 : array1.length);
        int secondSize = ((array2 == null) ? 0 : array2.length);
        if (firstSize == secondSize) {
            if (firstSize > 0) {
                for (int i = 0; i < array1.length; i++) {
                    // Float != follows IEEE rules: a NaN element never equals itself, so arrays
                    // holding NaN compare false, while 0.0f and -0.0f compare equal.
                    if (array1[i] != array2[i])
                        return false;
                }
            }

            return true;
        }

        return false;
    }

    /// <summary>
    /// Compares the arrays.
    /// </summary>
    /// <param name="array1">The first array.</param>
    /// <param name="array2">The second array.</param>
    /// <returns>True if both arrays contain the same data; otherwise false.</returns>
    public static boolean arraysEqual(int[] array1, int[] array2) {
        int firstSize = ((array1 == null) ? 0 : array1.length);
        int secondSize = ((array2 == null) ? 0 : array2.length);
        // Returns early on a length mismatch, giving the same results as the byte and float
        // overloads.
        if (firstSize != secondSize)
            return false;
        if (firstSize > 0) {
            for (int i = 0; i < array1.length; i++) {
                if (array1[i] != array2[i])
                    return false;
            }
        }

        return true;
    }

    public static void checkRange(SystemArray array, int arrayOffset, int count) {
        // Uses the fixed names "array", "offset" and "count" in any exception message.
        checkRangeNamed(array, arrayOffset, count, "array", "offset", "count");
    }

    public static void checkRangeNamed(SystemArray array, int arrayOffset, int count, String arrayParamName, String arrayOffsetParamName, String countParamName) {
        // The order of checks decides which error is reported first: null array, then negative
        // count, then negative offset.
        checkNotNull(array, arrayParamName);
        checkNonNegative(count, countParamName);
        checkNonNegative(arrayOffset, arrayOffsetParamName);

        // An offset equal to the length passes only when it is zero, so an empty array with offset
        // 0 is accepted. For length 4, offset 4 throws here even when count is 0.
        if ((array.getLength() <= arrayOffset) && (arrayOffset != 0)) {
            throw new ArgumentOutOfRangeException(arrayOffsetParamName, "The specified starting offset lies outside of the array bounds.");
        }

        // This is the end-of-range check. For length 10 and offset 6, count 5 ends at 11 and
        // throws, while count 4 ends at 10 and passes.
        if ((array.getLength()) < (arrayOffset + count))
            throw new ArgumentOutOfRangeException(countParamName, "The specified ending offset lies outside of the array bounds.");
    }

    public static void checkNonNegative(int obj, String name) {
        if (obj < 0)
            throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
    }

    /**
     * This is the long counterpart of the int check, with the same message and exception.
     */
    public static void checkNonNegative(long obj, String name) {
        if (obj < 0)
            throw new ArgumentOutOfRangeException(name, "Non-negative number required.");
    }

    public static void checkNotNull(SystemArray obj, String name) {
        // Throws ArgumentNullException with the caller-supplied parameter name.
        if (obj == null)
            throw new ArgumentNullException(name);
    }

    public static byte[] copyOf(byte[] original) {
        // Stays null when original is null, so callers get null back rather than an exception. An
        // empty input yields a new empty array.
        byte[] output = null;
        if (original != null) {
            output = new byte[original.length];
            // System.arraycopy copies the primitive values themselves, so later writes to either
            // array do not affect the other.
            System.arraycopy(original, 0, output, 0, original.length);
        }

        return output;
    }

    public static short[] copyOf(short[] original) {
        short[] output = null;
        if (original != null) {
            output = new short[original.length];
            System.arraycopy(original, 0, output, 0, original.length);
        }

        return output;
    }

    public static int[] copyOf(int[] original) {
        int[] output = null;
        if (original != null) {
            output = new int[original.length];
            System.arraycopy(original, 0, output, 0, original.length);
        }

        return output;
    }

    /// <summary>
    /// Copies the ints values into new array with same data.
    /// </summary>
    /// <param name="original">The original array to copy data from.</param>
    /// <returns>New array with the data. The number of elements are the same.</returns>
    public static int[] copyInts(int[] original) {
        // Gives the same result as copyOf(int[]): a same-length copy, or null for null input.
        int[] output = null;
        if (original != null) {
            output = new int[original.length];
            System.arraycopy(original, 0, output, 0, original.length);
        }

        return output;
    }

    public static long[] copyOf(long[] original) {
        long[] output = null;
        if (original != null) {
            output = new long[original.length];
            System.arraycopy(original, 0, output, 0, original.length);
        }

        return output;
    }

    public static byte[] copyBytes(byte[] original) {
        // Gives the same result as copyOf(byte[]).
        byte[] output = null;
        if (original != null) {
            output = new byte[original.length];
            System.arraycopy(original, 0, output, 0, original.length);
        }

        return output;
    }

    public static float[] copyOf(float[] original) {
        float[] output = null;
        if (original != null) {
            output = new float[original.length];
            System.arraycopy(original, 0, output, 0, original.length);
        }

        return output;
    }

    public static double[] copyOf(double[] original) {
        double[] output = null;
        if (original != null) {
            output = new double[original.length];
            System.arraycopy(original, 0, output, 0, original.length);
        }

        return output;
    }
}

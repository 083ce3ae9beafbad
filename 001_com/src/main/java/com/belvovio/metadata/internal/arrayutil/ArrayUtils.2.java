/*
 * Static helpers for resizing arrays, comparing byte arrays, cutting strings at a NUL, rounding-up
 * division and drawing a bounded random int. The three resize methods get their new arrays from
 * MemoryLimiter.getInstance(1) instead of allocating directly, then copy the overlapping prefix of
 * the old array. The class also holds one SharedState instance, created when the class loads,
 * which getSharedState hands to every caller.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.internal.conversion.NumberConverter;
import com.belvovio.metadata.internal.imaging.raster2.internal.memory.MemoryLimiter;
import com.belvovio.metadata.internal.imaging.raster2.internal.randomness.RandomSource;
import com.belvovio.metadata.internal.imaging.raster2.internal.system.ByteConverter;
import com.belvovio.metadata.internal.imaging.raster2.internal.system.MathUtils;
import com.belvovio.metadata.internal.imaging.raster2.internal.system.SharedState;
import com.belvovio.metadata.internal.imaging.raster2.internal.system.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.internal.system.UnsignedLong;

public final class  ArrayUtils
{
    private static final SharedState sharedState = new SharedState();

    public static SharedState getSharedState()
    {
        return  sharedState;
    }

	// Cuts the string at the first NUL character, if one follows some text.
	public static String trimAtNull(String str)
	{
		final int p = StringConcat.indexOf(str, '\0');
		// The test p > 0 excludes a NUL at the very start, so such a string comes back whole.
		if (p > 0) str = StringConcat.substring(str, 0, p);
		return str;
	}

    /// 
    /// Compare whether arrays are equal
    /// 
    public static boolean equalArrays(byte[] bytes, byte[] expected)
    {
        // Checking lengths first keeps the loop from indexing past the end of the shorter array.
        if (bytes.length != expected.length) return false;
        for (int i = 0, length = bytes.length; i < length; i++)
        {
            if (bytes[i] != expected[i])
            {
                return false;
            }
        }
        return true;
    }
    public static <T> T[] resizeArray(T[] array, int newSize)
    {
        int count = array.length;
        // The component type is taken from the runtime array, so the result has the same element
        // class as the input rather than plain Object.
        @SuppressWarnings("unchecked")
        T[] result = (T[])
                MemoryLimiter.getInstance(1).newObjectArray(array.getClass().getComponentType(), newSize);
        // Only min(old, new) elements are copied: growing keeps every element, and shrinking from
        // 5 to 3 keeps the first three.
        int min = MathUtils.min(count, newSize);
        if (min > 0)
        {
            System.arraycopy(array, 0, result, 0, min);
        }
        return result;
    }

    public static byte[] resizeBytes(byte[] bytes, int newSize)
    {
        int count = bytes.length;
        byte[] result = (byte[])
                MemoryLimiter.getInstance(1).newArray(byte.class, newSize);
        int min = MathUtils.min(count, newSize);
        if (min > 0)
        {
            System.arraycopy(bytes, 0, result, 0, min);
        }
        return result;
    }

    public static int[] resizeInts(int[] ints, int newSize)
    {
        int count = ints.length;
        int[] result = (int[])
                MemoryLimiter.getInstance(1).newArray(int.class, newSize);
        int min = MathUtils.min(count, newSize);
        if (min > 0)
        {
            System.arraycopy(ints, 0, result, 0, min);
        }
        return result;
    }

    /// 
    /// Computes ceil(x / y); returns 1 when y is not positive
    /// or x does not exceed y.
    /// 
    /// 
    public static long ceilDiv(long x, int y)
    {
        // Both guards make the result at least 1, so x = 0 or a negative x also yields 1.
        if (y <= 0)
        {
            return 1;
        }

	    if (x <= y)
        {
            return 1;
        }
	    // Example: x = 10, y = 3 gives 3 with remainder 1, so 4, while x = 9 gives exactly 3.
	    return x % y != 0
			    ? (x / y) + 1
			    : x / y;
    }

    /// 
    /// Generates next random value.
    /// 
    /// 
    public static int nextRandomInRange(int min, int max, RandomSource random)
    {
        if (max < min)
        {
	        throw new RecordException("max is less than min");
        }
        if (min < 0)
        {
	        throw new RecordException("min and max must be positive integers");
        }
        // Equal bounds return min without reading anything from the random source.
        if (min == max)
        {
            return min;
        }
        final byte[] buffer = new byte[8];
        random.nextBytes(buffer);
        // The eight bytes are read as one long and then treated as unsigned, so the value being
        // scaled is never negative.
        long rawValue = ByteConverter.toLong(buffer, 0);
        // Scale the random 64-bit value into the requested range.
        return NumberConverter.toInt(new UnsignedLong(rawValue).doubleValue() / (NumberConverter.toDouble(Long.valueOf(-1L), 12) + 1.0) * (max - min)) + min;
    }
}

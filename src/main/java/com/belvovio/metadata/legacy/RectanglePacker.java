/*
 * Converts between a Rectangle and one 64-bit value holding four 16-bit slices: left in bits 0 to
 * 15, top in 16 to 31, right in 32 to 47 and bottom in 48 to 63. The two methods are inverses for
 * coordinates within the short range.
 */
package com.belvovio.metadata.legacy;

/**
 * Provides methods that pack and unpack {@link Rectangle} objects.
 */
class RectanglePacker
{
	/**
	 * Unpacks the specified value into a {@link Rectangle} object.
	 */
	public static Rectangle unpackRectangle(long value)
	{
		// Each shift brings one slice to the bottom, and it is cut to 16 bits and then read back
		// as a signed short. For example, a slice of 0xFFFF becomes -1.
		return Rectangle.fromLTRB(
			com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt16(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16(value, 11), 8),
			com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt16(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16(value >> 16, 11), 8),
			com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt16(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16(value >> 32, 11), 8),
			com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt16(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16(value >> 48, 11), 8)
		);
	}
	
	/**
	 * Packs the specified {@link Rectangle} object into a 64-bit integer value.
	 */
	public static long packRectangle(Rectangle rectangle)
	{
		// Each coordinate is cut to a short and taken as an unsigned 16-bit value before widening,
		// so a negative value cannot sign-extend into other slices. For example, a left of -1
		// fills only bits 0 to 15 with 0xFFFF.
		return com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt64(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16((short)rectangle.getLeft(), 7), 8) |
			com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt64(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16((short)rectangle.getTop(), 7), 8) << 16 |
			com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt64(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16((short)rectangle.getRight(), 7), 8) << 32 |
			com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt64(com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToUInt16((short)rectangle.getBottom(), 7), 8) << 48;
	}
}

package com.belvovio.metadata.internal.buffer.proxy;

import com.belvovio.metadata.internal.imaging.core.engine.Rectangle2;

import java.lang.reflect.Array;

/**
 * Contains buffered elements
 */
public class BufferSegment<T>
{

	/**
	 * Array with actual data.
	 */
	public final Object array;

	/**
	 * The rect.
	 */
	public final Rectangle2 rect = new Rectangle2();

	/**
	 * Offset of the first element of this segment.
	 */
	public final long offset;

	/**
	 * The length.
	 */
	public final long length;

	/**
	 * Initializes a new instance of the {@link BufferSegment} class.
	 *
	 * @param array the array
	 * @param rect the rect
	 */
	public BufferSegment(Object array, Rectangle2 rect)
	{
		// Covers the whole array; a null or non-array argument makes Array.getLength throw.
		this(array, 0, Array.getLength(array), rect);
	}

	/**
	 * Initializes a new instance of the {@link BufferSegment} class.
	 *
	 * @param array the array
	 * @param offset the offset
	 * @param length the length
	 * @param rect the rect
	 */
	public BufferSegment(Object array, long offset, long length, Rectangle2 rect)
	{
		this.array = array;
		this.offset = offset;
		this.length = length;
		// this.rect is its own instance filled by copyTo, not the caller's object.
		rect.copyTo(this.rect);
	}

	/**
	 * Returns array previously passed to constructor as {@code byte[]}.
	 *
	 * @return the byte[]
	 */
	public byte[] asByteArray()
	{
		// No conversion is done: the cast throws ClassCastException unless the array passed in was
		// a byte[].
		return (byte[])this.array;
	}

	/**
	 * Returns array previously passed to constructor as {@code int[]}.
	 *
	 * @return the int[]
	 */
	public int[] asIntArray()
	{
		return (int[])this.array;
	}

	/**
	 * Returns array previously passed to constructor as {@code long[]}.
	 *
	 * @return the long[]
	 */
	public long[] asLongArray()
	{
		return (long[])this.array;
	}
}

/*
 * Mutable tile geometry and counters: origin, end and step in x and y, precision, length, count
 * and total, plus two 33-entry long arrays and a 97-entry Point2 array allocated through
 * MemoryLimiter allocator 1. clear zeroes the scalar fields. copy returns an object with its own
 * length arrays, while shallowCopy shares every array.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

import com.belvovio.metadata.internal.codec.imaging.raster.internal.memory.MemoryLimiter;

public class TileHeader
{
	private long __length;
	private long __count;
	/**
	 * The two length arrays have getters but no setters, so callers change their entries in place.
	 */
	private long __lengthsA[] = (long[])MemoryLimiter.getAllocator(1).newPrimitiveArray(Long.TYPE, 33L);
	private long __lengthsB[] = (long[])MemoryLimiter.getAllocator(1).newPrimitiveArray(Long.TYPE, 33L);
	private long __originX;
	private long __originY;
	private long __endX;
	private long __endY;
	private long __stepX;
	private long __stepY;
	private long __precision;
	private Point2[] __points = MemoryLimiter.getAllocator(1).newArray(Point2.class, 97L);
	private long __total;

	public TileHeader() {
	}

	public long getOriginX()
	{
		return this.__originX;
	}

	public void setOriginX(long originX)
	{
		this.__originX = originX;
	}

	public long getOriginY()
	{
		return this.__originY;
	}

	public void setOriginY(long originY)
	{
		this.__originY = originY;
	}

	public long getEndX()
	{
		return this.__endX;
	}

	public void setEndX(long endX)
	{
		this.__endX = endX;
	}

	public long getEndY()
	{
		return this.__endY;
	}

	public void setEndY(long endY)
	{
		this.__endY = endY;
	}

	public long getStepX()
	{
		return this.__stepX;
	}

	public void setStepX(long stepX)
	{
		this.__stepX = stepX;
	}

	public long getStepY()
	{
		return this.__stepY;
	}

	public void setStepY(long stepY)
	{
		this.__stepY = stepY;
	}

	public long getPrecision()
	{
		return this.__precision;
	}

	public void setPrecision(long precision)
	{
		this.__precision = precision;
	}

	public Point2[] getPoints()
	{
		return this.__points;
	}

	public void setPoints(Point2[] points)
	{
		this.__points = points;
	}

	public long getLength()
	{
		return this.__length;
	}

	public void setLength(long length)
	{
		this.__length = length;
	}

	public long getCount()
	{
		return this.__count;
	}

	public void setCount(long count)
	{
		this.__count = count;
	}

	public long[] getLengthsA()
	{
		return this.__lengthsA;
	}

	public long[] getLengthsB()
	{
		return this.__lengthsB;
	}

	public long getTotal()
	{
		return this.__total;
	}

	public void setTotal(long total)
	{
		this.__total = total;
	}

	/**
	 * Zeroes every scalar field only; both length arrays and the points array keep their contents.
	 */
	public void clear()
	{
		this.__endY = 0L;
		this.__endX = 0L;
		this.__originY = 0L;
		this.__originX = 0L;
		this.__total = 0L;
		this.__length = 0L;
		this.__count = 0L;
		this.__precision = 0L;
		this.__stepY = 0L;
		this.__stepX = 0L;
	}

	/**
	 * Starts from shallowCopy, then gives the copy clones of both length arrays, so edits to
	 * either object's lengths do not reach the other; the points array is taken from
	 * PointArrays.copy.
	 */
	public Object copy()
	{
		TileHeader tileHeader = (TileHeader)shallowCopy();
		tileHeader.__lengthsB = ((long[])this.__lengthsB.clone());
		tileHeader.__lengthsA = ((long[])this.__lengthsA.clone());
		tileHeader.__points = PointArrays.copy(this.__points);

		return tileHeader;
	}

	/**
	 * Copies every field by reference; the arrays the new instance allocated are discarded for the
	 * source's, so both objects share the length and points arrays.
	 */
	protected Object shallowCopy()
	{
		TileHeader tileHeader = new TileHeader();
		tileHeader.__endY = this.__endY;
		tileHeader.__endX = this.__endX;
		tileHeader.__originY = this.__originY;
		tileHeader.__originX = this.__originX;
		tileHeader.__total = this.__total;
		tileHeader.__length = this.__length;
		tileHeader.__count = this.__count;
		tileHeader.__lengthsB = this.__lengthsB;
		tileHeader.__lengthsA = this.__lengthsA;
		tileHeader.__precision = this.__precision;
		tileHeader.__stepY = this.__stepY;
		tileHeader.__points = this.__points;
		tileHeader.__stepX = this.__stepX;

		return tileHeader;
	}
}

/*
 * Holds the shape of one layout (row and column counts, depth, stride, a base offset and four long
 * sizes) plus two lazily grown tiers of child objects, LayoutBase and Sample. Callers reach the
 * tiers only by index through firstTierAt and secondTierAt. Each of these first grows the backing
 * array so that the index exists, then returns the object at that index. Growth keeps the entries
 * already made, so an index keeps returning the same object.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.layout;

import com.belvovio.metadata.internal.imaging.raster2.internal.common.Handle;

import java.util.Arrays;

public class Layout
{
	private LayoutBase[] firstTier;

	private Sample[] secondTier;

	private Handle handle;

	private int rowCount;

	private int colCount;

	private int depth;

	private int stride;

	private long baseOffset;

	private long size;

	private long capacity;

	private long limit;

	private long total;

	public final Handle getHandle()
	{
		return handle;
	}

	public final void setHandle(Handle value)
	{
		handle = value;
	}

	public final int getRowCount()
	{
		return rowCount;
	}

	public final void setRowCount(int value)
	{
		rowCount = value;
	}

	public final int getColCount()
	{
		return colCount;
	}

	public final void setColCount(int value)
	{
		colCount = value;
	}

	public final int getDepth()
	{
		return depth;
	}

	public final void setDepth(int value)
	{
		depth = value;
	}

	public final int getStride()
	{
		return stride;
	}

	public final void setStride(int value)
	{
		stride = value;
	}

	public final long getBaseOffset()
	{
		return baseOffset;
	}

	public final void setBaseOffset(long value)
	{
		baseOffset = value;
	}

	public final long getSize()
	{
		return size;
	}

	public final void setSize(long value)
	{
		size = value;
	}

	public final long getCapacity()
	{
		return capacity;
	}

	public final void setCapacity(long value)
	{
		capacity = value;
	}

	public final long getLimit()
	{
		return limit;
	}

	public final void setLimit(long value)
	{
		limit = value;
	}

	public final long getTotal()
	{
		return total;
	}

	public final void setTotal(long value)
	{
		total = value;
	}

	/**
	 * i must be at least 0. With -1 the array is made with length 0 and the read then fails on the
	 * index; smaller values fail with NegativeArraySizeException.
	 */
	public final LayoutBase firstTierAt(int i)
	{
		ensureFirstTier(i);
		return firstTier[i];
	}

	public final Sample secondTierAt(int i)
	{
		ensureSecondTier(i);
		return secondTier[i];
	}

	/**
	 * Grows the array to exactly i + 1 entries and fills only the new slots. For example,
	 * firstTierAt(4) on a fresh Layout makes five objects. A later firstTierAt(2) reuses them, and
	 * firstTierAt(7) copies those five and adds new ones at 5 to 7.
	 */
	private void ensureFirstTier(int i)
	{
		if (firstTier == null)
		{
			firstTier = new LayoutBase[i + 1];
			for (int j = 0; j <= i; j++)
			{
				firstTier[j] = new LayoutBase();
			}
		}
		else if (firstTier.length < i + 1)
		{
			int len = firstTier.length;
			firstTier = Arrays.copyOf(firstTier, i + 1);
			for (int j = len; j <= i; j++)
			{
				firstTier[j] = new LayoutBase();
			}
		}
	}

	/**
	 * Same growth rule as ensureFirstTier, applied to the Sample tier.
	 */
	private void ensureSecondTier(int i)
	{
		if (secondTier == null)
		{
			secondTier = new Sample[i + 1];
			for (int j = 0; j <= i; j++)
			{
				secondTier[j] = new Sample();
			}
		}
		else if (secondTier.length < i + 1)
		{
			int len = secondTier.length;
			secondTier = Arrays.copyOf(secondTier, i + 1);
			for (int j = len; j <= i; j++)
			{
				secondTier[j] = new Sample();
			}
		}
	}
}

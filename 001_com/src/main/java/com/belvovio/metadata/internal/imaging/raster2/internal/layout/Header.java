/*
 * Mutable record of ints (kind, flags, count, extra, state), a long offset and length, a float
 * ratio and an array of Segment entries; each accessor reads or writes one field with no checks.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.layout;

public class Header
{
	private int kind;

	private int flags;

	private int count;

	private int extra;

	private long offset;

	private Segment[] entries;

	private long length;

	private int state;

	private float ratio;

	public int getKind()
	{
		return kind;
	}

	public void setKind(int value)
	{
		kind = value;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int value)
	{
		flags = value;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int value)
	{
		count = value;
	}

	public int getExtra()
	{
		return extra;
	}

	public void setExtra(int value)
	{
		extra = value;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long value)
	{
		offset = value;
	}

	/**
	 * Returns the stored array itself, so changes to its elements are seen through this Header.
	 */
	public Segment[] getEntries()
	{
		return entries;
	}

	public void setEntries(Segment[] value)
	{
		entries = value;
	}

	public void setLength(long value)
	{
		length = value;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int value)
	{
		state = value;
	}

	public float getRatio()
	{
		return ratio;
	}

	public void setRatio(float value)
	{
		ratio = value;
	}

}

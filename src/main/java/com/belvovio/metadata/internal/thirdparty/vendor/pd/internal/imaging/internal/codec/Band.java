/*
 * Mutable holder of a band's index, count, offset, size and data array, with no checks between
 * them. setData stores the caller's array itself, so later changes to that array show through
 * getData.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec;

public class Band
{
	private int index;
	private int count;
	private long offset;
	private byte[] data;
	private long size;

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int value)
	{
		this.index = value;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int value)
	{
		this.count = value;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long value)
	{
		this.offset = value;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		this.data = value;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long value)
	{
		this.size = value;
	}
}

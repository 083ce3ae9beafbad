/*
 * Holds three 32-bit values read from one 12-byte block and stored as longs; SegmentTable builds
 * three of these from its table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.headerblocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;

public class TripleValue
{

	private long firstValue;
	private long secondValue;
	private long thirdValue;

	/**
	 * Reads the values from offsets 0, 4 and 8 in that order, so data is expected to hold at least
	 * 12 bytes.
	 */
	public TripleValue(byte[] data)
	{
		this.firstValue = ByteConverter.readUInt32(data, 0);
		this.secondValue = ByteConverter.readUInt32(data, 4);
		this.thirdValue = ByteConverter.readUInt32(data, 8);
	}

	public long getFirstValue()
	{
		return firstValue;
	}

	public void setFirstValue(long firstValue)
	{
		this.firstValue = firstValue;
	}

	public long getSecondValue()
	{
		return secondValue;
	}

	public void setSecondValue(long secondValue)
	{
		this.secondValue = secondValue;
	}

	public long getThirdValue()
	{
		return thirdValue;
	}

	public void setThirdValue(long thirdValue)
	{
		this.thirdValue = thirdValue;
	}
}

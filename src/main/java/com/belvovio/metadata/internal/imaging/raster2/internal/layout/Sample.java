/*
 * Holds a ratio, two longs and a low value kept as an unsigned 32-bit number.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.layout;

public class Sample
{
	private long low;

	private double ratio;

	private long first;

	private long second;

	public long getLow()
	{
		return low & 0xffffffffL;
	}

	/**
	 * Keeps only the low 32 bits: setLow(-1) stores 4294967295 and setLow(0x100000005L) stores 5.
	 */
	public void setLow(long value)
	{
		low = value & 0xffffffffL;
	}

	public double getRatio()
	{
		return ratio;
	}

	public void setRatio(double value)
	{
		ratio = value;
	}

	public long getFirst()
	{
		return first;
	}

	public void setFirst(long value)
	{
		first = value;
	}

	public long getSecond()
	{
		return second;
	}

	public void setSecond(long value)
	{
		second = value;
	}
}

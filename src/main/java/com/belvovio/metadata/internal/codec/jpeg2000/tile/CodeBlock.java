/*
 * Mutable record for one code block: data offset and length, zero bit planes, mode, pass count,
 * length sum, truncation, context state, segment count, low and high bit values, error bits and
 * distortion. Every field starts at zero, and every setter stores its argument without checks.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

public class CodeBlock
{
	/**
	 * Offset and length are independent values; this class does not relate them to any buffer.
	 */
	private long __dataOffset;
	private long __dataLength;
	private long __zeroBitPlanes;
	/**
	 * The only int field; every other value is a long.
	 */
	private int __mode;
	private long __passCount;
	private long __lengthSum;
	private long __truncation;
	private long __contextState;
	private long __segmentCount;
	/**
	 * The low and high bit values are separate longs with separate setters, so a caller updating
	 * both must set each one.
	 */
	private long __bitsLow;
	private long __bitsHigh;
	private long __errorBits;
	/**
	 * Distortion, like error bits, is a plain long with no unit or scaling applied here.
	 */
	private long __distortion;

	public long getDataOffset()
	{
		return this.__dataOffset;
	}

	public void setMode(int mode)
	{
		this.__mode = mode;
	}

	public void setDataOffset(long dataOffset)
	{
		this.__dataOffset = dataOffset;
	}

	public long getDataLength()
	{
		return this.__dataLength;
	}

	public void setDataLength(long dataLength)
	{
		this.__dataLength = dataLength;
	}

	public long getZeroBitPlanes()
	{
		return this.__zeroBitPlanes;
	}

	public void setZeroBitPlanes(long zeroBitPlanes)
	{
		this.__zeroBitPlanes = zeroBitPlanes;
	}

	public long getPassCount()
	{
		return this.__passCount;
	}

	public void setPassCount(long passCount)
	{
		this.__passCount = passCount;
	}

	public long getLengthSum()
	{
		return this.__lengthSum;
	}

	public void setLengthSum(long lengthSum)
	{
		this.__lengthSum = lengthSum;
	}

	public long getTruncation()
	{
		return this.__truncation;
	}

	public void setTruncation(long truncation)
	{
		this.__truncation = truncation;
	}

	public long getContextState()
	{
		return this.__contextState;
	}

	public void setContextState(long contextState)
	{
		this.__contextState = contextState;
	}

	public long getSegmentCount()
	{
		return this.__segmentCount;
	}

	public void setSegmentCount(long segmentCount)
	{
		this.__segmentCount = segmentCount;
	}

	public int getMode()
	{
		return this.__mode;
	}

	public long getBitsLow()
	{
		return this.__bitsLow;
	}

	public void setBitsLow(long bitsLow)
	{
		this.__bitsLow = bitsLow;
	}


	public void setBitsHigh(long bitsHigh)
	{
		this.__bitsHigh = bitsHigh;
	}

	public void setErrorBits(long errorBits)
	{
		this.__errorBits = errorBits;
	}

	public void setDistortion(long distortion)
	{
		this.__distortion = distortion;
	}

	public long getBitsHigh()
	{
		return this.__bitsHigh;
	}

	public long getErrorBits()
	{
		return this.__errorBits;
	}

	public long getDistortion()
	{
		return this.__distortion;
	}
}

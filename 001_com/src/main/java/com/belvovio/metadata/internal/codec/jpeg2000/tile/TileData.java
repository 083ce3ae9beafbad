/*
 * Mutable per-tile state: offsets, lengths and counters, raw and payload bytes, code blocks, tile
 * headers, bands, precincts, scales, weights and a working buffer. Besides plain accessors it
 * offers clearBuffer, reset, which returns some counters to their starting state, and copy, which
 * yields a shallow copy sharing every array and object with the source.
 */
package com.belvovio.metadata.internal.codec.jpeg2000.tile;

import com.belvovio.metadata.internal.codec.imaging.raster.internal.band.Band;
import com.belvovio.metadata.internal.codec.imaging.raster.internal.memory.MemoryLimiter;

public class TileData
{
	private long __dataLength;
	private int __flags;
	private long __startOffset;
	private long __endOffset;
	private long __sampleCount;
	/**
	 * weights, codeBlocks and coefficients are allocated through MemoryLimiter allocator 1 with
	 * 100, 32 and 100 entries on every construction, including the one inside shallowCopy.
	 */
	private float[] __weights = (float[])MemoryLimiter.getAllocator(1).newPrimitiveArray(Float.TYPE, 100L);
	private long __partIndex;
	private CodeBlock[] __codeBlocks = MemoryLimiter.getAllocator(1).newArray(CodeBlock.class, 32L);
	private byte[] __rawData;
	private byte[] __payload;
	private TileHeader[] __tileHeaders;
	private long __index;
	private byte[] __buffer;
	private float[] __scales;
	private Band[] __bands;
	private long __tileIndex;
	private Precinct2[] __precincts;
	/**
	 * Read and written through getMark/setMark, while __mark below is reached through
	 * getMarkValue/setMarkValue.
	 */
	private long __m;
	/**
	 * Starts at 1 and is reached through getTicks/setTicks; __ticks is reached through
	 * getTicksCount/setTicksCount.
	 */
	private long __step = 1L;
	/**
	 * Starts true, but reset sets it to false, so a reset object differs from a new one here.
	 */
	private boolean __active = true;
	private long __position;
	private long __limit;
	private long __mark;
	private long __ticks;
	private long __bufferLength;
	private String[] __labels = null;

	public long getDataLength()
	{
		return this.__dataLength;
	}

	public void setDataLength(long dataLength)
	{
		this.__dataLength = dataLength;
	}

	public int getFlags()
	{
		return this.__flags;
	}

	public void setFlags(int flags)
	{
		this.__flags = flags;
	}

	public long getStartOffset()
	{
		return this.__startOffset;
	}

	public void setStartOffset(long startOffset)
	{
		this.__startOffset = startOffset;
	}

	public long getEndOffset()
	{
		return this.__endOffset;
	}

	public void setEndOffset(long endOffset)
	{
		this.__endOffset = endOffset;
	}

	public long getSampleCount()
	{
		return this.__sampleCount;
	}

	public void setSampleCount(long sampleCount)
	{
		this.__sampleCount = sampleCount;
	}

	public long getPartIndex()
	{
		return this.__partIndex;
	}

	public void setPartIndex(long partIndex)
	{
		this.__partIndex = partIndex;
	}

	/**
	 * No setter exists, so the 32-entry array can change only element by element, and it is
	 * replaced only inside shallowCopy.
	 */
	public CodeBlock[] getCodeBlocks()
	{
		return this.__codeBlocks;
	}

	public byte[] getRawData()
	{
		return this.__rawData;
	}

	public void setRawData(byte[] rawData)
	{
		this.__rawData = rawData;
	}

	public byte[] getPayload()
	{
		return this.__payload;
	}

	public void setPayload(byte[] payload)
	{
		this.__payload = payload;
	}

	public TileHeader[] getTileHeaders()
	{
		return this.__tileHeaders;
	}

	public void setTileHeaders(TileHeader[] tileHeaders)
	{
		this.__tileHeaders = tileHeaders;
	}

	public long getIndex()
	{
		return this.__index;
	}

	public void setIndex(long index)
	{
		this.__index = index;
	}

	public byte[] getBuffer()
	{
		return this.__buffer;
	}

	public void setBuffer(byte[] buffer)
	{
		this.__buffer = buffer;
	}

	public float[] getScales()
	{
		return this.__scales;
	}

	public void setScales(float[] scales)
	{
		this.__scales = scales;
	}

	public Band[] getBands()
	{
		return this.__bands;
	}

	public void setBands(Band[] bands)
	{
		this.__bands = bands;
	}

	public long getTileIndex()
	{
		return this.__tileIndex;
	}

	public void setTileIndex(long tileIndex)
	{
		this.__tileIndex = tileIndex;
	}

	public Precinct2[] getPrecincts()
	{
		return this.__precincts;
	}

	public void setPrecincts(Precinct2[] precincts)
	{
		this.__precincts = precincts;
	}

	public long getMark()
	{
		return this.__m;
	}

	public void setMark(long m)
	{
		this.__m = m;
	}

	public long getTicks()
	{
		return this.__step;
	}

	public void setTicks(long step)
	{
		this.__step = step;
	}

	public boolean isActive()
	{
		return this.__active;
	}

	public void setActive(boolean active)
	{
		this.__active = active;
	}

	public long getPosition()
	{
		return this.__position;
	}

	public void setPosition(long position)
	{
		this.__position = position;
	}

	public long getLimit()
	{
		return this.__limit;
	}

	public void setLimit(long limit)
	{
		this.__limit = limit;
	}

	public long getMarkValue()
	{
		return this.__mark;
	}

	public void setMarkValue(long mark)
	{
		this.__mark = mark;
	}

	public long getTicksCount()
	{
		return this.__ticks;
	}

	public void setTicksCount(long ticks)
	{
		this.__ticks = ticks;
	}

	public long getBufferLength()
	{
		return this.__bufferLength;
	}

	public void setBufferLength(long bufferLength)
	{
		this.__bufferLength = bufferLength;
	}

	public String[] getLabels()
	{
		return this.__labels;
	}

	public void setLabels(String[] labels)
	{
		this.__labels = labels;
	}

	/**
	 * Drops the buffer reference and zeroes its length together so the two stay consistent. When
	 * the buffer is already null, bufferLength is left as it was.
	 */
	public void clearBuffer()
	{
		if (this.__buffer != null)
		{
			this.__buffer = null;
			this.__bufferLength = 0L;
		}
	}

	/**
	 * Returns the result of shallowCopy as Object, so callers must cast it to TileData.
	 */
	public Object copy()
	{
		return shallowCopy();
	}

	/**
	 * Zeroes the data and buffer lengths, the tile index, both mark fields and the sample count,
	 * drops coefficients and deactivates the tile. Offsets, position, limit, step, ticks and every
	 * other array, including buffer, are left untouched.
	 */
	public void reset()
	{
		this.__dataLength = 0L;
		this.__bufferLength = 0L;
		this.__coefficients = null;
		this.__active = false;
		this.__m = 0L;
		this.__tileIndex = 0L;
		this.__mark = 0L;
		this.__sampleCount = 0L;
	}

	/**
	 * Copies every field by reference, so the copy and the source share all arrays and objects;
	 * the arrays the new instance allocated are replaced by the source's.
	 */
	protected Object shallowCopy()
	{
		TileData shallowCopyData = new TileData();
		shallowCopyData.__dataLength = this.__dataLength;
		shallowCopyData.__labels = this.__labels;
		shallowCopyData.__buffer = this.__buffer;
		shallowCopyData.__bufferLength = this.__bufferLength;
		shallowCopyData.__coefficients = this.__coefficients;
		shallowCopyData.__active = this.__active;
		shallowCopyData.__m = this.__m;
		shallowCopyData.__tileIndex = this.__tileIndex;
		shallowCopyData.__precincts = this.__precincts;
		shallowCopyData.__ticks = this.__ticks;
		shallowCopyData.__quantSteps = this.__quantSteps;
		shallowCopyData.__scales = this.__scales;
		shallowCopyData.__samples = this.__samples;
		shallowCopyData.__bands = this.__bands;
		shallowCopyData.__mark = this.__mark;
		shallowCopyData.__sampleCount = this.__sampleCount;
		shallowCopyData.__startOffset = this.__startOffset;
		shallowCopyData.__endOffset = this.__endOffset;
		shallowCopyData.__partIndex = this.__partIndex;
		shallowCopyData.__payload = this.__payload;
		shallowCopyData.__rawData = this.__rawData;
		shallowCopyData.__position = this.__position;
		shallowCopyData.__limit = this.__limit;
		shallowCopyData.__step = this.__step;
		shallowCopyData.__flags = this.__flags;
		shallowCopyData.__codeBlocks = this.__codeBlocks;
		shallowCopyData.__weights = this.__weights;
		shallowCopyData.__tileHeaders = this.__tileHeaders;
		shallowCopyData.__index = this.__index;

		return shallowCopyData;
	}
	/**
	 * No accessors exist for these three fields. Only shallowCopy reads quantSteps and samples,
	 * and only reset and shallowCopy touch coefficients.
	 */
	private float[] __quantSteps;
	private double[] __samples;
	private float[] __coefficients = (float[])MemoryLimiter.getAllocator(1).newPrimitiveArray(Float.TYPE, 100L);
}

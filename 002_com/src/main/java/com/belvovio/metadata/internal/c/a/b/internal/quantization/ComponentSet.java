/*
 * Groups BlockStatistics per component index, creating each one when its first block of values
 * arrives. addValues spreads one block of values over positions 0 to blockSize-1 of that
 * component's statistics, and getComponent returns the collected statistics, or null if none were
 * added.
 */
package com.belvovio.metadata.internal.c.a.b.internal.quantization;

import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.array.StringUtils;

/**
 Container for block statistics by components
 */
class ComponentSet
{
	private final int componentCount;
	private final BlockStatistics[] components;
	private int sampleCount;
	private int blockCount;
	private int blockSize;

	public final int getSampleCount()
	{
		return this.sampleCount;
	}

	public final void setSampleCount(int value)
	{
		this.sampleCount = value;
	}

	public final int getBlockCount()
	{
		return this.blockCount;
	}

	public final void setBlockCount(int value)
	{
		this.blockCount = value;
	}

	public final int getBlockSize()
	{
		return this.blockSize;
	}

	private void setBlockSize(int value)
	{
		this.blockSize = value;
	}

	/**
	 * maxValue sets how many components the set can hold; ext is the number of positions per
	 * block.
	 */
	public ComponentSet( int ext, int maxValue)
	{
		this.components = new BlockStatistics[maxValue];
		this.setBlockSize(ext);
		this.componentCount = maxValue;
	}

	public final BlockStatistics getComponent( int ext) {
		if (ext >= this.components.length) {
			throw new ArgumentOutOfRangeException(StringUtils.format("Component index {0} exceeeds range", new Object[]{Integer.valueOf(ext)}));
		}

		return this.components[ext];
	}

	public final void addValues( int maxValue, double[] values)
	{
		if (this.components[maxValue] == null)
		{
			// The component index is passed on as the block size value of the new statistics.
			this.components[maxValue] = new BlockStatistics(this.getBlockSize(), maxValue);
		}

		// values must hold at least blockSize entries; any extra entries are ignored.
		for (int j = 0; j < this.getBlockSize(); j++)
		{
			this.components[maxValue].addSample(values[j], j);
		}
	}
}

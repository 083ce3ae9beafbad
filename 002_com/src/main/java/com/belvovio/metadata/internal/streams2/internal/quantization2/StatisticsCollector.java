/*
 * Accumulates sample values per color component and block position. addBlock creates a component's
 * ComponentStatistics on its first block and adds each of the first blockSize values to its own
 * position. Sample and block counts are not derived from the added blocks, so callers set them
 * before the statistics are read.
 */
package com.belvovio.metadata.internal.streams2.internal.quantization2;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.CoordinateException;
import com.belvovio.metadata.internal.streams2.internal.lang.StringHelper;

public  class StatisticsCollector
{
	private final  int blockSize;

	private final ComponentStatistics[] components;

	private final int componentCount;

	private int blockCount;

	private int sampleCount;

	public  StatisticsCollector
        (
            int pixels,
            int components
        )
	{
		this.components = new ComponentStatistics[components];
		this.blockSize = pixels;
		this.componentCount = components;
	}

	public int getSampleCount()
	{
		return sampleCount;
	}

	public void setSampleCount
            (
                int value
            )
	{
		sampleCount = value;
	}



	public int getBlockCount()
	{
		return blockCount;
	}

	public void setBlockCount
            (
                int value
            )
	{
		blockCount = value;
	}



	public int getBlockSize()
	{
		return blockSize;
	}

	public ComponentStatistics getComponent
            (
                int num
            )
	{
		// A negative index passes this check and fails on the array access instead.
		if (num >= components.length)
            throw new CoordinateException(StringHelper.format("Component index {0} exceeds range", new Object[] { num }));

		return components[num];
	}

	public void addBlock
            (
                int compNumber,
                double[] block
            )
	{
		if (components[compNumber] == null)
            components[compNumber] = new ComponentStatistics(blockSize, compNumber);

		// The block needs at least blockSize values; extra entries are ignored, and a shorter
		// block throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < blockSize; i++)
            components[compNumber].addValue(block[i], i);
	}
}

/*
 * Keeps one PixelHistogram per coefficient position of a block, created on the first sample for
 * that position, and turns them into per-position lower and upper bounds. Callers feed samples
 * through addSample, then read histograms or call computeRanges once every position has a
 * histogram.
 */
package com.belvovio.metadata.internal.c.a.b.internal.quantization;

import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ArgumentOutOfRangeException;

/**
 Statistics for the block
 */
class BlockStatistics
{
	private final PixelHistogram[] blocks;
	private int blockSize;

	public final int getBlockSize()
	{
		return this.blockSize;
	}

	private void setBlockSize( int value)
	{
		this.blockSize = value;
	}

	/**
	 * count sets the number of positions; the second argument is only stored as the block size.
	 */
	public BlockStatistics( int count, int extenstioNumber)
	{
		this.blocks = new PixelHistogram[count];
		this.setBlockSize(extenstioNumber);
	}

	/**
	 Add new statistics record
	 */
	public final void addSample( double value, int pixelNumber)
	{
		// Only the upper bound is checked here; a negative position fails at the array access.
		if (pixelNumber >= this.blocks.length)
		{
			throw new ArgumentOutOfRangeException("Pixel number exceeds block size");
		}

		if (this.blocks[pixelNumber] == null)
		{
			this.blocks[pixelNumber] = new PixelHistogram(pixelNumber);
		}

		this.blocks[pixelNumber].addValue(value);
	}

	/**
	 Get current pixel statistics
	 */
	public final PixelHistogram getPixelStatistics( int pixel)
	{
		if (pixel >= this.blocks.length)
		{
			throw new ArgumentOutOfRangeException("Pixel number exceeds block size");
		}

		if (this.blocks[pixel] == null)
		{
			throw new ArgumentOutOfRangeException("The statistics for pixel is not ready");
		}

		return this.blocks[pixel];
	}

	/**
	 Compute range for pixel
	 */
	public final int[][] computeRanges( int escape, int maxn, int maxValue)
	{
		int[][] range = new int[2][];
		range[0] = new int[this.blocks.length];
		range[1] = new int[this.blocks.length];

		for (int p = 0; p < this.blocks.length; p++)
		{
			// The lower bound is escape itself, and every position must have received a sample, or
			// there is no histogram to call.
			range[0][p] = this.blocks[p].identity(escape);
			range[1][p] = this.blocks[p].computeLimit(maxn, maxValue);
			// Keeps lower no greater than upper: escape 1 with a computed limit 0 gives the pair
			// (1, 1).
			if (range[1][p] < range[0][p])
			{
				range[1][p] = range[0][p];
			}
		}

		return range;
	}
}

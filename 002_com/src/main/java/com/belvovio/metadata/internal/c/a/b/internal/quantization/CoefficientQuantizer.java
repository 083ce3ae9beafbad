/*
 * Holds a rate table of scaled integer costs indexed by position and quantization index, and
 * caches entropy terms for occurrence counts. getCachedValue tries a flat array keyed by
 * occurrence count first and falls back to the ValueCache base through getItemAlternate.
 * quantizeValues reads the rate table that setCoefficient fills, and the path solver uses the same
 * table as its rates.
 */
package com.belvovio.metadata.internal.c.a.b.internal.quantization;

import com.belvovio.metadata.internal.imaging.core.shared.internal.caching.ValueCache;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.utils.IntUtils;

/**
 Cost-based coefficient quantizer
 */
class CoefficientQuantizer extends ValueCache
{
	private double[] lookupTable;
	private int[][] indexes;
	private int size;

	public final int[][] getIndexes()
	{
		return this.indexes;
	}

	private void setIndexes( int[][] value)
	{
		this.indexes = value;
	}

	/**
	 Lookup table side length
	 */
	public final int getSize()
	{
		return this.size;
	}

	private void setSize( int value)
	{
		this.size = value;
	}

	private final int maxValue;
	private final int scale;

	/**
	 * Allocates ext rows of maxValue zeros; unset entries read as zero cost.
	 */
	public CoefficientQuantizer( int ext, int maxValue, int scale)
	{
		this.setIndexes(new int[ext][]);
		for (int i = 0; i < ext; i++)
		{
			this.getIndexes()[i] = new int[maxValue];
		}

		this.setSize(ext);
		this.maxValue = maxValue;
		this.scale = scale;
	}

	/**
	 Stores quantization coefficient in the lookup table
	 */
	public final void setCoefficient( int pixelNumber, int quantizationValue, double cost)
	{
		if (pixelNumber >= this.getSize())
		{
			throw new ArgumentOutOfRangeException("Pixel number exceeds block size");
		}

		if (quantizationValue > this.maxValue)
		{
			throw new ArgumentOutOfRangeException("Quantization value exceeds configured maximum");
		}

		// Cost is divided by 64 and multiplied by scale before the integer conversion, so cost 128
		// with scale 10 stores 20.
		this.getIndexes()[pixelNumber][IntUtils.toIndex(quantizationValue)] = ObjectConverter.toInt((cost / 64.0) * this.scale, 14);
	}

	public final double getCachedValue(int numberOfOccurrences, int totalNumberOfBlocks)
	{
		if (this.lookupTable == null)
		{
			// The flat cache is allocated once and serves only calls whose block count matches the
			// one stored at its first use; calls with other block counts go straight to the
			// fallback.
			this.lookupTable = new double[5000];
			// the first slot remembers the block count the cached values belong to
			this.lookupTable[0] = totalNumberOfBlocks;
		}

		CacheKey cacheKey = new CacheKey(numberOfOccurrences, totalNumberOfBlocks);
		double result = 0;
		// Slot occurrences+1 is used, so counts 0 to 4998 fit; a larger count or a different block
		// count skips the array.
		boolean valid = this.lookupTable.length > numberOfOccurrences + 1 && ObjectConverter.toInt(Double.valueOf(this.lookupTable[0]), 14) == totalNumberOfBlocks;

		if (valid)
		{
			result = this.lookupTable[numberOfOccurrences + 1];
		}

		// Zero doubles as "not cached yet", so a true zero term is recomputed on every call.
		if (result == 0)
		{
			result = getItemAlternate(cacheKey);
			if (valid)
			{
				this.lookupTable[numberOfOccurrences + 1] = result;
			}
		}

		return result;
	}

	/**
	 Quantize values using cached coefficients
	 */
	public final int[] quantizeValues( int[] values) {
		int[] newValues = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			int v = IntUtils.toIndex(values[i]);
			// Positions past the table size, or values at or beyond maxValue, leave a zero in the
			// output.
			if (i < this.getSize() && v < this.maxValue) {
				newValues[i] = this.getIndexes()[i][v];
			}
		}

		return newValues;
	}
}

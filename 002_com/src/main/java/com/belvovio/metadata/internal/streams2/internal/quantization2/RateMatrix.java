package com.belvovio.metadata.internal.streams2.internal.quantization2;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.CoordinateException;
import com.belvovio.metadata.internal.streams2.internal.rates.RateEstimator;

/**
 * Integer bit rates per pixel and quantization index for one block, plus a cache of rates by
 * occurrence count.
 */
public  class RateMatrix extends RateEstimator
{
	// Discrete rates for specified pixels and quantization values. Stored in raw form as bit count.
	private final int[][] discreteRates;

	// Total pixels in a block
	private final int blockSize;

	// Maximal allowed quantization value
	private final int maxQuant;

	// base scale for storing bit rates in the "discreteRates" array
	private final int bppScale;

	private double[] cache;

	public  RateMatrix
        (
	int blockSize,
	int maxQuant,
	int bppScale
        )
	{
		this.discreteRates = new int[blockSize][];
		for (int i = 0; i < blockSize; i++)
            getDiscreteRates()[i] = new int[maxQuant];

		this.blockSize = blockSize;
		this.maxQuant = maxQuant;
		this.bppScale = bppScale;
	}

	public int[][] getDiscreteRates()
	{
		return discreteRates;
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	//     Set rate for specific pixel in block at specific quantization value
	//
	//       pixel     - pixel number
	//       quant     - quantization value
	//       rawRate   - pixel rate in bits
        public void setRate(int pixel, int quant, double rawRate)
	{
		if (pixel > blockSize)
            throw new CoordinateException("Pixel number exceeds block size");
		if (quant > maxQuant)
            throw new CoordinateException("Quantization value exceeds configured maximum");
		// Raw bits are scaled by bppScale / 64 and truncated toward zero, e.g. rawRate 128 with
		// bppScale 100 stores 128 / 64 * 100 = 200.
		getDiscreteRates()[pixel][com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantIndex(quant)] = (int)(rawRate / 64d * bppScale);
	}

	//     Get rate bits for specified occurrences in block
	//
	//       occurrences       - number of occurrences
	//       totalBlocks       - total blocks count
	//      return          number of bits
	//     Results are cached per occurrences count for the first seen totalBlocks
        public double rate(int occurrences,
		int totalBlocks)
	{
		if (cache == null)
		{
			// cache[0] holds the totalBlocks of the first call, and slot k + 1 holds the rate for
			// k occurrences. With 5000 slots, occurrences up to 4998 are cached.
			cache = new double[5000];
			cache[0] = totalBlocks;
		}

		Occurrence occurre = new Occurrence(occurrences, totalBlocks);

		double rate = 0.0;
		// A different totalBlocks, or too many occurrences, bypasses the cache and recomputes on
		// every call.
		boolean ok = (cache.length > occurrences + 1 && (int)cache[0] == totalBlocks);

		if (ok) rate = cache[occurrences + 1];
		// A cached 0.0 looks the same as an empty slot, so zero rates are always recomputed.
		if (rate == 0.0)
		{
			rate = computeRate(occurre);
			if (ok) cache[occurrences + 1] = rate;
		}

		return rate;
	}

	//     Get discretized rates for specified block
	//
	//       quants - quantization values for pixels in block
	//      return          rates
	public int[] ratesFor
            (
                int[] quants
            )
	{
		int[] rates = new int[quants.length];
		int[][] discreteRates = getDiscreteRates();

		for (int i = 0; i < quants.length; i++)
		{
			int q = com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantIndex( quants[i]);
			// Positions outside the matrix get rate 0.
			if (i < blockSize && q < maxQuant)
                rates[i] = discreteRates[i][q];
		}

		return rates;	
	}
}

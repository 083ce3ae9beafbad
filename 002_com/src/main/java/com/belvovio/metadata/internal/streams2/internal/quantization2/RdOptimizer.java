package com.belvovio.metadata.internal.streams2.internal.quantization2;

import com.belvovio.metadata.internal.streams2.coreexceptions.ImagingException;
import com.belvovio.metadata.internal.streams2.imageoptions.RdOptimizerSettings;

/**
 * Dynamic programming over pixels. costs[p][b] is the least integer distortion for pixels 0..p
 * using exactly b bits. choices[p][b] is the quant value picked at p for that cell.
 */
public  class RdOptimizer
{
	// costs table -> costs[x, y]
	//             -> x - current pixel, y - curr bits
	private final  int[][] costs;

	private final int[][] choices;
	
	private final int components;
	
	private final int maxBits;
	
	private final RdOptimizerSettings quantizerInfo;

	// <summary>
//     Initializes a new instance of the <see cref="RdOptimizer"/> class.
//     </summary>
	//     <param name="components">Components number</param>
	//     <param name="maxBits">Max bits in compressed stream available for needed image dimensions</param>
	//   
	public  RdOptimizer
        (
            int components,
            int maxBits,
            RdOptimizerSettings opt
        )
	{
		
		this.components = components;
		this.maxBits = maxBits;

		this.costs = new int[components][];
		// Rows have maxBits + 1 cells, so every bit count from 0 through maxBits inclusive is
		// indexable.
		for (int i = 0; i < components; ++i) costs[i] = new int[maxBits + 1];
		// MAX_VALUE marks a bit count not yet reached. The main loop skips such cells, so adding
		// to them cannot overflow.
		com.belvovio.metadata.internal.streams2.internal.helpers.ArrayHelper.fill(costs, Integer.MAX_VALUE);

		this.choices = new int[components][];
		for (int i = 0; i < components; ++i) choices[i] = new int[maxBits + 1];

		this.quantizerInfo = opt;
	}


	// <summary>
//     Gets the optimized bits for the given distortions
//     </summary>
	//     <returns>Bit count</returns>
	//   
	public int optimize
            (
            RateMatrix rates,
            DistortionMatrix distortions,
            final int[][] rangeQuants
            )
	{
		int[][] _rates = rates.getDiscreteRates();
		// discretize throws ImagingException when no scale gives non-negative values.
		int[][] _distortions = distortions.discretize();

		// Initialize first depth
		initFirstComponent(_rates, _distortions, rangeQuants);

		int totalBits = maxBits;

		int blockSize = _distortions.length;
		
		int maxQ = quantizerInfo.getMaxQ();
		
		// Maps each quant index to its quant value, so choices stores values rather than indices.
		final int[] qv = new int[maxQ];
		for (int i = 0; i < maxQ; i++)
            qv[i] = com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantValue( i, maxQ);

		// Go from [1] to the last depth
		for (int pixel = 1; pixel < blockSize; pixel++)
		{
			int minQuant = com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantIndex( rangeQuants[0][pixel]) ;
			int maxQuant = com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantIndex( rangeQuants[1][pixel]) ;

			// Take each possible number of bits
			for (int discHavingBits = 0; discHavingBits <= totalBits; discHavingBits++)
			{
				// skip bit counts not reached at the previous depth
				if (costs[pixel - 1][discHavingBits] == Integer.MAX_VALUE)
					continue;

				for (int quant = minQuant; quant <= maxQuant; quant++)
				{
					// E.g. 10 bits spent so far plus a 3-bit rate at this quant lands in cell 13.
					int newDisc = discHavingBits + _rates[pixel][quant];

					// check if this 'price' exceeds max bits for block
					if (newDisc <= totalBits)
					{
						// Compute new distortion as a result of appending quant to the bits:
						// distortion for the lower depth plus appended distortion for
						// the current depth
						int totalDistortion = _distortions[pixel][quant] + costs[pixel - 1][discHavingBits];

						// keep the smaller distortion for this bit count
						if (totalDistortion < costs[pixel][newDisc])
						{
							costs[pixel][newDisc] = totalDistortion;
							choices[pixel][newDisc] = qv[quant];
						}
					}
				}
			}
		}

		return findBestRate(rates, totalBits);
	}

	// <summary>
//     Backtracks the optimal quants for the determined bit count
//     </summary>
	//     <param name="bits">Optimized bit count</param>
	//     <returns>Quantization table for components</returns>
	//   
	public int[] backtrack
            (
                int bits,
                RateMatrix distortions
            )
	{
		if (bits < 0) return null; // Not available
		int[] quants = new int[components];

		// Detect the path having found the proper optimal quants
		int totalBits = bits;
		
		for (int pixelNum = components - 1; pixelNum >= 0; pixelNum--)
		{
			// boundary check
			if (totalBits < 0 || totalBits > maxBits)
				continue;

			// A zero choice means nothing was recorded for this cell, so the configured minimum
			// quant is used instead.
			quants[pixelNum] = choices[pixelNum][totalBits] > 0 ? choices[pixelNum][totalBits] : quantizerInfo.getMinQ();

			// subtract the bits of the chosen quant
			totalBits -= distortions.getDiscreteRates()[pixelNum][com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantIndex( quants[pixelNum])];
		}

		return quants;
	}

	private void initFirstComponent
            (
                int[][] rates,
                int[][] distortions,
                int[][] boundaries
            )
	{
		// Seeds only quant indices inside pixel 0's bounds. A rate above maxBits has no cell and
		// is skipped.
		for (int quant = com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantIndex( boundaries[0][0]); quant <= com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantIndex( boundaries[1][0]); quant++)
		{
			// for each reachable rate of the first component keep the minimal distortion
			if (rates[0][quant] <= maxBits && distortions[0][quant] < costs[0][rates[0][quant]])
			{
				// to save the distortion
				costs[0][rates[0][quant]] = (int)distortions[0][quant];
				// to remember that it lead's to the particular rate
				int val = com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.quantValue( quant, quantizerInfo.getMaxQ());
				choices[0][rates[0][quant]] = val;
			}
		}
	}

	private int findBestRate
            (
                RateMatrix rates,
                int totalBits
            )
	{
		// search from the highest bit count down to the first one that fits
		int target = totalBits, last = choices.length - 1;
		// Scans down from totalBits and stops at the first bit count whose backtracked quants'
		// rates sum to at most maxBits. Bit count 0 is never accepted, so finding no such count
		// throws.
		for (; target > 0; target--)
		{
			// A positive choice on the last row means some path reached exactly this bit count.
			if (choices[last][target] > 0)
			{
				int[] candidate = backtrack(target, rates);
				if (candidate != null)
				{
					int sum = com.belvovio.metadata.internal.streams2.internal.helpers.QuantHelper.sumOf( rates.ratesFor(candidate));
					if (sum <= maxBits)
						break;
				}
			}
		}
		if (target <= 0)
			throw new ImagingException("Optimization fault - nothing was optimized");
		return target;
	}
}

/*
 * Builds rate-distortion optimized quantization tables from collected block samples. addSamples
 * feeds a lazily created StatisticsCollector with 64 positions per block. buildTablesFor then sets
 * its sample and block counts and calls buildTables. For each component, buildTables derives
 * per-position quant ranges, fills a RateMatrix and a DistortionMatrix over those ranges, lets
 * RdOptimizer pick one quant per position, and stores the quants with their rates and distortions.
 * Each public stage rethrows a RuntimeException as RowGrid with a message naming that stage.
 */
package com.belvovio.metadata.internal.streams2.internal.quantization2;

import com.belvovio.metadata.internal.streams2.coreexceptions.ImagingException;
import com.belvovio.metadata.internal.streams2.coreexceptions.RowGrid;
import com.belvovio.metadata.internal.streams2.imageoptions.RdOptimizerSettings;
import com.belvovio.metadata.internal.streams2.internal.collections.DoubleList;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.ColorSubstitutor;
import com.belvovio.metadata.internal.streams2.internal.lang.StringHelper;
import com.belvovio.metadata.internal.streams2.system.Disposable;

import java.util.Iterator;

public class  QuantizationBuilder
{
	private final RdOptimizerSettings options;

	private StatisticsCollector statistics;

	public  QuantizationBuilder
            (
                RdOptimizerSettings options
            )
	{
		this.options = options;
	}

	public void addSamples
            (
                int comp, double[] samples
            )
	{
		// The collector exists only after the first call, so the build methods return null when no
		// samples were added.
		if (statistics == null)
            statistics = new StatisticsCollector(64, options.getComponentCount());

		statistics.addBlock(comp, samples);
	}
          

	public QuantizationTables buildTablesFor
            (
                int samplesInBlock,
                int blocksInComponent
            )
	{
		if (statistics == null) return null;
		try
		{
			// These counts must be set before buildTables, since buildRates checks bucket totals
			// against the sample count and buildDistortions divides by the block count.
			statistics.setSampleCount(samplesInBlock);
			statistics.setBlockCount(blocksInComponent);
			return (QuantizationTables)buildTables();
		}
		catch (RuntimeException ex)
		{
			throw new RowGrid(StringHelper.concat(new String[] { "Error gathering image statistics : ", ex.getMessage() }));
		}
	}

	public QuantizationTables buildTables
            (
            )
	{
		if (statistics == null) return null;
		try
		{
			QuantizationTables result = new QuantizationTables();

			// Every component below the configured count must have received samples, because
			// getComponent returns null for the others and computeRange would then fail.
			for (int i = 0, n = options.getComponentCount(); i < n; ++i)
			{
				ComponentStatistics compStats = statistics.getComponent(i);

				RateMatrix rates = buildRates(i, statistics);
				DistortionMatrix distortions = buildDistortions(i, statistics);

				int[] newQuants = optimize(rates, distortions, 
                    compStats.computeRange(options.getMinQ(), options.getMaxQ(), options.getStepCount()));
				if (newQuants == null)
                    throw new ImagingException("RD optimized quantization table is not ready");

				// The stored index equals i, since addBlock creates each ComponentStatistics with
				// its own slot number; rates and distortions are read back only for the chosen
				// quants.
				result.setComponent(
                    compStats.getComponentIndex(),
                    newQuants,
                    rates.ratesFor(newQuants),
                    distortions.valuesFor(newQuants)
                );
			}

			return result;
		}
		catch (RuntimeException ex)
		{
			throw new RowGrid(StringHelper.concat(new String[] { "Error building quantization tables : ", ex.getMessage() }));
		}
	}

	public RateMatrix buildRates
            (
                int component,
                StatisticsCollector statistics
            )
	{
		try
		{
			RateMatrix rateMatrix = new RateMatrix(statistics.getBlockSize(), options.getMaxQ(), options.getBppScale());
			ComponentStatistics compStats = statistics.getComponent(component);
			int[][] ranges = compStats.computeRange(options.getMinQ(), options.getMaxQ(), options.getStepCount());

			for (int i = 0, n = statistics.getBlockSize(); i < n; i++)
			{
				Arrays2 dict = compStats.getPixelStatistics(i);

				for (int quant = ranges[0][i], to = ranges[1][i]; quant <= to; quant++)
				{
					ColorSubstitutor bucket = dict.getBucket(quant);
					double rate = 0;
					int count = 0;

					// Sums a rate for each entry with a positive count and also totals those
					// counts; with a sample count of 64, entries of 40 and 24 give 64 and pass the
					// check below.
					Iterator iterator = bucket.iterator();
					try
					{
						while (iterator.hasNext())
						{
							int occurrences = ((ColorSubstitutor.Entry)iterator.next()).getCount();

	                        if (occurrences <= 0) continue;
	                        rate += rateMatrix.rate(occurrences, statistics.getSampleCount());
	                        count += occurrences;
						}
					}
					finally
					{
						// Disposal runs in finally, so a disposable iterator is released even when
						// a rate call throws.
						if (iterator instanceof Disposable)
							((Disposable)iterator).dispose();
					}

                    if (count != statistics.getSampleCount())
                        throw new ImagingException(StringHelper.format("Rates calculation error : number of {0} does not equal to the number of {1}",
                            new Object[] { count, statistics.getSampleCount() }));
                    // setRate stores the sum as an int scaled by rate / 64 * bppScale.
                    rateMatrix.setRate(i, quant, rate);
                }
			}

			return rateMatrix;
		}
		catch (RuntimeException ex)
		{
			throw new RowGrid(StringHelper.concat(new String[] { "Error building rates matrix : ", ex.getMessage() }));
		}
	}

	public DistortionMatrix buildDistortions
            (
                int component,
                StatisticsCollector statistics
            )
	{
		try
		{
			DistortionMatrix distMatrix = new DistortionMatrix(statistics.getBlockSize(), options.getMaxQ());
			ComponentStatistics compStats = statistics.getComponent(component);
			int[][] ranges = compStats.computeRange(options.getMinQ(), options.getMaxQ(), options.getStepCount());
			int blockSize = statistics.getBlockSize();

            // pixel distortions for every candidate quantizer
            for (int pixel = 0; pixel < blockSize; pixel++)
			{
				Arrays2 st = compStats.getPixelStatistics(pixel);
				// one counter value per bucket is expected
				DoubleList values = st == null ? null :  st.getCounters(.25);
				// Counters are paired with bucket entries by position, so both must have the same
				// length.
				if (values == null || st.getBuckets() == null || values.getSize() != st.getBuckets().size())
                    throw new ImagingException("Counters for original values and buckets are not the same");

                for (int quant = ranges[0][pixel], to = ranges[1][pixel]; quant <= to; quant++)
				{
					// pixel distortions for current quantizer
					double distortion = 0;

					int key = 0;
					Iterator iterator = st.getBuckets().iterator();
					try
					{
						while (iterator.hasNext())
						{
							ColorSubstitutor.Entry value = (ColorSubstitutor.Entry)iterator.next();
							// Adds count * (counter - quant * (value / (2 * quant)))^2 using
							// integer division; for quant 4, value 13 (13 / 8 = 1, giving 4),
							// counter 5.0 and count 3, this adds 3.
							distortion += DistortionMatrix.weightedError(values.at(key++), value.getValue(), value.getCount(), quant);
						}
					}
					finally
					{
						if (iterator instanceof Disposable)
							((Disposable)iterator).dispose();
					}
					// The summed error is stored divided by the block count, giving a per-block
					// average.
					distMatrix.setDistortion(pixel, quant, distortion, statistics.getBlockCount());
				}
			}

			return distMatrix;
		}
		catch (RuntimeException ex)
		{
			throw new RowGrid(StringHelper.concat(new String[] { "Error building distortions matrix : ", ex.getMessage() }));
		}
	}

	public int[] optimize
            (
                RateMatrix rates,
                DistortionMatrix distortions,
                int[][] constraints
            )
	{
		try
		{
			// The optimizer gets one row per block position and the discretized bit budget;
			// optimize returns the chosen total bit count, and backtrack walks the choice table
			// from the last position down to recover one quant per position.
			RdOptimizer rd = new RdOptimizer(rates.getBlockSize(), options.getDiscretizedBppMax(), options);
			int bitCount = rd.optimize(rates, distortions, constraints);
			return rd.backtrack(bitCount, rates);
		}
		catch (RuntimeException ex)
		{
			throw new RowGrid(StringHelper.concat(new String[] { "RD optimizer error : ", ex.getMessage() }));
		}
	}
}

package com.belvovio.metadata.internal.c.a.b.internal.quantization;

import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.imaging.formats.core.internal.collections.MapEntry;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.imaging.formats.core.internal.common.CloseableIterator;
import com.belvovio.metadata.internal.imaging.formats.core.internal.common.StringUtils;
import com.belvovio.metadata.internal.imaging.formats.core.internal.exceptions.ImageProcessingException;
import com.belvovio.metadata.internal.imaging.formats.core.internal.exceptions.InternalStateException;
import com.belvovio.metadata.internal.imaging.formats.core.internal.options.QuantizationOptions;
import com.belvovio.metadata.internal.imaging.formats.core.internal.runtime.ObjectConverter;

import java.util.Iterator;

/// <summary>
/// Rate-distortion optimizer for quantization tables.
/// </summary>
public class RdQuantizationOptimizer
{
	/// <summary>
	/// Options of the optimization.
	/// </summary>
	private final QuantizationOptions source;
	
	/// <summary>
	/// Content for statistics calculation for each frequency.
	/// </summary>
	private ComponentSet statistics;
	
	/// <summary>
	/// Initializes a new instance of the <see cref="RdQuantizationOptimizer"/> class.
	/// </summary>
	/// <param name="source">Optimization options.</param>
	public RdQuantizationOptimizer(QuantizationOptions source)
	{
		this.source = source;
	}
	
	/// <summary>
	/// Adds row of coefficients to the set.
	/// </summary>
	/// <param name="blockSize">Size of blocks of coefficients.</param>
	/// <param name="values">Coefficient values.</param>
	public final void addRow(int blockSize, double[] values)
	{
		// The statistics are created on the first row, so the component count is read from the
		// options at that moment and every later row goes into the same set.
		if (statistics == null)
		{
			statistics = new ComponentSet(64, source.getComponentCount());
		}
		statistics.addValues(blockSize, values);
	}
	
	/// <summary>
	/// Sets the sample and block counts and builds the quantization tables.
	/// </summary>
	/// <param name="samples">Number of samples in  each file block.</param>
	/// <param name="blocks">Number of each type of blocks in the source file.</param>
	/// <returns>Quantization tables for each component, or null when no rows were added.</returns>
	public final ComponentTable computeTablesForRange(int samples, int blocks)
	{
		// With no row added there is nothing to optimize, so null is returned instead of a table.
		if (statistics == null)
		{
			return null;
		}
		try
		{
			// The counts must be set before building, because the rate check compares bucket
			// totals with the sample count and each distortion is stored with the block count.
			statistics.setSampleCount(samples);
			statistics.setBlockCount(blocks);
			return buildQuantizationTables();
		}
		catch (RuntimeException ex)
		{
			// The failure is rethrown with the stage name put in front of the original message.
			throw new ImageProcessingException(StringUtils.concat(new String[] { "Error gathering image statistics : ", ex.getMessage() }));
		}
	}
	
	/// <summary>
	/// Builds optimal quantization tables for the source file.
	/// </summary>
	/// <returns>Calculated tables.</returns>
	public final ComponentTable buildQuantizationTables()
	{
		if (statistics == null)
		{
			return null;
		}
		else
		{
			try
			{
				ComponentTable result = new ComponentTable(source.getComponentCount());
				// Each component is optimized on its own, and the result holds one table per
				// component in index order.
				for (int componentIndex = 0; componentIndex < source.getComponentCount(); componentIndex++)
				{
					BlockStatistics components = statistics.getComponent(componentIndex);
					CoefficientQuantizer ratesMatrix = buildRatesMatrix(componentIndex, statistics);
					DistortionTable distortionsMatrix = buildDistortionsMatrix(componentIndex, statistics);
					// These ranges come from the same option values that both matrix builders use,
					// so the solver only visits quantizer values that both matrices filled.
					int[] pair = optimizeTable(ratesMatrix, distortionsMatrix, components.computeRanges(source.getMinQuantValue(), source.getMaxQuantValue(), source.getQuantRangeWidth()));
					if (pair == null)
					{
						throw new InternalStateException(StringUtils.format("RD optimized quantization table for {0} is not ready", new Object[] { pair }));
					}

					// The chosen table is stored with the rates and distortions looked up for
					// those same values.
					result.storeComponent(components.getBlockSize(), pair, ratesMatrix.quantizeValues(pair), distortionsMatrix.lookupDistortions(pair));
				}
				return result;
			}
			catch (RuntimeException ex)
			{
				throw new ImageProcessingException(StringUtils.concat(new String[] { "Error building quantization tables : ", ex.getMessage() }));
			}
		}
	}
	
	/// <summary>
	/// Builds matrix with coefficients rates and quantized items counters.
	/// </summary>
	/// <param name="componentIndex">Index of a component.</param>
	/// <param name="componentSet">Statistical information.</param>
	/// <returns>Ready rates matrix.</returns>
	public final CoefficientQuantizer buildRatesMatrix(int componentIndex, ComponentSet componentSet)
	{
		try
		{
			CoefficientQuantizer result = new CoefficientQuantizer(componentSet.getBlockSize(), source.getMaxQuantValue(), source.getRateFactor());
			BlockStatistics components = componentSet.getComponent(componentIndex);
			int[][] ranges = components.computeRanges(source.getMinQuantValue(), source.getMaxQuantValue(), source.getQuantRangeWidth());
			// The loop runs over the coefficient positions of a block. ranges[0] holds the lowest
			// and ranges[1] the highest allowed quantizer for each position, and both bounds are
			// inclusive.
			for (int blocks = 0; blocks < componentSet.getBlockSize(); blocks++)
			{
				PixelHistogram pixelStatistics = components.getPixelStatistics(blocks);
				for (int quantIndex = ranges[0][blocks]; quantIndex <= ranges[1][blocks]; quantIndex++)
				{
					IntKeyMap histogram = pixelStatistics.downscaleHistogram(quantIndex);
					double rate = 0.0;
					int counts = 0;
					Iterator enumerator = histogram.getEnumerator();
					try
					{
						// Empty buckets add neither rate nor count.
						while (enumerator.hasNext())
						{
							MapEntry item = (MapEntry) enumerator.next();
							int count = (Integer) item.getValue();
							if (count > 0)
							{
								rate += result.getCachedValue(count, componentSet.getSampleCount());
								counts += count;
							}
						}
					}
					finally
					{
						// The enumerator is closed even when an entry throws, if it supports
						// closing.
						if (ObjectConverter.isOfType(enumerator, CloseableIterator.class)) {
							((CloseableIterator) enumerator).close();
						}
					}

					// After downscaling, every sample must fall into exactly one bucket. A total
					// that differs from the sample count means samples were lost or counted twice.
					if (counts != componentSet.getSampleCount()) {
						throw new InternalStateException(StringUtils.format("Rates calculation error : number of {0} does not equal to the number of {1}",
								new Object[] { Integer.valueOf(counts), Integer.valueOf(componentSet.getSampleCount()) }));
					}
					result.setCoefficient(blocks, quantIndex, rate);
				}
			}
			return result;
		}
		catch (RuntimeException ex)
		{
			throw new ImageProcessingException(StringUtils.concat(new String[] { "Error building rates matrix : ", ex.getMessage() }));
		}
	}
	
	/// <summary>
	/// Builds matrix of distortions.
	/// </summary>
	/// <param name="componentIndex">Index of component.</param>
	/// <param name="componentSet">Statistical information.</param>
	/// <returns>Distortion table.</returns>
	public final DistortionTable buildDistortionsMatrix(int componentIndex, ComponentSet componentSet)
	{
		try
		{
			DistortionTable result = new DistortionTable(componentSet.getBlockSize(), source.getMaxQuantValue());
			BlockStatistics components = componentSet.getComponent(componentIndex);
			int[][] ranges = components.computeRanges(source.getMinQuantValue(), source.getMaxQuantValue(), source.getQuantRangeWidth());
			for (int blocks = 0; blocks < componentSet.getBlockSize(); blocks++)
			{
				PixelHistogram pixelStatistics = components.getPixelStatistics(blocks);
				PointList centers = pixelStatistics.computeOffsets(0.25);
				// Centers are read by position alongside the histogram entries. Both must exist,
				// have the same size and enumerate in the same order.
				if (centers == null || pixelStatistics == null || pixelStatistics.getHistogram() == null || centers.size() != pixelStatistics.getHistogram().size()) {
					throw new InternalStateException("Counters for original values and buckets are not the same");
				}
				for (int quantIndex = ranges[0][blocks]; quantIndex <= ranges[1][blocks]; quantIndex++)
				{
					double totalError = 0.0;
					int j = 0;
					Iterator enumerator = pixelStatistics.getHistogram().getEnumerator();
					try
					{
						while (enumerator.hasNext())
						{
							MapEntry item = (MapEntry) enumerator.next();
							// j pairs each histogram entry with the center at the same position.
							totalError += result.computeError(((Double) centers.itemAt(j)).doubleValue(), ((Integer) item.getKey()).intValue(), ((Integer) item.getValue()).intValue(), quantIndex);
							j++;
						}
					}
					finally
					{
						if (ObjectConverter.isOfType(enumerator, CloseableIterator.class)) {
							((CloseableIterator) enumerator).close();
						}
					}
					result.setDistortion(blocks, quantIndex, totalError, componentSet.getBlockCount());
				}
			}
			return result;
		}
		catch (RuntimeException ex)
		{
			throw new ImageProcessingException(StringUtils.concat(new String[] { "Error building distortions matrix : ", ex.getMessage() }));
		}
	}
	
	/// <summary>
	/// Perform optimization for quantization table.
	/// </summary>
	/// <param name="ratesMatrix">Rates matrix.</param>
	/// <param name="distortionsMatrix">Matrix of distortion.</param>
	/// <param name="ranges">Allowed values for coefficients.</param>
	/// <returns>Calculated quantization tables.</returns>
	public final int[] optimizeTable(CoefficientQuantizer ratesMatrix, DistortionTable distortionsMatrix, int[][] ranges)
	{
		try
		{
			// The solver is sized from the rates matrix and aims at the target rate from the
			// options. backtrack may return null, which the caller rejects.
			OptimalPathSolver shortestPath = new OptimalPathSolver(ratesMatrix.getSize(), source.getTargetRate(), source);
			return shortestPath.backtrack(shortestPath.solve(ratesMatrix, distortionsMatrix, ranges), ratesMatrix);
		}
		catch (RuntimeException ex)
		{
			throw new ImageProcessingException(StringUtils.concat(new String[] { "RD optimizer error : ", ex.getMessage() }));
		}
	}
}

/*
 * Accumulates per-component sample statistics and turns them into a rate-distortion optimized
 * quantization table for each component. The add methods lazily create a ComponentSampleSet with
 * 64 positions per block; updateAndBuild records the two indices and calls buildTables. For each
 * component, buildTables derives quantization bounds, fills a BlockRateMatrix and a
 * DistortionMatrix over them, and runs RdOptimizer to pick one value per position. It stores the
 * choices with their rates and distortions in a ComponentStatistics. Every stage rewraps runtime
 * failures in ProcessingException with its own message prefix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.CalculationException;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.l51n.ProcessingException;
import com.belvovio.metadata.internal.c.a.pd.internal.l57h.textMode;
import com.belvovio.metadata.internal.c.a.pd.internal.l58y.Disposable;

import java.util.Iterator;

/**
 * Result-optimized quantization table searcher
 */
public class QuantizationTableBuilder {
    private final textMode settings;
    /**
     * Null until the first add call; until then the build methods return null and isReady throws.
     */
    private ComponentSampleSet statistics;

    public QuantizationTableBuilder(textMode settings) {
        this.settings = settings;
    }

    public static QuantizationTableBuilder createDefault() {
        return new QuantizationTableBuilder(new textMode());
    }

    public static QuantizationTableBuilder create(textMode settings) {
        return new QuantizationTableBuilder(settings);
    }

    public void addSamplesMatrix(int componentNumber, double[][] matrix) {
        if (statistics == null) {
            // The sample set is sized for 64 positions and the settings' component count, and both
            // are fixed at first use.
            statistics = new ComponentSampleSet(64, settings.getComponentCount());
        }
        statistics.addSamplesMatrix(componentNumber, matrix);
    }

    public void addSamples(int componentNumber, double[] samples) {
        if (statistics == null) {
            statistics = new ComponentSampleSet(64, settings.getComponentCount());
        }
        statistics.addSamplesVector(componentNumber, samples);
    }

    public void addQuantizedSamples(int componentNumber, int[] samples) {
        if (statistics == null) {
            statistics = new ComponentSampleSet(64, settings.getComponentCount());
        }
        statistics.addSamples(componentNumber, samples);
    }

    /**
     * Checks if there is a complete ( = sufficient for optimization ) statistics
     *
     * @return True if we have enough stats to calculate optimal tables
     */
    public boolean isReady() {
        if (statistics == null) {
            throw new InvalidDataException2("Statistics isn't ready");
        }
        return statistics.hasEnoughSamples();
    }

    /**
     * Updates data container and yields new optimized quantization tables
     *
     * @return Optimized quantization tables for each color component in request
     */
    public ComponentStatistics updateAndBuild(int piecePixelCount, int maxPixelComponents) {
        if (statistics == null) {
            return null;
        }
        try {
            // Both indices must be set before building: buildRates requires every rescaled
            // histogram to count to the primary one, and each distortion is divided by the
            // secondary one.
            statistics.setPrimaryIndex(piecePixelCount);
            statistics.setSecondaryIndex(maxPixelComponents);
            return buildTables();
        } catch (RuntimeException ex) {
            // buildTables wraps its own failures too, so messages nest, as in "Error gathering
            // image statistics : Error building quantization tables : ...".
            throw new ProcessingException(StringHelper.concatAll(new String[]{"Error gathering image statistics : ", ex.getMessage()}));
        }
    }

    public ComponentStatistics buildTables() {
        if (statistics == null) {
            return null;
        }
        try {
            ComponentStatistics result = new ComponentStatistics();
            int componentCount = settings.getComponentCount();
            for (int componentNumber = 0; componentNumber < componentCount; componentNumber++) {
                PixelBlockStatistics pixelBlockStatistics = statistics.getComponent(componentNumber);
                BlockRateMatrix rates = buildRates(componentNumber, statistics);
                DistortionMatrix distortions = buildDistortions(componentNumber, statistics);
                // Bounds come from the same computeBounds call and settings that buildRates and
                // buildDistortions use.
                int[] indices = optimizeQuantization(rates, distortions, pixelBlockStatistics.computeBounds(
                        settings.getMinQuantization(),
                        settings.getMaxQuantization(),
                        settings.getMaxSampleValue()
                ));
                if (indices == null) {
                    throw new CalculationException("RD optimized quantization table is not ready");
                }
                // The entry is keyed by the component's getBlockSize() value; rates and
                // distortions are read back only for the chosen values.
                result.addComponent(pixelBlockStatistics.getBlockSize(), indices,
                        rates.lookupQuantized(indices), distortions.getValuesFor(indices));
            }
            return result;
        } catch (RuntimeException ex) {
            throw new ProcessingException(StringHelper.concatAll(new String[]{"Error building quantization tables : ", ex.getMessage()}));
        }
    }

    /**
     * Builds the rate matrix of a component
     */
    public BlockRateMatrix buildRates(int componentNumber, ComponentSampleSet sampleSet) {
        try {
            BlockRateMatrix result = new BlockRateMatrix(sampleSet.getSampleCount(),
                    settings.getMaxQuantization(), settings.getRateScale());
            PixelBlockStatistics pixelBlockStatistics = sampleSet.getComponent(componentNumber);
            int[][] bounds = pixelBlockStatistics.computeBounds(settings.getMinQuantization(), settings.getMaxQuantization(), settings.getMaxSampleValue());
            // For each position k, every quantization value j from bounds[0][k] through
            // bounds[1][k] inclusive gets one rate entry; columns outside the bounds stay 0.
            for (int k = 0, sampleCount = sampleSet.getSampleCount(); k < sampleCount; k++) {
                PixelStatistics pixelStatistics = pixelBlockStatistics.getPixelStatistics(k);
                for (int j = bounds[0][k], hi = bounds[1][k]; j <= hi; j++) {
                    IntIntDictionary cpw = pixelStatistics.rescaleHistogram(j);
                    double iotaVirBits = 0;
                    int number = 0;
                    // calculates rates
                    Iterator it = cpw.iterator();
                    try {
                        while (it.hasNext()) {
                            // Each non-empty bucket adds getRate(count, primary index). With a
                            // primary index of 100 and buckets of 60 and 40, the rate is
                            // getRate(60, 100) + getRate(40, 100), and the counts total 100.
                            int reps = ((IntIntDictionary.IntIntPair) it.next()).getValue();
                            if (reps > 0) {
                                iotaVirBits += result.getRate(reps, sampleSet.getPrimaryIndex());
                                number += reps;
                            }
                        }
                    } finally {
                        // Disposable iterators are disposed even when the loop throws.
                        if (it instanceof Disposable) {
                            ((Disposable) it).dispose();
                        }
                    }
                    // Counts must sum exactly to the primary index, the same total passed to
                    // getRate, so each count is a share of that total.
                    if (number != sampleSet.getPrimaryIndex()) {
                        throw new CalculationException(StringHelper.format("Rates calculation error : number of {0} does not equal to the number of {1}",
                                new Object[]{number, sampleSet.getPrimaryIndex()}));
                    }
                    // setQuantized scales the summed rate by 1/64 and the rate scale before
                    // truncating it to int.
                    result.setQuantized(k, j, iotaVirBits);
                }
            }
            return result;
        } catch (RuntimeException ex) {
            throw new ProcessingException(StringHelper.concatAll(new String[]{"Error building rates matrix : ", ex.getMessage()}));
        }
    }

    public DistortionMatrix buildDistortions(int componentNumber, ComponentSampleSet statistics) {
        try {
            DistortionMatrix result = new DistortionMatrix(statistics.getSampleCount(),
                    settings.getMaxQuantization());
            PixelBlockStatistics pixelStatistics = statistics.getComponent(componentNumber);
            int[][] bounds = pixelStatistics.computeBounds(settings.getMinQuantization(), settings.getMaxQuantization(), settings.getMaxSampleValue());
            for (int k = 0, sampleCount = statistics.getSampleCount(); k < sampleCount; k++) {
                PixelStatistics currentStatistics = pixelStatistics.getPixelStatistics(k);
                // Scaled values with factor 0.25 are paired with histogram buckets by position, so
                // both must have the same length; a missing statistics object also ends here.
                DoubleList scaledValueList = currentStatistics == null ? null : currentStatistics.getScaledValues(0.25);
                if (scaledValueList == null || currentStatistics.getHistogram() == null ||
                        scaledValueList.size() != currentStatistics.getHistogram().getCount()) {
                    throw new CalculationException("Counters " +
                            "for original values and buckets are not the same");
                }
                // For each allowed step i, distortion is summed over buckets in histogram
                // iteration order, which must match the order of the scaled value list.
                for (int i = bounds[0][k], hi = bounds[1][k]; i <= hi; i++) {
                    double iotaVirDJ = 0.0;
                    int j = 0;
                    Iterator it = currentStatistics.getHistogram().iterator();
                    try {
                        while (it.hasNext()) {
                            IntIntDictionary.IntIntPair cw = (IntIntDictionary.IntIntPair) it.next();
                            // Passes the scaled value, the bucket key, the bucket count and the
                            // step i as calculateDistortion's value, quantization, number and voc.
                            iotaVirDJ += DistortionMatrix.calculateDistortion(
                                    scaledValueList.elementAt(j), cw.getKey(), cw.getValue(), i);
                            j++;
                        }
                    } finally {
                        if (it instanceof Disposable) {
                            ((Disposable) it).dispose();
                        }
                    }
                    result.setDistortion(k, i, iotaVirDJ, statistics.getSecondaryIndex());
                }
            }
            return result;
        } catch (RuntimeException ex) {
            throw new ProcessingException(StringHelper.concatAll(new String[]{"Error building distortions matrix : ", ex.getMessage()}));
        }
    }

    /**
     * Finds the rate-distortion optimal quantization values
     *
     * @param rateMatrix  rates per block and quantization value
     * @param distortions distortions per block and quantization value
     * @param bounds      lower and upper quantization bounds per block
     * @return result quantizer values table
     */
    public int[] optimizeQuantization(BlockRateMatrix rateMatrix, DistortionMatrix distortions, int[][] bounds) {
        try {
            // One optimizer row per block position, with a rate budget of getMaxBitBudget();
            // optimize returns the chosen total rate, and traceback turns it into one quantization
            // value per position.
            RdOptimizer optimizer = new RdOptimizer(rateMatrix.getBlockCount(), settings.getMaxBitBudget(), settings);
            return optimizer.traceback(optimizer.optimize(rateMatrix, distortions, bounds), rateMatrix);
        } catch (RuntimeException ex) {
            throw new ProcessingException(StringHelper.concatAll(new String[]{"RD optimizer error : ", ex.getMessage()}));
        }
    }
}

/*
 * Drives rate-distortion selection of quantization tables. It gathers block samples into an
 * ImageStatistics of 64 positions per block, then for each component builds a rate table and a
 * distortion matrix over each position's allowed quantizer range and hands them to RdQuantizer.
 * Callers add samples for every component, may check isReady, then call optimize, which records
 * the sample count and distortion scale before the tables are built. The statistics object is
 * created by the first addSamples call and shared by every later step; without it, optimize and
 * buildQuantizationTables return null. Runtime failures at each stage are rethrown as
 * RdOptimizationError with a prefix naming the stage.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.quantopt;

import com.belvovio.metadata.internal.bundled.imaging.cd.cadexceptions.DataMissmatchError;
import com.belvovio.metadata.internal.bundled.imaging.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.bundled.imaging.cd.cadexceptions.RdOptimizationError;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RdOptimizerSettings;
import com.belvovio.metadata.internal.collections.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.primitives.DoubleList;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;

import java.util.Iterator;

public class RdOptimizer {
    private final RdOptimizerSettings settings;
    /**
     * Null until the first addSamples call creates it.
     */
    private ImageStatistics statistics;

    public RdOptimizer(RdOptimizerSettings settings) {
        this.settings = settings;
    }

    public static RdOptimizer create() {
        return new RdOptimizer(new RdOptimizerSettings());
    }

    public static RdOptimizer create(RdOptimizerSettings settings) {
        return new RdOptimizer(settings);
    }

    public void addSamples(int componentIndex, double[][] samples) {
        if (this.statistics == null) {
            // Blocks are fixed at 64 positions; the component count comes from the settings.
            this.statistics = new ImageStatistics(64, this.settings.getComponentCount());
        }

        this.statistics.addSamples(componentIndex, samples);
    }

    public void addSamples(int componentIndex, double[] samples) {
        if (this.statistics == null) {
            this.statistics = new ImageStatistics(64, this.settings.getComponentCount());
        }

        this.statistics.addSamples(componentIndex, samples);
    }

    public void addSamples(int componentIndex, int[] samples) {
        if (this.statistics == null) {
            this.statistics = new ImageStatistics(64, this.settings.getComponentCount());
        }

        this.statistics.addSamples(componentIndex, samples);
    }

    /**
     * Throws instead of returning false when no samples were added at all.
     */
    public boolean isReady() {
        if (this.statistics == null) {
            throw new FrameworkException("Statistics isn't ready");
        } else {
            return this.statistics.isComplete();
        }
    }

    /**
     * The count and scale are set on the shared statistics before building, because the rate check
     * compares against the count and the distortion sums are scaled by the scale.
     */
    public ColorComponents optimize(int samplesCount, int distortionScale) {
        if (this.statistics == null) {
            return null;
        } else {
            try {
                this.statistics.setSampleCount(samplesCount);
                this.statistics.setDistortionScale(distortionScale);
                return this.buildQuantizationTables();
            } catch (RuntimeException e) {
                throw new RdOptimizationError(StringHelper.concat(new String[]{"Error gathering image statistics : ", e.getMessage()}));
            }
        }
    }

    public ColorComponents buildQuantizationTables() {
        if (this.statistics == null) {
            return null;
        } else {
            try {
                ColorComponents components = new ColorComponents(this.settings.getComponentCount());

                for (int i = 0; i < this.settings.getComponentCount(); ++i) {
                    ComponentStatistics componentStatistics = this.statistics.getComponent(i);
                    BlockRateTable rateTable = this.buildRatesMatrix(i, this.statistics);
                    DistortionMatrix distortionMatrix = this.buildDistortionMatrix(i, this.statistics);
                    // Bounds are computed with the same settings the two builders use, so the
                    // solver searches the same q ranges the tables were filled for.
                    int[][] bounds = componentStatistics.computeBounds(this.settings.getMinQ(), this.settings.getMaxQ(), this.settings.getMaxBuckets());
                    int[] table = this.solve(rateTable, distortionMatrix, bounds);
                    // A null table from the solver is treated as a failure for this component.
                    if (table == null) {
                        throw new DataMissmatchError(StringHelper.format("RD optimized quantization table for {0} is not ready", new Object[]{table}));
                    }

                    // Stores the chosen table under the component's own index, together with the
                    // rate and distortion values read at those quantizers.
                    components.setComponent(componentStatistics.getComponentIndex(), table, rateTable.valuesAt(table), distortionMatrix.valuesAt(table));
                }

                return components;
            } catch (RuntimeException e) {
                throw new RdOptimizationError(StringHelper.concat(new String[]{"Error building quantization tables : ", e.getMessage()}));
            }
        }
    }

    /**
     * For each position and each q in its bounds, sums a cost over the non-empty buckets of the
     * histogram regrouped by q, and stores that sum at (position, q).
     */
    public BlockRateTable buildRatesMatrix(int componentIndex, ImageStatistics imageStatistics) {
        try {
            BlockRateTable blockRateTable = new BlockRateTable(imageStatistics.getBlockSize(), this.settings.getMaxQ(), this.settings.getBppScale());
            ComponentStatistics componentStatistics = imageStatistics.getComponent(componentIndex);
            int[][] bounds = componentStatistics.computeBounds(this.settings.getMinQ(), this.settings.getMaxQ(), this.settings.getMaxBuckets());

            for (int pixelIndex = 0; pixelIndex < imageStatistics.getBlockSize(); ++pixelIndex) {
                PixelStatistics pixel = componentStatistics.getPixel(pixelIndex);

                for (int q = bounds[0][pixelIndex]; q <= bounds[1][pixelIndex]; ++q) {
                    IntIntDictionary histogram = pixel.getScaledHistogram(q);
                    double cost = 0.0D;
                    int count = 0;
                    Iterator iter = histogram.iterator();

                    try {
                        while (iter.hasNext()) {
                            IntIntDictionary.Entry entry = (IntIntDictionary.Entry) iter.next();
                            int entryCount = entry.getValue();
                            if (entryCount > 0) {
                                cost += blockRateTable.cost(entryCount, imageStatistics.getSampleCount());
                                count += entryCount;
                            }
                        }
                    } finally {
                        if (iter instanceof Disposable) {
                            ((Disposable) iter).dispose();
                        }
                    }

                    // Regrouping only merges buckets, so the counts must add up to the sample
                    // count set by optimize; any other total means this position saw a different
                    // number of values.
                    if (count != imageStatistics.getSampleCount()) {
                        throw new DataMissmatchError(StringHelper.format("Rates calculation error : number of {0} does not equal to the number of {1}", new Object[]{count, imageStatistics.getSampleCount()}));
                    }

                    blockRateTable.setValue(pixelIndex, q, cost);
                }
            }

            return blockRateTable;
        } catch (RuntimeException e) {
            throw new RdOptimizationError(StringHelper.concat(new String[]{"Error building rates matrix : ", e.getMessage()}));
        }
    }

    /**
     * For each position and each q in its bounds, sums weightedError over the position's histogram
     * keys, pairing each key with its approximate value from toValueBuckets with epsilon 0.25. The
     * sum is then stored scaled by the image's distortion scale.
     */
    public DistortionMatrix buildDistortionMatrix(int componentIndex, ImageStatistics imageStatistics) {
        try {
            DistortionMatrix distortionMatrix = new DistortionMatrix(imageStatistics.getBlockSize(), this.settings.getMaxQ());
            ComponentStatistics componentStatistics = imageStatistics.getComponent(componentIndex);
            int[][] bounds = componentStatistics.computeBounds(this.settings.getMinQ(), this.settings.getMaxQ(), this.settings.getMaxBuckets());

            for (int pixelIndex = 0; pixelIndex < imageStatistics.getBlockSize(); ++pixelIndex) {
                PixelStatistics pixel = componentStatistics.getPixel(pixelIndex);
                DoubleList bucketValues = pixel.toValueBuckets(0.25D);
                // Values are paired with keys by position in the list, and both lists come from
                // iterating the same histogram, so the sizes are checked to match first.
                if (bucketValues != null && pixel != null && pixel.getHistogram() != null && bucketValues.size() == pixel.getHistogram().getCount()) {
                    for (int q = bounds[0][pixelIndex]; q <= bounds[1][pixelIndex]; ++q) {
                        double sum = 0.0D;
                        int indexer = 0;
                        Iterator iter = pixel.getHistogram().iterator();

                        try {
                            while (iter.hasNext()) {
                                IntIntDictionary.Entry entry = (IntIntDictionary.Entry) iter.next();
                                // indexer walks bucketValues in step with the histogram iterator.
                                sum += distortionMatrix.weightedError(bucketValues.itemAt(indexer), entry.getKey(), entry.getValue(), q);
                                ++indexer;
                            }
                        } finally {
                            if (iter instanceof Disposable) {
                                ((Disposable) iter).dispose();
                            }
                        }

                        distortionMatrix.setScaled(pixelIndex, q, sum, imageStatistics.getDistortionScale());
                    }
                } else {
                    throw new DataMissmatchError("Counters for original values and buckets are not the same");
                }
            }

            return distortionMatrix;
        } catch (RuntimeException e) {
            throw new RdOptimizationError(StringHelper.concat(new String[]{"Error building distortions matrix : ", e.getMessage()}));
        }
    }

    /**
     * Runs the quantizer's optimize pass over the two tables within the bounds, then passes that
     * result with the rate table to backtrack, whose int array is returned as the table.
     */
    public int[] solve(BlockRateTable rateTable, DistortionMatrix distortionMatrix, int[][] bounds) {
        try {
            RdQuantizer rdq = new RdQuantizer(rateTable.getRows(), this.settings.getDiscretizedBppMax(), this.settings);
            return rdq.backtrack(rdq.optimize(rateTable, distortionMatrix, bounds), rateTable);
        } catch (RuntimeException e) {
            throw new RdOptimizationError(StringHelper.concat(new String[]{"RD optimizer error : ", e.getMessage()}));
        }
    }
}

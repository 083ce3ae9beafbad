/*
 * Collects samples for each image component and turns them into one optimized quantization table
 * per component. Samples accumulate in a lazily created ImageStatistics. computeStatistics records
 * the total count and scale and then calls buildQuantTables. For each component, buildQuantTables
 * builds a rate table and a distortion matrix over the step range from
 * ComponentStatistics.computeBounds, hands both to a Watch to find the table, and stores the
 * result with its rates and distortions in ComponentTables. Each stage wraps runtime failures in a
 * ProcessingException whose message starts with a stage-specific prefix.
 */
package com.belvovio.metadata.internal.tablestyles.internal.quantization;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.encoding.EncodingContext;
import com.belvovio.metadata.internal.tablestyles.internal.errors.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.internal.errors.ProcessingException;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

public class RdOptimizer {
    private final EncodingContext context;
    /**
     * Null until the first addSamples call; computeStatistics and buildQuantTables return null
     * while it is null.
     */
    private ImageStatistics statistics;

    public RdOptimizer(EncodingContext context) {
        this.context = context;
    }

    public final void addSamples(int component, double[] samples) {
        if (statistics == null) {
            // Each block has 64 pixel positions, so every samples array must hold at least 64
            // values; each call adds one sample to each position's histogram.
            statistics = new ImageStatistics(64, context.getComponentCount());
        }
        statistics.addSamples(component, samples);
    }
    // Calculates the statistics and builds quantization tables for each image component
    public final ComponentTables computeStatistics(int totalCount, int scaleFactor) {
        if (statistics == null) {
            return null;
        }
        try {
             
            // Total count and scale must be set before building, because the rate and distortion
            // stages read them. The total must equal the number of addSamples calls made for each
            // component, or the rate check fails.
            statistics.setTotalCount(totalCount);
            statistics.setScale(scaleFactor);
            return buildQuantTables();
        } catch (RuntimeException e) {
            throw new ProcessingException(StringHelper.concat("Error gathering image statistics : ", e.getMessage()));
        }
    }
    // Builds the quantization tables for each components
    public final ComponentTables buildQuantTables() {
        if (statistics == null) {
            return null;
        }
        try {
            ComponentTables allTables = new ComponentTables(context.getComponentCount());
            // Every component index below the context's count must have received samples; a
            // missing component gives null statistics that fail inside buildRatesMatrix and
            // surface as a ProcessingException.
            for (int i = 0; i < context.getComponentCount(); i++) {
                // build RD matrixes for each component and find optimal quantization table
                ComponentStatistics compStats = statistics.getComponent(i);
                QuantizationTable p = buildRatesMatrix(i, statistics);
                DistortionMatrix d = buildDistortionMatrix(i, statistics);
                // Bounds are recomputed here with the same context values used inside both matrix
                // builders, so all three stages cover the same step range.
                int[] solution = optimize(p, d, compStats.computeBounds(context.getLowerBound(), context.getMaxQuantization(), context.getJpegQuality()));
                if (solution == null) {
                    throw new InvalidOperationException(StringHelper.format("RD optimized quantization table for {0} is not ready", solution));
                }

                // The key is the component's own index, which equals i because ImageStatistics
                // creates each ComponentStatistics with its array position.
                allTables.addComponent(compStats.getComponentIndex(), solution, p.extractValues(solution), d.getDistortionsFor(solution));
            }
            return allTables;
        } catch (RuntimeException e) {
            throw new ProcessingException(StringHelper.concat("Error building quantization tables : ", e.getMessage()));
        }
    }
    // Builds the Rate Matrix for the P(k,j) in SARI optimization formula
    public final QuantizationTable buildRatesMatrix(int componentIndex, ImageStatistics imageStats) {
        try {
            QuantizationTable rates = new QuantizationTable(imageStats.getPixelCount(), context.getMaxQuantization(), context.getRateScale());
            ComponentStatistics compStats = imageStats.getComponent(componentIndex);
            int[][] bounds = compStats.computeBounds(context.getLowerBound(), context.getMaxQuantization(), context.getJpegQuality());
            for (int pixel = 0; pixel < imageStats.getPixelCount(); pixel++) {
                CoefficientHistogram hist = compStats.getPixelStats(pixel);
                // Each candidate step j within this pixel's bounds regroups the histogram; the
                // lower bound must be at least 1 because bucketize divides by 2 * j.
                for (int j = bounds[0][pixel]; j <= bounds[1][pixel]; j++) {
                    Dictionary2<Integer, Integer> buckets = hist.bucketize(j);
                    double sum = 0;
                    int actualCount = 0;
                    Iterator<KeyValuePair2<Integer, Integer>> iterator = buckets.getEntryIterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair2<Integer, Integer> value = iterator.next();
                            int num = value.getValue();
                            if (num > 0) {
                                // Bucket counts drive the rate: for buckets holding 3 and 5
                                // samples the sum is getRate(3, total) + getRate(5, total), and
                                // actualCount becomes 8.
                                sum += rates.getRate(num, imageStats.getTotalCount());
                                actualCount += num;
                            }
                        }
                    } finally {
                        if (TypeConverter.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    // Bucketing only regroups keys, so the counts must add up to the number of
                    // samples added for this pixel; a total that does not match that number ends
                    // up here.
                    if (actualCount != imageStats.getTotalCount()) {
                        throw new InvalidOperationException(StringHelper.format("Rates calculation error : number of {0} does not equal to the number of {1}", actualCount, imageStats.getTotalCount()));
                    }
                    rates.setRate(pixel, j, sum);
                }
            }
            return rates;
        } catch (RuntimeException e) {
            throw new ProcessingException(StringHelper.concat("Error building rates matrix : ", e.getMessage()));
        }
    }
    // Builds the matrix of JPEG distortions
    public final DistortionMatrix buildDistortionMatrix(int componentIndex, ImageStatistics imageStats) {
        try {
            DistortionMatrix distortion = new DistortionMatrix(imageStats.getPixelCount(), context.getMaxQuantization());
            ComponentStatistics compStats = imageStats.getComponent(componentIndex);
            int[][] bounds = compStats.computeBounds(context.getLowerBound(), context.getMaxQuantization(), context.getJpegQuality());
            for (int pixel = 0; pixel < imageStats.getPixelCount(); pixel++) {
                CoefficientHistogram hist = compStats.getPixelStats(pixel);
                // get the bucket centers
                ItemList<Double> centers = hist.getBucketCenters(0.25);
                // The loop below matches centers to histogram entries by position, so both must
                // have the same length.
                if (centers == null || hist == null || hist.getHistogram() == null || centers.size() != hist.getHistogram().size()) {
                    throw new InvalidOperationException("Counters for original values and buckets are not the same");
                }

                for (int j = bounds[0][pixel]; j <= bounds[1][pixel]; j++) {
                    double sum = 0;
                    int counter = 0;
                    Iterator<KeyValuePair2<Integer, Integer>> iterator = hist.getHistogram().getEntryIterator();
                    try {
                        while (iterator.hasNext()) {
                            KeyValuePair2<Integer, Integer> bucket = iterator.next();
                            // Each entry's center is compared with the value reconstructed from
                            // its key for step j and weighted by its count; counter tracks the
                            // matching center because both lists come from the same dictionary in
                            // the same order.
                            sum += distortion.computeDistortion(centers.get_Item(counter), bucket.getKey(), bucket.getValue(), j);
                            counter++;
                        }
                    } finally {
                        if (TypeConverter.isInstance(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }

                    // The sum is divided by the statistics' scale before it is stored.
                    distortion.setDistortion(pixel, j, sum, imageStats.getScale());
                }
            }
            return distortion;
        } catch (RuntimeException e) {
            throw new ProcessingException(StringHelper.concat("Error building distortions matrix : ", e.getMessage()));
        }
    }
    // Runs SARI optimization of the quantization table
    public final int[] optimize(QuantizationTable p, DistortionMatrix d, int[][] bounds) {
        try {
             
            Watch watch = new Watch(p.getPixelCount(), context.getOptimizationTarget(), context);
            // The Watch is built from the pixel count, the context's optimization target and the
            // context; its discretizeDistortions result over p, d and bounds is passed to
            // findOptimalTable together with p.
            return watch.findOptimalTable(watch.discretizeDistortions(p, d, bounds), p);
        } catch (RuntimeException e) {
            throw new ProcessingException(StringHelper.concat("RD optimizer error : ", e.getMessage()));
        }
    }
}

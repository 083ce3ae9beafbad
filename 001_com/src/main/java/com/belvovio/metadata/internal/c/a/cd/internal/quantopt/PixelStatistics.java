/*
 * Keeps a histogram of one block position's values, keyed by the value doubled and truncated
 * toward zero, along with the smallest and largest key seen. From it, callers get histograms
 * regrouped by a quantizer step, approximate values for each key, and an upper quantizer limit
 * taken from the key range. The histogram is created with the object and updated in place by
 * addValue, and getHistogram returns that same dictionary.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.quantopt;

import com.belvovio.metadata.internal.collections.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.primitives.DoubleList;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;

import java.util.Iterator;

public class PixelStatistics {
    /**
     * These fields start at the opposite integer extremes so that the first value sets both.
     */
    private int minIndex;
    private int maxIndex;
    private IntIntDictionary histogram = new IntIntDictionary();
    private int pixelIndex;

    public PixelStatistics(int pixelIndex) {
        this.pixelIndex = pixelIndex;
        this.minIndex = Integer.MAX_VALUE;
        this.maxIndex = Integer.MIN_VALUE;
    }

    public IntIntDictionary getHistogram() {
        return this.histogram;
    }

    private void setHistogram(IntIntDictionary value) {
        this.histogram = value;
    }

    public int getPixelIndex() {
        return this.pixelIndex;
    }

    private void setPixelIndex(int value) {
        this.pixelIndex = value;
    }

    /**
     * Returns the key the value was counted under; for example, 3.7 goes to key 7 and -1.2 to key
     * -2.
     */
    public int addValue(double value) {
        int index = this.toBucket(value);
        // A new key starts at 1 through add, and an existing key's count is replaced with the
        // incremented count through put.
        if (this.histogram.containsKey(index)) {
            this.histogram.put(index, this.histogram.get(index) + 1);
        } else {
            this.histogram.add(index, 1);
        }

        if (this.maxIndex < index) {
            this.maxIndex = index;
        }

        if (this.minIndex > index) {
            this.minIndex = index;
        }

        return index;
    }

    // Regroups the histogram keys by the quantization step (keys are doubled values).
    public IntIntDictionary getScaledHistogram(int qFactor) {
        IntIntDictionary scaledHistogram = new IntIntDictionary();
        Iterator iter = this.histogram.iterator();

        try {
            while (iter.hasNext()) {
                IntIntDictionary.Entry entry = (IntIntDictionary.Entry) iter.next();
                // Java integer division truncates toward zero, so with qFactor 4 the keys 7 and -7
                // both fall into group 0 and key 9 into group 1, and counts of merged keys are
                // summed.
                int key = entry.getKey() / (qFactor << 1);
                if (scaledHistogram.containsKey(key)) {
                    scaledHistogram.put(key, scaledHistogram.get(key) + entry.getValue());
                } else {
                    scaledHistogram.add(key, entry.getValue());
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        return scaledHistogram;
    }

    /**
     * Halves each key and pushes it away from zero by epsilon, in histogram iteration order; with
     * epsilon 0.25, key 7 gives 3.75, key -3 gives -1.75 and key 0 gives 0.25. The list gets one
     * entry per key.
     */
    public DoubleList toValueBuckets(double epsilon) {
        DoubleList buckets = new DoubleList();
        Iterator iter = this.histogram.iterator();

        try {
            while (iter.hasNext()) {
                IntIntDictionary.Entry entry = (IntIntDictionary.Entry) iter.next();
                buckets.append((double) entry.getKey() / 2.0D + (entry.getKey() >= 0 ? epsilon : -epsilon));
            }
        } finally {
            if (TypeConverter.isIteratorOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }

        return buckets;
    }

    /**
     * Position 0 is capped at maxBuckets when that is below maxQ, and other positions use maxQ;
     * the result is then capped by the key span. For example, keys from -3 to 5 give a span of
     * 5+3=8, so with maxQ 16 the limit is 8.
     */
    public int computeBucketLimit(int maxQ, int maxBuckets) {
        int limit = this.pixelIndex == 0 && maxQ > maxBuckets ? maxBuckets : maxQ;
        int maxValue = MathUtils.abs(this.maxIndex);
        if (this.minIndex < 0) {
            maxValue -= this.minIndex;
        }

        // A histogram holding only key 0 has span 0; raising it to 1 makes the result 1 rather
        // than 0 whenever the limit is positive.
        if (maxValue == 0) {
            ++maxValue;
        }

        return limit > maxValue ? maxValue : limit;
    }

    /**
     * Returns q unchanged; computeBounds uses it as each position's lower bound.
     */
    public int identity(int q) {
        return q;
    }

    // Histogram key of a value: the value doubled and truncated.
    private int toBucket(double value) {
        // Values strictly between -0.5 and 0.5, such as 0.4 and -0.4, all share key 0.
        return (int) (value >= 0.0D ? 2.0D * value : -2.0D * -value);
    }
}

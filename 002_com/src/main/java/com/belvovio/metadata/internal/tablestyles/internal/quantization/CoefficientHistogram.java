/*
 * Counts samples for one pixel position in integer buckets keyed by twice the sample value, and
 * tracks the smallest and largest key seen. addSample fills the dictionary. bucketize regroups
 * those keys for a quantization step, and getBucketCenters maps each key back to a sample-scale
 * value pushed away from zero. getMaxQuantization caps a step using the key extremes. RdOptimizer
 * pairs the centers list with the histogram entries by position, so both must iterate the same
 * unchanged dictionary.
 */
package com.belvovio.metadata.internal.tablestyles.internal.quantization;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;

import java.util.Iterator;

//  Histogram of coefficients for each AC component of each block, calculated for each image component
class CoefficientHistogram {
    private Dictionary2<Integer, Integer> histogram;
    private int pixelIndex;
    private int minValue;
    private int maxValue;

    public final Dictionary2<Integer, Integer> getHistogram(){
        return histogram;
    }

    private void setHistogram(Dictionary2<Integer, Integer> value){
        histogram = value;
    }

    public final int getPixelIndex(){
        return pixelIndex;
    }

    private void setPixelIndex(int value){
        pixelIndex = value;
    }

    public CoefficientHistogram(int pixel) {
        setHistogram(new Dictionary2<Integer, Integer>());
        setPixelIndex(pixel);
        // The extremes start at the opposite limits so that the first added key replaces both.
        minValue = Integer.MAX_VALUE;
        maxValue = Integer.MIN_VALUE;
    }
    public final int addSample(double sample){
        int step = toBucket(sample);

        if (getHistogram().containsKey(step)) {
            getHistogram().set_Item(step, getHistogram().get_Item(step) + 1);
        } else {
            getHistogram().addItem(step, 1);
        }

        if (maxValue < step) {
            maxValue = step;
        }

        if (minValue > step) {
            minValue = step;
        }

        return step;
    }
    // Approximates histograms of coefficients given quantization step
    public final Dictionary2<Integer, Integer> bucketize(int a) {
        Dictionary2<Integer, Integer> buckets = new Dictionary2<Integer, Integer>();

        Iterator<KeyValuePair2<Integer, Integer>> iterator = getHistogram().getEntryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<Integer, Integer> step = iterator.next();
                // Integer division truncates toward zero: with a = 3, keys 7 and -7 land in
                // buckets 1 and -1, while keys -5 to 5 all share bucket 0; a must not be zero.
                int b = step.getKey() / (2 * a);

                if (buckets.containsKey(b)) {
                    buckets.set_Item(b, buckets.get_Item(b).intValue() + step.getValue());
                } else {
                    buckets.addItem(b, step.getValue());
                }
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return buckets;
    }
    public final ItemList<Double> getBucketCenters(double a) {
        ItemList<Double> ls = new ItemList<Double>();
        Iterator<KeyValuePair2<Integer, Integer>> iterator = getHistogram().getEntryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<Integer, Integer> step = iterator.next();
                // Halving undoes the doubling done in toBucket, and then a is added away from
                // zero: with a = 0.25, key 3 gives 1.75, key -3 gives -1.75 and key 0 gives 0.25.
                ls.addItem(step.getKey() / 2.0 + ((step.getKey()) >= 0 ? a : -a));
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return ls;
    }
    public final int getMaxQuantization(int a, int start) {
        // Pixel 0 is additionally capped by start before the key-range check.
        if (getPixelIndex() == 0 && a > start) {
            a = start;
        }

        // min grows to |maxValue| plus |minValue| when minValue is negative: maxValue 6 and
        // minValue -4 give 10, so a requested step of 20 is cut to 10. A result of 0 is raised to
        // 1 so the step stays positive.
        int min = MathHelper.abs(maxValue);

        if (minValue < 0) {
            min -= minValue;
        }

        if (min == 0) {
            min++;
        }

        if (a > min) {
            a = min;
        }

        return a;
    }

    public final int getLowerBound(int a) {
        return a;
    }

    private int toBucket(double sample) {
        return TypeConverter.toInt32(sample >= 0 ? 2 * sample : -2 * (Math.abs(sample)), 14);
    }
}

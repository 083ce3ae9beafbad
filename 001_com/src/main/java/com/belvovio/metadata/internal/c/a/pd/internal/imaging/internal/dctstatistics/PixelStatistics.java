/*
 * Holds the distribution of one pixel's DCT coefficient samples as a histogram of half-unit bins,
 * and tracks the lowest and highest bin seen. addSample feeds both the histogram and the min/max.
 * computeLimit then uses that min/max to cap a limit by the spread of observed bins.
 * rescaleHistogram and getScaledValues derive coarser bins or value lists from the same histogram
 * without changing it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dctstatistics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.DoubleList;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

/**
 * Pixel's DCT coefficient statistics
 */
public class PixelStatistics {
    /**
     * Maps each bin index to the number of samples that fell in it.
     */
    private final IntIntDictionary histogram = new IntIntDictionary();
    private final int pixelIndex;
    /**
     * Starts at the opposite extreme from maxValue so that the first sample sets both.
     */
    private int minValue;
    private int maxValue;

    public IntIntDictionary getHistogram() {
        return histogram;
    }

    public int getPixelIndex() {
        return pixelIndex;
    }

    public PixelStatistics(int pixelIndex) {
        this.pixelIndex = pixelIndex;
        this.minValue = Integer.MAX_VALUE;
        this.maxValue = Integer.MIN_VALUE;
    }

    /**
     * Bins the sample, bumps its count or inserts a count of 1, widens the min/max range and
     * returns the bin index; 1.3 lands in bin 2 and -1.3 in bin -2.
     */
    public int addSample(double delta) {
        int temp = toBinIndex(delta);
        if (histogram.containsKey(temp)) {
            histogram.setValue(temp, histogram.getValue(temp) + 1);
        } else {
            histogram.add(temp, 1);
        }
        if (maxValue < temp) {
            maxValue = temp;
        }
        if (minValue > temp) {
            minValue = temp;
        }
        return temp;
    }

    public IntIntDictionary rescaleHistogram(int quantum) {
        IntIntDictionary rescaled = new IntIntDictionary();
        {
            Iterator iterator = histogram.iterator();
            try {
                while (iterator.hasNext()) {
                    IntIntDictionary.IntIntPair pair = (IntIntDictionary.IntIntPair) iterator.next();
                    // Merges bins by dividing by twice the quantum and truncating toward zero:
                    // with quantum 3, keys 7 and 6 both go to 1 and key -5 goes to 0; a quantum of
                    // 0 makes this division throw ArithmeticException.
                    int index = pair.getKey() / (quantum << 1);
                    if (rescaled.containsKey(index)) {
                        rescaled.setValue(index, rescaled.getValue(index) + pair.getValue());
                    } else {
                        rescaled.add(index, pair.getValue());
                    }
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return rescaled;
    }

    public DoubleList getScaledValues(double scale) {
        DoubleList list = new DoubleList();
        {
            Iterator iterator = histogram.iterator();
            try {
                while (iterator.hasNext()) {
                    IntIntDictionary.IntIntPair pair = (IntIntDictionary.IntIntPair) iterator.next();
                    // Each distinct bin contributes once, whatever its count: half the key, pushed
                    // away from zero by scale, so with scale 0.25 key 3 gives 1.75, key -3 gives
                    // -1.75 and key 0 gives 0.25.
                    list.append(pair.getKey() / 2.0 + (pair.getKey() >= 0 ? scale : -scale));
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return list;
    }

    public int computeLimit(int one, int absLimit) {
        // Only pixel index 0 is first capped by absLimit.
        int result = (pixelIndex == 0) && (one > absLimit) ? absLimit : one;
        // The range spans the observed bins: min -3 and max 5 give 8, while min 2 and max 5 give
        // 5.
        int limitRange = MathUtils.abs(maxValue);
        if (minValue < 0) {
            limitRange -= minValue;
        }
        // When every sample fell in bin 0, a range of 1 keeps the cap from forcing the result to
        // zero.
        if (limitRange == 0) {
            limitRange = 1;
        }
        // Example: pixel 0 with one 10 and absLimit 6 starts at 6, and a range of 4 then lowers it
        // to 4.
        if (result > limitRange) {
            result = limitRange;
        }
        return result;
    }

    public int passThrough(int value) {
        return value;
    }

    private int toBinIndex(double delta) {
        // Both branches compute twice the value, and the int cast truncates toward zero, so 0.9
        // gives 1 and -0.9 gives -1.
        return (int) (delta >= 0 ? 2 * delta : -2 * (-delta));
    }
}

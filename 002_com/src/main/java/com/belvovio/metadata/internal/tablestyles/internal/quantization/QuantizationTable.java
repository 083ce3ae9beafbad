/*
 * Holds integer rates for each pixel position and candidate quantization step, with the column
 * again being the step's bit length, and computes rates through a cache keyed by count.
 * RdOptimizer sums getRate over a histogram's bucket counts, stores the sum with setRate, and then
 * pulls the chosen steps' rates with extractValues.
 */
package com.belvovio.metadata.internal.tablestyles.internal.quantization;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.internal.bits.IntUtils;
import com.belvovio.metadata.internal.tablestyles.internal.blocks.BaseBlock;
import com.belvovio.metadata.internal.convert.TypeConverter;

// Stores rate calculated for each pixel, its quantization values and different bits number of coefficient
class QuantizationTable extends BaseBlock {
    private final int maxQuantization; // the maximum quantization value
    private final int scaleFactor;
    private double[] rateCache; // cached rates indexed by sample count
    private int[][] values;
    private int pixelCount;

    public final int[][] getValues() {
        return values;
    }

    private void setValues(int[][] value) {
        values = value;
    }
    public final int getPixelCount() {
        return pixelCount;
    }

    private void setPixelCount(int value) {
        pixelCount = value;
    }
    public QuantizationTable(int pixelCount, int maxQuantizationValue, int scaleFactor) {
        setValues(new int[pixelCount][]);
        for (int i = 0; i < pixelCount; i++) {
            getValues()[i] = new int[maxQuantizationValue];
        }
        setPixelCount(pixelCount);
        maxQuantization = maxQuantizationValue;
        this.scaleFactor = scaleFactor;
    }
    // Sets rate for the coefficient of given pixel for specific quantization coefficient value
    public final void setRate(int pixelNum, int quantValue, double rate) {
        if (pixelNum > getPixelCount()) {
            throw new ArgumentException("Pixel number exceeds block size");
        }
        if (quantValue > maxQuantization) {
            throw new ArgumentException("Quantization value exceeds configured maximum");
        }
        int bitsNum = IntUtils.bitLength(quantValue);
        // The rate is divided by 64 and multiplied by scaleFactor before the conversion: a sum of
        // 128 with scaleFactor 10 gives 20.0.
        getValues()[pixelNum][bitsNum] = TypeConverter.toInt32(rate / 64 * scaleFactor, 14);
    }

    // Gets the rate for the given sample count; the cache is used only while it belongs to the same total count
    public final double getRate(int quantizedCount, int totalCount) {
        // The cache is created on the first call, and slot 0 records that call's totalCount; slot
        // n + 1 holds the rate for quantizedCount n, so count 10 lives in slot 11.
        if (rateCache == null) {
            rateCache = new double[5000];
            rateCache[0] = totalCount;
        }
        Arrays2 key = new Arrays2(quantizedCount, totalCount);
        double rate = 0;
        // The cache is skipped when quantizedCount is 4999 or more, or when totalCount differs
        // from the recorded one; the recorded total never changes after the first call.
        boolean isUseCache = quantizedCount + 1 < rateCache.length
                && TypeConverter.toInt32(Double.valueOf(rateCache[0]), 14) == totalCount;
        if (isUseCache) {
            rate = rateCache[quantizedCount + 1];
        }
        // Zero also means "not cached", so a computed rate of 0 is recalculated on every call.
        if (rate == 0) {
            rate = calculateRate(key);
            if (isUseCache) {
                rateCache[quantizedCount + 1] = rate;
            }
        }
        return rate;
    }

    public final int[] extractValues(int[] quantization) {
        int[] valueToExtract = new int[quantization.length];
        for (int i = 0; i < quantization.length; i++) {
            int bitsNum = IntUtils.bitLength(quantization[i]);
            // Rows have maxQuantization columns, so a step whose bit length falls outside them
            // leaves 0, as does a position beyond the pixel count.
            if (i < getPixelCount() && bitsNum < maxQuantization) {
                valueToExtract[i] = getValues()[i][bitsNum];
            }
        }

        return valueToExtract;
    }
}

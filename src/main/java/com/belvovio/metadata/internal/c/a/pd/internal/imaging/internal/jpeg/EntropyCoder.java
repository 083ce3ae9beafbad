/*
 * Holds the shared numeric state of an entropy coder and leaves the error mapping, run test,
 * reconstruction and range wrapping to subclasses. ScanEncoder uses isRunPixel both to detect runs
 * and to assert that a reconstructed sample equals the original, and uses reconstructValue to
 * rebuild samples from a predictor and an error.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

public abstract class EntropyCoder {
    public static final int DEFAULT_RESET = 64;
    private int accumulatedError;
    private int errorSum;
    private int bias;
    private int count;
    private int limit;
    private int maxValue;
    private int mode;

    public int getAccumulatedError() {
        return accumulatedError;
    }

    public void setAccumulatedError(int accumulatedError) {
        this.accumulatedError = accumulatedError;
    }

    public int getErrorSum() {
        return errorSum;
    }

    public void setErrorSum(int errorSum) {
        this.errorSum = errorSum;
    }

    public int getBias() {
        return bias;
    }

    public void setBias(int bias) {
        this.bias = bias;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public abstract int mapErrorValue(int context);

    public abstract boolean isRunPixel(int differance1, int differance2);

    public abstract int unmapErrorValue(int value);

    public abstract int reconstructValue(int predicted, int errorValue);

    public abstract int wrapToRange(int errorValue);

    /**
     * Returns the smallest exponent whose power of two is at least value: 255 and 256 give 8, 257
     * gives 9, and 0 or 1 give 0.
     */
    protected static int ceilLog2(int value) {
        int result = 0;
        while (value > (1 << result)) {
            result++;
        }

        return result;
    }
}

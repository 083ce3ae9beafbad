/*
 * Abstract base for convolution filter settings. It adds a factor that starts at 1 and an integer
 * bias that starts at 0, and stores both without checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

public abstract class ConvolutionFilterOptions extends FilterOptionsBase {
    private double factor = 1;
    public double getFactor() {
        return factor;
    }

    public void setFactor(double value) {
        factor = value;
    }

    private int bias = 0;
    public int getBias() {
        return bias;
    }

    public void setBias(int value) {
        bias = value;
    }
}

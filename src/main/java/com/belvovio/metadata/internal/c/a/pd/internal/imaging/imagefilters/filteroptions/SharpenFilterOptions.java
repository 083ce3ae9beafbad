/*
 * Sharpen filter settings: a size and a sigma, plus the factor and bias from the convolution base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

public class SharpenFilterOptions extends ConvolutionFilterOptions {
    public SharpenFilterOptions(int size, double sigma) {
        this.size = size;
        this.sigma = sigma;
    }

    /**
     * Leaves size and sigma at 0, while factor stays at 1 and bias at 0.
     */
    public SharpenFilterOptions() {
    }

    private int size;
    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    private double sigma;
    public double getSigma() {
        return sigma;
    }

    public void setSigma(double value) {
        sigma = value;
    }
}

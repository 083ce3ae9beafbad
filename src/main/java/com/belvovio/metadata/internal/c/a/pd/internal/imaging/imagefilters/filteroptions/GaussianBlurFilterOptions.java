/*
 * Gaussian blur settings: a radius and a sigma, plus the factor of 1 and bias of 0 inherited from
 * the convolution base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

public class GaussianBlurFilterOptions extends ConvolutionFilterOptions {
    private int radius;
    public int getRadius() {
        return radius;
    }

    public void setRadius(int value) {
        radius = value;
    }

    private double sigma;
    public double getSigma() {
        return sigma;
    }

    public void setSigma(double value) {
        sigma = value;
    }

    public GaussianBlurFilterOptions(int radius, double sigma) {
        this.radius = radius;
        this.sigma = sigma;
    }

    /**
     * The no-argument form leaves radius and sigma at 0, and nothing checks either value.
     */
    public GaussianBlurFilterOptions() {
    }
}

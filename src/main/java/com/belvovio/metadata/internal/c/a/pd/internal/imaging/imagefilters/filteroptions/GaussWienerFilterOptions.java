/*
 * Gauss-Wiener deconvolution settings: a radius and a smooth value, on top of the snr, brightness
 * and grayscale defaults inherited from DeconvolutionFilterOptions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

public class GaussWienerFilterOptions extends DeconvolutionFilterOptions {
    public GaussWienerFilterOptions(int rad, double smo) {
        radius = rad;
        smooth = smo;
    }

    /**
     * Leaves radius and smooth at 0 and keeps the inherited values at their defaults of 0.007,
     * 1.15 and false.
     */
    public GaussWienerFilterOptions() {
    }

    private int radius;
    public int getRadius() {
        return radius;
    }

    public void setRadius(int value) {
        radius = value;
    }

    private double smooth;
    /**
     * Gets the value of smooth parameter.
     */
    public double getSmooth() {
        return smooth;
    }

    /**
     * Sets the value of smooth parameter.
     */
    public void setSmooth(double value) {
        smooth = value;
    }
}

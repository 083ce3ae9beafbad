/*
 * Holds the settings the Canny edge filter reads: the low and high hysteresis thresholds, plus the
 * aperture size and sigma passed to its smoothing step. Every constructor delegates to the
 * four-argument one. Missing values default to aperture 2 and sigma 1.4, and the no-argument form
 * uses thresholds 20 and 100.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.edges;

import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterOptions;

public class CannyFilterOptions extends FilterOptions {
    /**
     * Stored as signed bytes, which the filter masks with 255, so a threshold above 127 is passed
     * as a negative byte; for example, (byte) 200 is -56.
     */
    private byte lowThreshold;
    private byte highThreshold;
    private int apertureSize;
    private double sigma;

    public CannyFilterOptions(byte lowThreshold, byte highThreshold) {
        this(lowThreshold, highThreshold, 2, 1.4D);
    }

    public CannyFilterOptions(byte lowThreshold, byte highThreshold, double sigma) {
        this(lowThreshold, highThreshold, 2, sigma);
    }

    public CannyFilterOptions(byte lowThreshold, byte highThreshold, int apertureSize, double sigma) {
        this.lowThreshold = lowThreshold;
        this.highThreshold = highThreshold;
        this.apertureSize = apertureSize;
        this.sigma = sigma;
    }

    public CannyFilterOptions() {
        this((byte) 20, (byte) 100, 2, 1.4D);
    }

    public final byte getLowThreshold() {
        return this.lowThreshold;
    }

    public final void setLowThreshold(byte value) {
        this.lowThreshold = value;
    }

    public final byte getHighThreshold() {
        return this.highThreshold;
    }

    public final void setHighThreshold(byte value) {
        this.highThreshold = value;
    }

    public final int getApertureSize() {
        return this.apertureSize;
    }

    public final void setApertureSize(int value) {
        this.apertureSize = value;
    }

    public final double getSigma() {
        return this.sigma;
    }

    public final void setSigma(double value) {
        this.sigma = value;
    }
}

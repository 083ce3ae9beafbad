package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imagefilters.filteroptions;

/**
 * The defaults are snr 0.007, brightness 1.15 and no grayscale.
 */
public abstract class DeconvolutionFilterOptions extends FilterOptionsBase {
    private double snr = 0.007;
    public double getSnr() {
        return snr;
    }

    public void setSnr(double value) {
        snr = value;
    }

    private double brightness = 1.15;
    public double getBrightness() {
        return brightness;
    }

    public void setBrightness(double value) {
        brightness = value;
    }

    private boolean grayscale = false;
    public boolean getGrayscale() {
        return grayscale;
    }

    public void setGrayscale(boolean value) {
        grayscale = value;
    }

    /**
     * Protected, so only subclasses can create instances.
     */
    protected DeconvolutionFilterOptions() {
    }

    /**
     * Partially loaded image indicator.
     */
    private boolean partialLoaded;
    /**
     * Gets a value indicating whether image is partial loaded.
     */
    public boolean isPartialLoaded() {
        return partialLoaded;
    }

    /**
     * Sets a value indicating whether image is partial loaded.
     */
    public void setPartialLoaded(boolean value) {
        partialLoaded = value;
    }
}

package com.belvovio.metadata.internal.tablestyles.internal.quantization;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;

// Represents collection of histograms for the image component coefficients calculated for each pixel of an 8x8 block
class ComponentStatistics {
    /**
     * Histograms are created on first sample for each pixel; unfilled slots remain null.
     */
    private final CoefficientHistogram[] pixelStats;

    public final int getComponentIndex(){
        return componentIndex;
    }

    private void setComponentIndex(int value){
        componentIndex = value;
    }

    private int componentIndex;
    // Initializes new instance of the histograms for one particular image components
    public ComponentStatistics(int pixelNumber, int i) {
        pixelStats = new CoefficientHistogram[pixelNumber];
        setComponentIndex(i);
    }
    // Add the sample coefficient value to the corresponding histogram
    public final void addSample(double sample, int pixelNum) {
        // pixelNum equal to the length passes this check and fails on the array index instead.
        if (pixelNum > pixelStats.length) {
            throw new ArgumentException("Pixel number exceeds block size");
        }
        if (pixelStats[pixelNum] == null) {
            pixelStats[pixelNum] = new CoefficientHistogram(pixelNum);
        }
        pixelStats[pixelNum].addSample(sample);
    }
    // Gets specified pixel statistics
    public final CoefficientHistogram getPixelStats(int pixelNumber) {
        if (pixelNumber > pixelStats.length) {
            throw new ArgumentException("Pixel number exceeds block size");
        }
        // A pixel that never received a sample has no histogram and is reported as not ready.
        if (pixelStats[pixelNumber] == null) {
            throw new ArgumentException("The statistics for pixel is not ready");
        }
        return pixelStats[pixelNumber];
    }

    // Computes coefficient specific boundaries for SARI optimization
    public final int[][] computeBounds(int lowerBound, int maxQuantization, int jpegQuality) {
        int[][] bounds = new int[2][];
        bounds[0] = new int[pixelStats.length];
        bounds[1] = new int[pixelStats.length];
        for (int pixel = 0; pixel < pixelStats.length; pixel++) {
            // lower boundary is always the same
            bounds[0][pixel] = pixelStats[pixel].getLowerBound(lowerBound);
            // upper boundary depends on given histogram of coefficient
            bounds[1][pixel] = pixelStats[pixel].getMaxQuantization(maxQuantization, jpegQuality);
            // The upper bound is raised to the lower bound so each pixel has at least one value to
            // try.
            if (bounds[1][pixel] < bounds[0][pixel]) {
                bounds[1][pixel] = bounds[0][pixel];
            }
        }
        return bounds;
    }
}

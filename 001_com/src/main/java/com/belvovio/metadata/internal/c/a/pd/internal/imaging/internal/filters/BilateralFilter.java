/*
 * Smooths colour while keeping edges. Each output channel is a weighted mean of the same channel
 * over a square neighbourhood, and each weight is a spatial factor for the offset times a range
 * factor for the difference in channel value. Both factor tables are built once in the constructor
 * from BilateralOptions. apply then reads them for every pixel of a source buffer and writes a
 * buffer of the same layout, keeping source alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.BilateralOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.FilterOptions;

public class BilateralFilter extends TiledFilter {
    private static final int LUT_SIZE = 256;

    /**
     * Indexed [column offset + radius][row offset + radius] in apply.
     */
    private final double[][] spatialKernel;
    /**
     * A 256 by 256 table of weights for a pair of channel values, so apply needs no exp or pow per
     * neighbour.
     */
    private final double[][] rangeLut;
    private final int windowSize;

    /**
     * Throws ArgumentException unless the options are BilateralOptions.
     */
    public BilateralFilter(FilterOptions options) {
        super(options);

        BilateralOptions bilateralOptions = ValueConverter.tryCast(this.filterOptions, BilateralOptions.class);
        if (bilateralOptions == null) {
            throw new ArgumentException("Error filter options");
        }

        // Set window size
        this.windowSize = bilateralOptions.getWindowSize();

        // Create kernel
        this.spatialKernel = createSpatialKernel(
                this.windowSize,
                bilateralOptions.getSpatialSigma(),
                bilateralOptions.getSpatialPower());

        // Create lookup table
        this.rangeLut = createRangeLut(bilateralOptions.getRangeSigma(), bilateralOptions.getRangePower());
    }

    @Override
    protected void apply(PixelBuffer src, PixelBuffer dest) {
        // kernelBounds width is the row stride of src and dest, and its height bounds the rows
        // written.
        Rectangle2 kernelBounds = this.getKernelBounds().Clone();

        int radius = this.windowSize / 2;
        // Row count of src at that stride. It stops neighbour rows from running past the last row
        // of the buffer.
        int iHeight = src.size() / kernelBounds.getWidth();

        int kbHeight = kernelBounds.getHeight();
        int kbWidth = kernelBounds.getWidth();
        double[][] localRangeLut = this.rangeLut;
        double[][] localSpatialKernel = this.spatialKernel;

        for (int i = 0; i < kbHeight; i++) {
            for (int j = 0; j < kbWidth; j++) {
                int offset = (i * kbWidth) + j;
                double rT = 0;
                double gT = 0;
                double bT = 0;
                double rSum = 0;
                double gSum = 0;
                double bSum = 0;
                double rFinal = 0;
                double gFinal = 0;
                double bFinal = 0;

                int srcValue = src.getElement(offset);
                // Stored as signed bytes. Every later use masks with 0xff, so values stay 0..255
                // as table indexes and weights.
                byte rcValue = (byte) ((srcValue >> 16) & 0xff);
                byte gcValue = (byte) ((srcValue >> 8) & 0xff);
                byte bcValue = (byte) (srcValue & 0xff);

                for (int k = -radius; k <= radius; ++k) {
                    int index = offset + (k * kbWidth);
                    for (int l = -radius; l <= radius; ++l) {
                        // This test keeps reads inside the buffer and the row width.
                        if ((index + l >= 0) && ((j + l) >= 0) && ((j + l) < kbWidth) && ((i + k) < iHeight)) {
                            int sValue = src.getElement(index + l);
                            byte rValue = (byte) ((sValue >> 16) & 0xff);
                            byte gValue = (byte) ((sValue >> 8) & 0xff);
                            byte bValue = (byte) (sValue & 0xff);

                            // Each neighbour weight is the spatial factor times the range factor
                            // for that channel. Red, green and blue therefore get separate weights
                            // for the same neighbour.
                            double kernelRangeValue = localSpatialKernel[l + radius][k + radius];

                            double rWeight = kernelRangeValue * localRangeLut[rValue & 0xff][rcValue & 0xff];
                            double gWeight = kernelRangeValue * localRangeLut[gValue & 0xff][gcValue & 0xff];
                            double bWeight = kernelRangeValue * localRangeLut[bValue & 0xff][bcValue & 0xff];

                            rT += rWeight;
                            gT += gWeight;
                            bT += bWeight;

                            rSum += rWeight * (rValue & 0xff);
                            gSum += gWeight * (gValue & 0xff);
                            bSum += bWeight * (bValue & 0xff);
                        }
                    }
                }

                // With no positive total weight the divisor becomes 1. This avoids dividing by
                // zero, and the channel output is then the raw weighted sum.
                if (rT <= 0) {
                    rT = 1;
                }

                if (gT <= 0) {
                    gT = 1;
                }

                if (bT <= 0) {
                    bT = 1;
                }

                rFinal = rSum / rT;
                gFinal = gSum / gT;
                bFinal = bSum / bT;

                // Alpha comes unchanged from the source, and each averaged channel is cut to its
                // low byte.
                dest.setElement(offset, (srcValue & 0xff000000) | ((ValueConverter.doubleToInt(rFinal) & 0xff) << 16) | ((ValueConverter.doubleToInt(gFinal) & 0xff) << 8) | (ValueConverter.doubleToInt(bFinal) & 0xff));
            }
        }
    }

    /**
     * Entry [i][j] is exp(-0.5 * (|i-j|/sigma)^power). For sigma 10 and power 2, a difference of
     * 10 gives exp(-0.5), about 0.61, and a difference of 0 gives 1.
     */
    private static double[][] createRangeLut(double sigma, double power) {
        double[][] lookup = new double[LUT_SIZE][LUT_SIZE];
        for (int i = 0; i < LUT_SIZE; i++) {
            for (int j = 0; j < LUT_SIZE; j++) {
                lookup[i][j] = MathUtils.exp(-0.5 * MathUtils.pow(MathUtils.abs(i - j) / sigma, power));
            }
        }

        return lookup;
    }

    /**
     * Row z stands for offset z-w and column j for offset j-w. For windowSize 5, w is 2, and
     * indices 0..4 cover offsets -2..2, which matches radius 2 in apply. Each entry is exp(-0.5 *
     * (sqrt((k²+l²)/sigma))^power).
     */
    private static double[][] createSpatialKernel(int windowSize, double sigma, double power) {
        double[][] kernel = new double[windowSize + 1][windowSize + 1];

        final int w = windowSize >> 1;
        for (int z = 0; z < windowSize + 1; ++z) {
            int k = z - w;
            int m = k * k;
            for (int j = 0; j < windowSize; ++j) {
                int l = j - w;
                kernel[z][j] = MathUtils.exp(-0.5 * MathUtils.pow(MathUtils.sqrt((m + (l * l)) / sigma), power));
            }
        }

        return kernel;
    }
}

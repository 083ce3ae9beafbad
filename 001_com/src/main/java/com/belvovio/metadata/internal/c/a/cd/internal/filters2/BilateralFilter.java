/*
 * Smooths the red, green and blue channels of each tile pixel with bilateral weighting. Every
 * neighbour in a square window contributes a precomputed spatial weight times a colour weight,
 * looked up from its channel value and the centre's. Both tables are built once in the constructor
 * from BilateralFilterOptions, and filterTile only reads them. Results go to a second buffer, so
 * neighbours are always read from unfiltered source pixels. Alpha is copied from the source pixel
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.options.BilateralFilterOptions;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.options.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;

/**
 * Smoothing filter that weights neighbours by spatial distance and by per-channel colour difference.
 */
public class BilateralFilter extends RasterImage2 {
    private static final int TABLE_SIZE = 256;
    /**
     * Indexed [xOffset + radius][yOffset + radius], with windowSize + 1 entries per side.
     */
    private final double[][] spatialWeights;
    /**
     * A 256 by 256 table indexed first by the neighbour's channel value and then by the centre's.
     */
    private final double[][] colorWeights;
    private final int windowSize;

    public BilateralFilter(FilterOptions parameters) {
        super(parameters);
        BilateralFilterOptions filterOptions = TypeConverter.typeAs(this.options, BilateralFilterOptions.class);
        // typeAs yields null when the options are not BilateralFilterOptions, and without them
        // there is no window size or sigma to build the tables from.
        if (filterOptions == null) {
            throw new ArgumentException("Error filter options");
        } else {
            this.windowSize = filterOptions.getWindowSize();
            this.spatialWeights = createSpatialKernel(this.windowSize, filterOptions.getSpatialSigma(), filterOptions.getSpatialPower());
            this.colorWeights = createColorKernel(filterOptions.getColorSigma(), filterOptions.getColorPower());
        }
    }

    @Override
    protected void filterTile(PixelBuffer pixelBuffer, PixelBuffer newPixelBuffer) {
        Rectangle bounds = this.getRectangle().Clone();
        // Window radius: a window size of 5 gives 2, so offsets -2..2 read kernel entries 0..4.
        int w = this.windowSize / 2;
        // Number of rows the source buffer holds at the tile's width. It can exceed the tile
        // height, so windows near the bottom may read rows beyond the tile.
        int sizeFullWidth = pixelBuffer.getLength() / bounds.getWidth();
        int yLim = bounds.getHeight();
        int xLim = bounds.getWidth();
        double[][] wr = this.colorWeights;
        double[][] ws = this.spatialWeights;

        for (int y = 0; y < yLim; ++y) {
            for (int x = 0; x < xLim; ++x) {
                // Pixels are addressed row-major with the tile width as stride, and neighbours use
                // the same layout.
                int idx = y * xLim + x;
                double vr = 0.0D;
                double vg = 0.0D;
                double vb = 0.0D;
                double weightSumR = 0.0D;
                double weightSumG = 0.0D;
                double weightSumB = 0.0D;
                int vA = pixelBuffer.get(idx);
                byte rA = (byte) (vA >> 16 & 255);
                byte gA = (byte) (vA >> 8 & 255);
                byte bA = (byte) (vA & 255);

                for (int yy = -w; yy <= w; ++yy) {
                    int startDiff = yy * xLim;

                    for (int xx = -w; xx <= w; ++xx) {
                        int dif = idx + xx + startDiff;
                        // Neighbours outside the buffer are skipped, as are those past the left,
                        // right or bottom edge.
                        if (dif >= 0 && x + xx >= 0 && x + xx < xLim && y + yy < sizeFullWidth) {
                            int vB = pixelBuffer.get(dif);
                            byte rB = (byte) (vB >> 16 & 255);
                            byte gB = (byte) (vB >> 8 & 255);
                            byte bB = (byte) (vB & 255);
                            // Each channel gets its own weight, so a neighbour close in red but
                            // far in blue counts fully for red and hardly at all for blue.
                            double spatialWeight = ws[xx + w][yy + w];
                            double wrb = spatialWeight * wr[rB & 255][rA & 255];
                            double wgb = spatialWeight * wr[gB & 255][gA & 255];
                            double wbb = spatialWeight * wr[bB & 255][bA & 255];
                            weightSumR += wrb;
                            weightSumG += wgb;
                            weightSumB += wbb;
                            vr += wrb * (double) (rB & 255);
                            vg += wgb * (double) (gB & 255);
                            vb += wbb * (double) (bB & 255);
                        }
                    }
                }

                // A zero weight sum would divide by zero, and substituting 1 makes the zero
                // weighted value the result.
                if (weightSumR <= 0.0D) {
                    weightSumR = 1.0D;
                }

                if (weightSumG <= 0.0D) {
                    weightSumG = 1.0D;
                }

                if (weightSumB <= 0.0D) {
                    weightSumB = 1.0D;
                }

                // Weighted mean per channel; castToInt followed by & 255 keeps each result within
                // one byte.
                byte r = (byte) (TypeConverter.castToInt(vr / weightSumR) & 255);
                byte g = (byte) (TypeConverter.castToInt(vg / weightSumG) & 255);
                byte b = (byte) (TypeConverter.castToInt(vb / weightSumB) & 255);
                // The source pixel's alpha bits are kept, and only the colour bits are replaced.
                newPixelBuffer.set(idx, vA & ~0xffffff | (r & 255) << 16 | (g & 255) << 8 | (b & 255));
            }
        }

    }

    /**
     * Gives every pair of 8-bit values the weight exp(-0.5 * (|a - c| / sigma)^power), so equal
     * values get 1. With sigma 10 and power 2, a difference of 10 gives exp(-0.5) ≈ 0.61 and a
     * difference of 30 gives exp(-4.5) ≈ 0.011.
     */
    private static double[][] createColorKernel(double sigma, double relativeDiff) {
        double[][] kernel = new double[256][256];

        for (int a = 0; a < 256; ++a) {
            for (int c = 0; c < 256; ++c) {
                kernel[a][c] = MathUtils.exp(-0.5D * MathUtils.pow(MathUtils.abs(a - c) / sigma, relativeDiff));
            }
        }

        return kernel;
    }

    /**
     * Weights fall off with distance from (center, center) as exp(-0.5 * sqrt(d² / sigma)^power).
     * For windowSize 5 the center is 2, and entry [2][2] is exp(0) = 1.
     */
    private static double[][] createSpatialKernel(int windowSize, double sigma, double relativeDiff) {
        int center = windowSize >> 1;
        double[][] kernel = new double[windowSize + 1][windowSize + 1];

        for (int x = 0; x < windowSize + 1; ++x) {
            int left = x - center;
            int valueA = left * left;

            for (int y = 0; y < windowSize; ++y) {
                int valueB = y - center;
                kernel[x][y] = MathUtils.exp(-0.5D * MathUtils.pow(MathUtils.sqrt((valueA + valueB * valueB) / sigma), relativeDiff));
            }
        }

        return kernel;
    }
}

/*
 * Blurs a bitmap with a separable integer filter whose taps follow squared positions, running one
 * horizontal pass and then one vertical pass. buildWeights produces the taps, their sum and
 * per-tap tables of tap times value, and splitChannels unpacks the source into four int arrays.
 * resample runs the horizontal pass into intermediate arrays and then the vertical pass straight
 * into a new bitmap. Samples beyond an edge are replaced by the nearest edge pixel.
 */
package com.belvovio.metadata.internal.imaging.smoothing;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.interop.BlockCopy;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.imagedata.PixelRegion;
import com.belvovio.metadata.internal.bundled.imaging.core.ms.System.BufferPointer;

public class Resampler {
    // region Methods

    /**
     * Smooth the bitmap using given radius.
     *
     * @param bitmap the target image argument
     * @param radius radius in pixels
     * @return the smoothed bitmap
     */
    public static Bitmap resample(Bitmap bitmap, int radius) {
        Bitmap newImage = new Bitmap(bitmap.getWidth12(), bitmap.getHeight10(),
                2498570);

        int[] r;
        int[] g;
        int[] b;
        int[] a;

        int[] rH;
        int[] gH;
        int[] bH;
        int[] aH;

        int[] weight = null;
        int[][] igamma = null;

        int wsum = 0;

        // buildWeights hands its results back through one-element arrays
        int[][] weightRef = {weight};
        int[] wsumRef = {0};
        int[][][] igammaRef = {igamma};
        // Weights for radius 2 are 1, 4, 9, 4, 1 with sum 19; radius 0 gives a single tap of 1,
        // which leaves the image unchanged.
        buildWeights(radius, weightRef, wsumRef, igammaRef);
        weight = weightRef[0];
        wsum = wsumRef[0];
        igamma = igammaRef[0];

        Rectangle2 rect = new Rectangle2(0, 0, bitmap.getWidth12(), bitmap.getHeight10());

        PixelRegion src = bitmap.lockRegion(rect.copy(), 1, 2498570);

        r = new int[src.getWidth() * src.getHeight()];
        g = new int[src.getWidth() * src.getHeight()];
        b = new int[src.getWidth() * src.getHeight()];
        a = new int[src.getWidth() * src.getHeight()];

        rH = new int[src.getWidth() * src.getHeight()];
        gH = new int[src.getWidth() * src.getHeight()];
        bH = new int[src.getWidth() * src.getHeight()];
        aH = new int[src.getWidth() * src.getHeight()];

        splitChannels(r, g, b, a, src);

        bitmap.unlockRegion(src);

        int srcOff = 0;
        int rowStart = 0;
        int dstOff = 0;
        // Integer division by the weight sum truncates, and because it divides a weighted total of
        // values at most 255 by the sum of those weights, each result stays in 0..255.
        int divisor = wsum;

        // horizontal pass, clamped to the current row
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int clrA = 0;
                int clrR = 0;
                int clrG = 0;
                int clrB = 0;

                // The window starts radius pixels left of the pixel being written, whose flat
                // index is dstOff.
                srcOff = dstOff - radius;

                for (int i = 0; i < weight.length; i++) {
                    // Positions before or after the current row read that row's first or last
                    // pixel, so a window never wraps into a neighbouring row. Example with radius
                    // 1 and row values 10, 20, 30: the first pixel sums 1*10 + 4*10 + 1*20 = 70,
                    // and 70 / 6 gives 11.
                    if (srcOff < rowStart) {
                        clrR += igamma[i][r[rowStart]];
                        clrG += igamma[i][g[rowStart]];
                        clrB += igamma[i][b[rowStart]];
                        clrA += igamma[i][a[rowStart]];
                    } else if (srcOff > rowStart + src.getWidth() - 1) {
                        clrR += igamma[i][r[rowStart + src.getWidth() - 1]];
                        clrG += igamma[i][g[rowStart + src.getWidth() - 1]];
                        clrB += igamma[i][b[rowStart + src.getWidth() - 1]];
                        clrA += igamma[i][a[rowStart + src.getWidth() - 1]];
                    } else {
                        clrR += igamma[i][r[srcOff]];
                        clrG += igamma[i][g[srcOff]];
                        clrB += igamma[i][b[srcOff]];
                        clrA += igamma[i][a[srcOff]];
                    }
                    srcOff++;
                }

                rH[dstOff] = clrR / divisor;
                gH[dstOff] = clrG / divisor;
                bH[dstOff] = clrB / divisor;
                aH[dstOff] = clrA / divisor;
                dstOff++;
            }
            rowStart += src.getWidth();
        }

        Rectangle2 bounds = rect.copy();
        PixelRegion dst = newImage.lockRegion(bounds, 2, 2498570);
        BufferPointer buffer = dst.getScan0();

        dstOff = 0;

        // vertical pass, clamped to the first and last rows
        for (int y = 0; y < src.getHeight(); y++) {
            // row can be negative, which makes srcOff a negative flat index, but out-of-range rows
            // are never read through it because of the clamping below.
            int row = y - radius;
            srcOff = row * src.getWidth();

            for (int x = 0; x < src.getWidth(); x++) {
                int clrA = 0;
                int clrR = 0;
                int clrG = 0;
                int clrB = 0;

                // dstOffEnd walks down the column one row per tap, while srcOffStart keeps the
                // matching row number for the bounds test.
                int dstOffEnd = srcOff + x;

                int srcOffStart = row;

                for (int i = 0; i < weight.length; i++) {
                    if (srcOffStart < 0) {
                        clrR += igamma[i][rH[x]];
                        clrG += igamma[i][gH[x]];
                        clrB += igamma[i][bH[x]];
                        clrA += igamma[i][aH[x]];
                    } else if (srcOffStart > src.getHeight() - 1) {
                        // r.length - (width - x) is column x of the last row.
                        clrR += igamma[i][rH[r.length - (src.getWidth() - x)]];
                        clrG += igamma[i][gH[r.length - (src.getWidth() - x)]];
                        clrB += igamma[i][bH[r.length - (src.getWidth() - x)]];
                        clrA += igamma[i][aH[r.length - (src.getWidth() - x)]];
                    } else {
                        clrR += igamma[i][rH[dstOffEnd]];
                        clrG += igamma[i][gH[dstOffEnd]];
                        clrB += igamma[i][bH[dstOffEnd]];
                        clrA += igamma[i][aH[dstOffEnd]];
                    }
                    dstOffEnd += src.getWidth();
                    srcOffStart++;
                }
                // Output bytes go out consecutively, four per pixel, so the destination rows are
                // taken to have no padding.
                BlockCopy.writeByte(buffer, dstOff++, (byte) (clrR / divisor));
                BlockCopy.writeByte(buffer, dstOff++, (byte) (clrG / divisor));
                BlockCopy.writeByte(buffer, dstOff++, (byte) (clrB / divisor));
                BlockCopy.writeByte(buffer, dstOff++, (byte) (clrA / divisor));
            }
        }

        newImage.unlockRegion(dst);

        return newImage;
    }

    /**
     * Fills the weights symmetrically: index j and its mirror 2*radius - j get (j + 1) squared,
     * and the centre gets (radius + 1) squared. A negative radius makes the array size negative
     * and throws NegativeArraySizeException.
     */
    static void buildWeights(int radius, int[][] weight, int[] wsum, int[][][] igamma) {
        weight[0] = new int[radius * 2 + 1];
        wsum[0] = 0;

        igamma[0] = new int[weight[0].length][256];

        for (int i = 1; i <= radius; i++) {
            int leftIndex = radius - i;
            int rightIndex = radius + i;

            int wc = (leftIndex + 1) * (leftIndex + 1);

            weight[0][leftIndex] = weight[0][rightIndex] = wc;

            wsum[0] += weight[0][rightIndex] + weight[0][leftIndex];

            // Each table row holds tap times value for values 0..255, so the passes add lookups
            // instead of multiplying.
            for (int j = 0; j < 256; j++) {
                int ic = weight[0][rightIndex] * j;
                igamma[0][leftIndex][j] = igamma[0][rightIndex][j] = ic;
            }
        }

        int wc = (radius + 1) * (radius + 1);
        weight[0][radius] = wc;
        wsum[0] += weight[0][radius];
        for(int i2 = 0; i2 < 256; i2++)
        {
            int ic = weight[0][radius] * i2;
            igamma[0][radius][i2] = ic;
        }
    }

    /**
     * The read offset advances by 4 per pixel straight across row ends, so the region's rows are
     * taken to be packed without padding.
     */
    static void splitChannels(int[] r, int[] g, int[] b, int[] a, PixelRegion src) {
        BufferPointer buffer = src.getScan0();

        int index = 0;
        int offset = 0;

        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                r[index] = ((int) BlockCopy.readByte(buffer, offset++)) & 0xFF;
                g[index] = ((int) BlockCopy.readByte(buffer, offset++)) & 0xFF;
                b[index] = ((int) BlockCopy.readByte(buffer, offset++)) & 0xFF;
                a[index] = ((int) BlockCopy.readByte(buffer, offset++)) & 0xFF;

                index++;
            }
        }
    }
    // endregion
}

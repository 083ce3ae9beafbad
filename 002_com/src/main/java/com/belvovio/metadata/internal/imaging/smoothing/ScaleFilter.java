/*
 * Blurs an image with the same squared-position integer filter as Resampler, sized by a float
 * radius and run in one of three modes. The constructor builds the taps, their sum and the
 * tap-times-value table once. scale unpacks the source into channel arrays, runs a horizontal
 * pass, a vertical pass or both, and writes the result into a fresh bitmap held by a PixelBuffer.
 * Mode 1 stops after the horizontal pass, mode 2 runs only the vertical pass on the original
 * pixels, and any other mode runs the horizontal pass and then the vertical one.
 */
package com.belvovio.metadata.internal.imaging.smoothing;

import com.belvovio.metadata.internal.bundled.imaging.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.bundled.imaging.core.internal.drawing.Vector3;

public class ScaleFilter {
    // region Fields
    private int weightSum;
    private int[][] weightTable;
    private float radius;
    private int mode;
    private int[] weights;
    // endregion

    // region .ctor
    /**
     * Initializes a new instance of the ScaleFilter class.
     *
     * @param scale the scale to set.
     * @param mode  the scale mode to set.
     */
    public ScaleFilter(float scale, int mode) {
        // The float radius is turned into array sizes and indices through TypeConverter.toInt32
        // wherever it is used.
        radius = scale;
        this.mode = mode;

        initWeights();
    }

    /**
     * Initializes a new instance of the ScaleFilter class.
     * @param scale the scale to set.
     */
    public ScaleFilter(int scale) {
        this((float) scale, 0);
    }

    /**
     * Initializes a new instance of the ScaleFilter class.
     */
    public ScaleFilter() {
        this(1.0f, 0);
    }
    // endregion

    // region Methods

    /**
     * Initializes weights, weightSum and weightTable
     */
    private void initWeights() {
        // A whole radius r gives 2r + 1 taps; the default radius 1 gives 1, 4, 1, summing 6.
        weights = new int[TypeConverter.toInt32(radius * 2f + 1f, 13)];
        weightTable = new int[weights.length][256];

        // Index j and its mirror get (j + 1) squared, the same scheme as Resampler.buildWeights.
        for (int i = 1; i <= radius; i++) {
            int leftIndex = TypeConverter.toInt32(radius - i, 13);
            int rightIndex = TypeConverter.toInt32(radius + i, 13);

            int wc = (leftIndex + 1) * (leftIndex + 1);

            weights[leftIndex] = weights[rightIndex] = wc;

            weightSum += weights[rightIndex] + weights[leftIndex];

            for (int j = 0; j < 256; j++) {
                int ic = weights[rightIndex] * j;
                weightTable[leftIndex][j] = weightTable[rightIndex][j] = ic;
            }
        }

        int wc = TypeConverter.toInt32(((radius + 1f) * (radius + 1f)), 13);
        weights[TypeConverter.toInt32(radius, 13)] = wc;
        weightSum += weights[TypeConverter.toInt32(radius, 13)];
        for (int i = 0; i < 256; i++) {
            int ic = weights[TypeConverter.toInt32(radius, 13)] * i;
            weightTable[TypeConverter.toInt32(radius, 13)][i] = ic;
        }
    }

    /**
     * Source and target are each wrapped in a PixelBuffer, and the source copy is only read. The
     * target's array is filled and then written back by commitImage before the finally blocks
     * unlock both bitmaps, because the return value is evaluated before finally runs.
     */
    public final Bitmap scale(Vector3 vector) {
        PixelBuffer pixels = new PixelBuffer(new Bitmap(vector));
        try {
            PixelBuffer newImage = new PixelBuffer(new Bitmap(vector.getWidth12(), vector.getHeight10()));
            try {
                int[] r;
                int[] g;
                int[] b;
                int[] a;

                int[] rH;
                int[] gH;
                int[] bH;
                int[] aH;

                r = new int[pixels.getWidth() * pixels.getHeight()];
                g = new int[pixels.getWidth() * pixels.getHeight()];
                b = new int[pixels.getWidth() * pixels.getHeight()];
                a = new int[pixels.getWidth() * pixels.getHeight()];

                rH = new int[pixels.getWidth() * pixels.getHeight()];
                gH = new int[pixels.getWidth() * pixels.getHeight()];
                bH = new int[pixels.getWidth() * pixels.getHeight()];
                aH = new int[pixels.getWidth() * pixels.getHeight()];

                // Unpacks four bytes per pixel from the start of the array with index stepping by
                // 4, so rows are taken to be packed without padding.
                int index = 0;
                for (int j = 0; j < r.length; j++) {
                    r[j] = ((int) pixels.getBuffer()[index]) & 0xFF;
                    g[j] = ((int) pixels.getBuffer()[index + 1]) & 0xFF;
                    b[j] = ((int) pixels.getBuffer()[index + 2]) & 0xFF;
                    a[j] = ((int) pixels.getBuffer()[index + 3]) & 0xFF;

                    index += 4;
                }

                int dstOff = 0;
                int srcOff = 0;
                int srcOffStart = 0;
                int dstOffEnd = 0;

                // Mode 2 skips this pass; every other mode blurs along rows into rH, gH, bH and
                // aH.
                if (mode != 2) {
                    for (int x = 0; x < r.length; x++) {
                        // move to the next row before blurring its first pixel
                        if (x > 0 && x % pixels.getWidth() == 0) {
                            dstOff += pixels.getWidth();
                        }

                        int clrA = 0;
                        int clrR = 0;
                        int clrG = 0;
                        int clrB = 0;

                        // x is a flat pixel index and dstOff is the flat index of its row's first
                        // pixel; window positions outside that row are clamped to its first or
                        // last pixel. Example with radius 1 and row values 10, 20, 30: the last
                        // pixel sums 1*20 + 4*30 + 1*30 = 170, and 170 / 6 gives 28.
                        srcOff = x - TypeConverter.toInt32(radius, 13);
                        for (int i = 0; i < weights.length; i++) {
                            if (srcOff < dstOff) {
                                srcOffStart = dstOff;
                            } else if (srcOff > dstOff + pixels.getWidth() - 1) {
                                srcOffStart = dstOff + pixels.getWidth() - 1;
                            } else {
                                srcOffStart = srcOff;
                            }

                            clrR += weightTable[i][r[srcOffStart]];
                            clrG += weightTable[i][g[srcOffStart]];
                            clrB += weightTable[i][b[srcOffStart]];
                            clrA += weightTable[i][a[srcOffStart]];
                            srcOff++;
                        }

                        rH[x] = clrR / weightSum;
                        gH[x] = clrG / weightSum;
                        bH[x] = clrB / weightSum;
                        aH[x] = clrA / weightSum;

                        // Mode 1 writes the horizontal result straight to the output, 4 bytes per
                        // pixel, and returns after this pass.
                        if (mode == 1) {
                            newImage.getBuffer()[dstOffEnd++] = (byte) (clrR / weightSum);
                            newImage.getBuffer()[dstOffEnd++] = (byte) (clrG / weightSum);
                            newImage.getBuffer()[dstOffEnd++] = (byte) (clrB / weightSum);
                            newImage.getBuffer()[dstOffEnd++] = (byte) (clrA / weightSum);
                        }
                    }
                }

                if (mode == 1) {
                    return newImage.commitImage();
                }

                // The vertical pass reads the original channels in mode 2 and the horizontal
                // results otherwise. Rows above the top and below the bottom are clamped to the
                // first and last row.
                int outOff = 0;

                for (int y = 0; y < pixels.getHeight(); y++) {
                    int row = y - TypeConverter.toInt32(radius, 13);
                    srcOff = row * pixels.getWidth();
                    for (int x = 0; x < pixels.getWidth(); x++) {
                        int clrA = 0;
                        int clrR = 0;
                        int clrG = 0;
                        int clrB = 0;

                        dstOffEnd = srcOff + x;

                        srcOffStart = row;

                        for (int i = 0; i < weights.length; i++) {
                            if (mode == 2) {
                                if (srcOffStart < 0) {
                                    dstOff = x;
                                } else if (srcOffStart > pixels.getHeight() - 1) {
                                    // r.length - (width - x) is column x of the last row.
                                    dstOff = r.length - (pixels.getWidth() - x);
                                } else {
                                    dstOff = dstOffEnd;
                                }

                                clrR += weightTable[i][r[dstOff]];
                                clrG += weightTable[i][g[dstOff]];
                                clrB += weightTable[i][b[dstOff]];
                                clrA += weightTable[i][a[dstOff]];
                            } else {
                                if (srcOffStart < 0) {
                                    dstOff = x;
                                } else if (srcOffStart > pixels.getHeight() - 1) {
                                    dstOff = r.length - (pixels.getWidth() - x);
                                } else {
                                    dstOff = dstOffEnd;
                                }

                                clrR += weightTable[i][rH[dstOff]];
                                clrG += weightTable[i][gH[dstOff]];
                                clrB += weightTable[i][bH[dstOff]];
                                clrA += weightTable[i][aH[dstOff]];
                            }

                            // dstOffEnd steps one row down per tap, while srcOffStart keeps the
                            // row number for the bounds test; it starts radius rows above y and
                            // may be negative.
                            dstOffEnd = (dstOffEnd + pixels.getWidth());
                            srcOffStart++;
                        }

                        // Integer division keeps each channel within 0..255, since the result is a
                        // weighted average of byte values.
                        newImage.getBuffer()[outOff++] = (byte) (clrR / weightSum);
                        newImage.getBuffer()[outOff++] = (byte) (clrG / weightSum);
                        newImage.getBuffer()[outOff++] = (byte) (clrB / weightSum);
                        // This pass writes the blurred alpha, as mode 1 does.
                        newImage.getBuffer()[outOff++] = (byte) (clrA / weightSum);
                    }
                }

                return newImage.commitImage();
            } finally {
                if (newImage != null) {
                    newImage.dispose();
                }
            }
        } finally {
            if (pixels != null) {
                pixels.dispose();
            }
        }
    }
    //endregion
}

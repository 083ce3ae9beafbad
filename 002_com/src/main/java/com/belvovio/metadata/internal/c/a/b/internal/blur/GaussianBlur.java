/*
 * Blurs an image with a separable weighted kernel built from a radius and returns a new bitmap of
 * weighted neighbour averages along rows, columns or both. The constructor builds the kernel and a
 * table of weight times channel value once, and blur only reads them. blur copies pixels through
 * RasterBuffer into per-channel int arrays and runs a horizontal pass into intermediate arrays. A
 * vertical pass then writes into the target buffer, which is flushed to the result. Samples past
 * an edge are clamped to the nearest pixel in the same row or column.
 */
package com.belvovio.metadata.internal.c.a.b.internal.blur;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.AbstractImage;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;

public class GaussianBlur {
    /**
     * Divisor that turns a weighted sum back into 0 to 255; for radius 1 the kernel is 1, 4, 1, so
     * it is 6.
     */
    private int weightSum;
    /**
     * Indexed by kernel position, then channel value, holding kernel[i] * value, so the passes add
     * table entries instead of multiplying.
     */
    private int[][] weights;
    private float radius;
    private int mode;
    private int[] kernel;

    public GaussianBlur(float r, int mode) {
        this.radius = r;
        this.mode = mode;
        this.initKernel();
    }

    public GaussianBlur(int r) {
        this(r, 0);
    }

    public GaussianBlur() {
        this(1.0F, 0);
    }

    /**
     * Each step fills the mirrored pair radius - i and radius + i with (radius - i + 1) squared,
     * and the centre gets (radius + 1) squared, so radius 2 gives 1, 4, 9, 4, 1 and weightSum 19.
     * weightSum grows with +=, so this must run only once per instance, as the constructor does.
     */
    private void initKernel() {
        this.kernel = new int[ObjectConverter.toInt(this.radius * 2.0F + 1.0F, 13)];
        this.weights = new int[this.kernel.length][256];

        for(int i = 1; i <= this.radius; ++i) {
            int left = ObjectConverter.toInt(this.radius - i, 13);
            int right = ObjectConverter.toInt(this.radius + i, 13);
            int weight = (int)Math.pow(left + 1, 2.0D);
            this.kernel[left] = weight;
            this.kernel[right] = weight;
            this.weightSum += this.kernel[right] + this.kernel[left];

            for(int j = 0; j < 256; ++j) {
                int weighted = this.kernel[right] * j;
                this.weights[left][j] = weighted;
                this.weights[right][j] = weighted;
            }
        }

        this.kernel[ObjectConverter.toInt(this.radius, 13)] = ObjectConverter.toInt((this.radius + 1.0F) * (this.radius + 1.0F), 13);
        this.weightSum += this.kernel[ObjectConverter.toInt(this.radius, 13)];

        for(int i = 0; i < 256; ++i) {
            this.weights[ObjectConverter.toInt(this.radius, 13)][i] = this.kernel[ObjectConverter.toInt(this.radius, 13)] * i;
        }

    }

    /**
     * The return inside the inner try evaluates flushToBitmap before the finally blocks run, so
     * data is copied back while the target region is still locked.
     */
    public final Bitmap blur(AbstractImage image) {
        RasterBuffer source = new RasterBuffer(new Bitmap(image));

        try {
            RasterBuffer target = new RasterBuffer(new Bitmap(image.getWidth2(), image.getHeight2()));

            try {
                // Each array holds one value per pixel at y * width + x, which both passes rely on
                // to find row starts and vertical neighbours.
                int[] red = new int[source.getWidth() * source.getHeight()];
                int[] green = new int[source.getWidth() * source.getHeight()];
                int[] blue = new int[source.getWidth() * source.getHeight()];
                int[] alpha = new int[source.getWidth() * source.getHeight()];
                int[] intermediateRed = new int[source.getWidth() * source.getHeight()];
                int[] intermediateGreen = new int[source.getWidth() * source.getHeight()];
                int[] intermediateBlue = new int[source.getWidth() * source.getHeight()];
                int[] intermediateAlpha = new int[source.getWidth() * source.getHeight()];

                // Unpacking assumes four bytes per pixel and rows packed back to back, a stride of
                // exactly width * 4; & 255 maps each signed byte to 0 to 255 so it can index the
                // 256-column weights table.
                int index = 0;
                int overallIndex;
                for(overallIndex = 0; overallIndex < source.getWidth() * source.getHeight(); ++overallIndex) {
                    red[overallIndex] = source.getData()[index] & 255;
                    ++index;
                    green[overallIndex] = source.getData()[index] & 255;
                    ++index;
                    blue[overallIndex] = source.getData()[index] & 255;
                    ++index;
                    alpha[overallIndex] = source.getData()[index] & 255;
                    ++index;
                }

                index = 0;
                overallIndex = 0;
                int j;
                int k;
                int redSum;
                int greenSum;
                // Mode 1 blurs horizontally only, mode 2 vertically only, any other mode both ways.
                if (this.mode != 2) {
                    for(j = 0; j < source.getWidth() * source.getHeight(); ++j) {
                        redSum = 0;
                        greenSum = 0;
                        int blueSum = 0;
                        int alphaSum = 0;
                        // Example, radius 1, first pixel of a row: position starts one left of
                        // index and is clamped to index, so the edge pixel is weighted 1 + 4 and
                        // its right neighbour 1, giving (5 * v0 + v1) / 6.
                        int position = j - ObjectConverter.toInt(this.radius, 13);

                        for(int i = 0; i < this.kernel.length; ++i) {
                            if (position < index) {
                                k = index;
                            } else if (position > index + source.getWidth() - 1) {
                                k = index + source.getWidth() - 1;
                            } else {
                                k = position;
                            }

                            redSum += this.weights[i][red[k]];
                            greenSum += this.weights[i][green[k]];
                            blueSum += this.weights[i][blue[k]];
                            alphaSum += this.weights[i][alpha[k]];
                            ++position;
                        }

                        // Integer division truncates; the result stays in 0 to 255 because it is a
                        // weighted average of values in that range.
                        intermediateRed[j] = redSum / this.weightSum;
                        intermediateGreen[j] = greenSum / this.weightSum;
                        intermediateBlue[j] = blueSum / this.weightSum;
                        intermediateAlpha[j] = alphaSum / this.weightSum;
                        if (this.mode == 1) {
                            target.getData()[overallIndex] = (byte)(redSum / this.weightSum);
                            ++overallIndex;
                            target.getData()[overallIndex] = (byte)(greenSum / this.weightSum);
                            ++overallIndex;
                            target.getData()[overallIndex] = (byte)(blueSum / this.weightSum);
                            ++overallIndex;
                            target.getData()[overallIndex] = (byte)(alphaSum / this.weightSum);
                            ++overallIndex;
                        }

                        // This moves the row start after the last pixel of each row, so every
                        // pixel of the next row clamps against that row's own start.
                        if ((j + 1) % source.getWidth() == 0) {
                            index += source.getWidth();
                        }
                    }
                }

                if (this.mode == 1) {
                    return target.flushToBitmap();
                } else {
                    // k is the sampled row and m its array index; both step down one row, width
                    // entries, per kernel tap.
                    for(j = overallIndex = 0; j < source.getHeight(); ++j) {
                        int firstRow = j - ObjectConverter.toInt(this.radius, 13);
                        int rowOffset = firstRow * source.getWidth();

                        for(int p = 0; p < source.getWidth(); ++p) {
                            int greenTotal = 0;
                            int blueTotal = 0;
                            int alphaTotal = 0;
                            int redTotal = 0;
                            // m is negative or past the end for rows outside the image, but it is
                            // used only when k lies in 0 to height - 1.
                            int m = rowOffset + p;
                            k = firstRow;

                            for(int l = 0; l < this.kernel.length; ++l) {
                                int sample;
                                // Mode 2 reads the original channels, since no horizontal pass
                                // ran; other modes read the horizontal results.
                                if (this.mode == 2) {
                                    if (k < 0) {
                                        sample = p;
                                    } else if (k > source.getHeight() - 1) {
                                        // Column p of the last row; with width 4, height 3 and p 1
                                        // this is 12 - 3 = 9 = 2 * 4 + 1.
                                        sample = red.length - (source.getWidth() - p);
                                    } else {
                                        sample = m;
                                    }

                                    redTotal += this.weights[l][red[sample]];
                                    greenTotal += this.weights[l][green[sample]];
                                    blueTotal += this.weights[l][blue[sample]];
                                    alphaTotal += this.weights[l][alpha[sample]];
                                } else {
                                    if (k < 0) {
                                        sample = p;
                                    } else if (k > source.getHeight() - 1) {
                                        sample = intermediateRed.length - (source.getWidth() - p);
                                    } else {
                                        sample = m;
                                    }

                                    redTotal += this.weights[l][intermediateRed[sample]];
                                    greenTotal += this.weights[l][intermediateGreen[sample]];
                                    blueTotal += this.weights[l][intermediateBlue[sample]];
                                    alphaTotal += this.weights[l][intermediateAlpha[sample]];
                                }

                                m += source.getWidth();
                                ++k;
                            }

                            target.getData()[overallIndex] = (byte)(redTotal / this.weightSum);
                            ++overallIndex;
                            target.getData()[overallIndex] = (byte)(greenTotal / this.weightSum);
                            ++overallIndex;
                            target.getData()[overallIndex] = (byte)(blueTotal / this.weightSum);
                            ++overallIndex;
                            // The fourth byte is set to -1, that is 0xFF, not to the blurred
                            // fourth channel.
                            target.getData()[overallIndex] = -1;
                            ++overallIndex;
                        }
                    }

                    return target.flushToBitmap();
                }
            } finally {
                if (target != null) {
                    target.release();
                }

            }
        } finally {
            if (source != null) {
                source.release();
            }

        }
    }
}

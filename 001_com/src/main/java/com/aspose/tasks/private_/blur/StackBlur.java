/*
 * Blurs an image with a separable weighted filter: a horizontal pass along rows, then a vertical
 * pass down columns. Each pass sums neighbours through precomputed per-weight lookup tables and
 * divides by the total weight. The constructor builds the tables once from the radius. blur reads
 * a copy of the source into channel arrays through PixelBuffer and writes the result into a new
 * image of the same size, which it returns. The mode chooses between both passes, the horizontal
 * pass alone, or the vertical pass alone on the original pixels.
 */
package com.aspose.tasks.private_.blur;

import com.aspose.tasks.private_.numbers.ColorRounding;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.RasterImage2;

public class StackBlur {
    /**
     * Copy mode runs both passes, preblur mode returns after the horizontal pass, and use-original
     * skips the horizontal pass so that the vertical pass reads the unblurred channels.
     */
    public static final int SOURCE_COPY_MODE = 0x000;
    public static final int SOURCE_PREBLUR_MODE = 0x001;
    public static final int SOURCE_USE_ORIGINAL = 0x002;
    private float radius;
    /**
     * Each output is a weighted sum divided by this total with integer division, which truncates.
     */
    private int weightSum;
    private int mode;
    private int[] weights;

    /**
     * lookupTables[j][p] holds weights[j]*p, so the inner loops add table entries instead of
     * multiplying.
     */
    private int[][] lookupTables;

    public StackBlur(float r, int mode) {
        this.radius = r;
        this.mode = mode;
        initTables();
    }

    public StackBlur(int r) {
        this(r, SOURCE_COPY_MODE);
    }

    public StackBlur() {
        this(1.0F, SOURCE_COPY_MODE);
    }

    private void initTables() {
        int bufferSize = ColorRounding.toInt(radius * 2 + 1, 13);
        weights = new int[bufferSize];
        lookupTables = new int[bufferSize][256];

        // Weights rise quadratically toward the centre, and index k on either side gets (k+1)^2.
        // Radius 2 gives 1,4,9,4,1, and weightSum is 19.
        for (int i = 1; i <= radius; i++) {
            int left = ColorRounding.toInt(radius - i, 13);
            int right = ColorRounding.toInt(radius + i, 13);
            weights[left] = (left + 1) * (left + 1);
            weights[right] = weights[left];
            weightSum += weights[right] + weights[left];
            for (int p = 0; p < 256; p++) {
                lookupTables[left][p] = weights[right] * p;
                lookupTables[right][p] = weights[right] * p;
            }
        }

        // The centre weight is (radius+1)^2, the peak of the triangle-squared profile.
        weights[ColorRounding.toInt(radius, 13)] = ColorRounding.toInt((radius + 1) * (radius + 1), 13);
        weightSum += weights[ColorRounding.toInt(radius, 13)];

        for (int p = 0; p < 256; p++) {
            lookupTables[ColorRounding.toInt(radius, 13)][p] = weights[ColorRounding.toInt(radius, 13)] * p;
        }
    }

    public final RasterImage2 blur(BitmapImageEncoder image)
    {
        // oldPixels reads a copy of the source, and newPixels wraps a new image of the same size.
        // The nested finally blocks unlock newPixels before oldPixels.
        PixelBuffer oldPixels = new PixelBuffer(new RasterImage2(image));
        try {
            PixelBuffer newPixels = new PixelBuffer(new RasterImage2(image.getWidth3(), image.getHeight3()));
            try {
                int pixelCount = oldPixels.getWidth() * oldPixels.getHeight();
                int[] Blue = new int[pixelCount];
                int[] Green = new int[pixelCount];
                int[] Red = new int[pixelCount];
                int[] Alpha = new int[pixelCount];

                int[] blurBlue = new int[pixelCount];
                int[] blurGreen = new int[pixelCount];
                int[] blurRed = new int[pixelCount];
                int[] blurAlpha = new int[pixelCount];

                int pos;

                // First we retreive the color values
                int l = 0;
                // Each pixel is read as four bytes in blue, green, red, alpha order. l advances
                // continuously, with no per-row stride offset.
                for (int i = 0; i < pixelCount; i++) {
                    Blue[i] = oldPixels.getBuffer()[l] & 0xFF;
                    Green[i] = oldPixels.getBuffer()[++l] & 0xFF;
                    Red[i] = oldPixels.getBuffer()[++l] & 0xFF;
                    Alpha[i] = oldPixels.getBuffer()[++l] & 0xFF;
                    l++;
                }

                int shI = 0;
                int voffset = 0;
                int qPos = 0;

                if (mode != SOURCE_USE_ORIGINAL) {
                    // horizontal blur
                    for (int i = 0; i < pixelCount; i++) {
                        int bS = 0;
                        int gS = 0;
                        int rS = 0;
                        int aS = 0;

                        // pixel to start with
                        pos = i - ColorRounding.toInt(radius, 13);

                        // With radius 1 (weights 1,4,1, sum 6) on the row 0,60,120, the middle
                        // pixel gives (0+240+120)/6=60. The first pixel, whose left neighbour
                        // clamps to itself, gives (0+0+60)/6=10.
                        for (int j = 0; j < weights.length; j++) {
                            // clamp to the current row
                            if (pos < voffset) {
                                shI = voffset;
                            } else if (pos > voffset + oldPixels.getWidth() - 1) {
                                shI = voffset + oldPixels.getWidth() - 1;
                            } else {
                                shI = pos;
                            }

                            bS += lookupTables[j][Blue[shI]];
                            gS += lookupTables[j][Green[shI]];
                            rS += lookupTables[j][Red[shI]];
                            aS += lookupTables[j][Alpha[shI]];
                            pos++;
                        }

                        blurBlue[i] = bS / weightSum;
                        blurGreen[i] = gS / weightSum;
                        blurRed[i] = rS / weightSum;
                        blurAlpha[i] = aS / weightSum;

                        // In preblur mode the horizontal result, including alpha, goes straight
                        // into the output buffer in the same four-byte order.
                        if (mode == SOURCE_PREBLUR_MODE) {
                            newPixels.getBuffer()[qPos] = (byte) (bS / weightSum);
                            newPixels.getBuffer()[++qPos] = (byte) (gS / weightSum);
                            newPixels.getBuffer()[++qPos] = (byte) (rS / weightSum);
                            newPixels.getBuffer()[++qPos] = (byte) (aS / weightSum);
                            qPos++;
                        }

                        // voffset marks the current row start for clamping. It advances after the
                        // last pixel of each row.
                        if (((i + 1) % oldPixels.getWidth() == 0)) {
                            voffset += oldPixels.getWidth();
                        }
                    }
                }

                // In preblur mode the method returns here and the vertical pass never runs.
                if (mode == SOURCE_PREBLUR_MODE) {
                    return newPixels.copyBackToImage();
                }

                // vertical blur
                int vi = 0;
                for (int i = 0; i < oldPixels.getHeight(); i++) {
                    // first row of the kernel window
                    int startRow = i - ColorRounding.toInt(radius, 13);
                    // For the top rows startRow is negative, so voffset2 and ptr point before the
                    // array. ptr is used only when pos is inside the image.
                    int voffset2 = startRow * oldPixels.getWidth();

                    for (int x = 0; x < oldPixels.getWidth(); x++) {
                        int aS = 0;
                        int rS = 0;
                        int gS = 0;
                        int bS = 0;

                        int ptr = voffset2 + x;
                        pos = startRow;
                        for (int j = 0; j < weights.length; j++) {
                            // clamp to the first or last row
                            if (mode == SOURCE_USE_ORIGINAL) {
                                if (pos < 0) {
                                    shI = x;
                                } else if (pos > oldPixels.getHeight() - 1) {
                                    // pixelCount - (width - x) equals (height-1)*width + x, the
                                    // column's pixel in the last row.
                                    shI = pixelCount - (oldPixels.getWidth() - x);
                                } else {
                                    shI = ptr;
                                }
                                bS += lookupTables[j][Blue[shI]];
                                gS += lookupTables[j][Green[shI]];
                                rS += lookupTables[j][Red[shI]];
                                aS += lookupTables[j][Alpha[shI]];
                            } else {
                                if (pos < 0) {
                                    shI = x;
                                } else if (pos > oldPixels.getHeight() - 1) {
                                    shI = pixelCount - (oldPixels.getWidth() - x);
                                } else {
                                    shI = ptr;
                                }
                                bS += lookupTables[j][blurBlue[shI]];
                                gS += lookupTables[j][blurGreen[shI]];
                                rS += lookupTables[j][blurRed[shI]];
                                aS += lookupTables[j][blurAlpha[shI]];
                            }

                            pos++;
                            ptr += oldPixels.getWidth();
                        }

                        // Output bytes are written in sequence, four per pixel. Alpha is always
                        // 255, so aS is never stored.
                        newPixels.getBuffer()[vi] = (byte) (bS / weightSum);
                        newPixels.getBuffer()[++vi] = (byte) (gS / weightSum);
                        newPixels.getBuffer()[++vi] = (byte) (rS / weightSum);
                        newPixels.getBuffer()[++vi] = (byte) 255;
                        vi++;
                    }
                }

                // The image is returned after its bytes are copied back; the finally block then
                // unlocks it.
                return newPixels.copyBackToImage();
            } // using newPixels.
            finally {
                if (newPixels != null) {
                    newPixels.dispose();
                }
            }
        } // using oldPixels.
        finally {
            if (oldPixels != null) {
                oldPixels.dispose();
            }
        }
    }
}

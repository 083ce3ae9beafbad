/*
 * Blurs an image of four-byte samples with a symmetric integer kernel in up to two separable
 * passes. buildKernel derives the weights, their sum and a weight-times-value table from radius,
 * and setRadius rebuilds them. apply splits the source bytes into four channel arrays and runs the
 * first pass within blocks of getHeight() samples into the second arrays. It then runs the second
 * pass across blocks, reading either the source or the first-pass result. mode picks the passes;
 * its values match BlurDirection's constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ImageBase;

public class BlurFilter {
    /**
     * Every pass divides its weighted totals by this, so a flat region keeps its value.
     */
    private int weightSum;
    /**
     * Indexed by kernel position and byte value 0..255, so the passes add table entries instead of
     * multiplying.
     */
    private int[][] weights;
    private int radius;
    /**
     * 1 runs only the first pass, 2 only the second, and any other value runs both.
     */
    private int mode;
    /**
     * 2 * radius + 1 weights, symmetric about index radius.
     */
    private int[] offsetWeights;

    /**
     * A negative radius makes the kernel size negative, so the array allocation in buildKernel
     * throws NegativeArraySizeException.
     */
    public BlurFilter(int radius, int mode) {
        this.radius = radius;
        this.mode = mode;
        buildKernel();
    }

    public BlurFilter(int radius) {
        this(radius, 0);
    }

    public BlurFilter() {
        this(1, 0);
    }

    // Builds the kernel weights and, per kernel position, the precomputed weight * value products.
    private void buildKernel() {
        int size = radius * 2 + 1;
        weightSum = 0;
        offsetWeights = new int[size];
        weights = new int[size][256];
        
        for (int center = 1; center <= radius; center++) {
            int front = radius - center;
            int back = radius + center;
            
            // The weight at distance c from the centre is (radius - c + 1) squared: radius 1 gives
            // 1, 4, 1 with weightSum 6, and radius 2 gives 1, 4, 9, 4, 1 with weightSum 19.
            int distance = (front + 1) * (front + 1);
            offsetWeights[front] = distance;
            offsetWeights[back] = distance;
            
            // weightSum starts from zero on every build, so each rebuild through setRadius
            // sums only the new kernel.
            weightSum += offsetWeights[back] + offsetWeights[front];
            for (int value = 0; value < 256; value++) {
                int result = offsetWeights[back] * value;
                weights[front][value] = result;
                weights[back][value] = result;
            }
        }

        // The loop starts at distance 1, so the centre is set here; radius 0 leaves one weight of
        // 1 and weightSum 1, and apply then copies values unchanged.
        offsetWeights[radius] = (radius + 1) * (radius + 1);
        weightSum += offsetWeights[radius];
        for (int j = 0; j < 256; j++) {
            weights[radius][j] = offsetWeights[radius] * j;
        }
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public int getRadius() {
        return this.radius;
    }

    /**
     * Weights, offsetWeights and weightSum are rebuilt together, so they always match the current
     * radius.
     */
    public void setRadius(int value) {
        radius = value;
        buildKernel();
    }

    /**
     * The result is a fresh Bitmap of the image's width and height; both buffers are disposed in
     * the finally blocks after syncToSource has produced it.
     */
    public Bitmap apply(ImageBase image) {
        RasterBuffer source = new RasterBuffer(new Bitmap(image));
        try {
            RasterBuffer dest = new RasterBuffer(new Bitmap(image.getWidth10(), image.getHeight11()));
            try {
                // length counts samples, not bytes, so data must hold 4 * length bytes; the second
                // pass treats them as getStride() blocks of getHeight() samples.
                int length = source.getHeight() * source.getStride();
                int[] firstChannelAlpha = new int[length];
                int[] secondChannelAlpha = new int[length];
                int[] firstChannelBeta = new int[length];
                int[] secondChannelBeta = new int[length];
                int[] firstChannelDelta = new int[length];
                int[] secondChannelDelta = new int[length];
                int[] firstChannelGamma = new int[length];
                int[] secondChannelGamma = new int[length];
                int index = 0;

                byte[] data = source.getData();
                // Masking with 0xff gives 0..255, the valid column range of weights.
                for (int i = 0; i < length; i++) {
                    firstChannelAlpha[i] = data[index] & 0xff;
                    index++;
                    firstChannelBeta[i] = data[index] & 0xff;
                    index++;
                    firstChannelDelta[i] = data[index] & 0xff;
                    index++;
                    firstChannelGamma[i] = data[index] & 0xff;
                    index++;
                }

                int offset = 0;
                int outputIndex = 0;
                byte[] destinationData = dest.getData();
                // Horizontal pass, clamped to the current row.
                if (mode != 2) {
                    // Edge samples repeat: with radius 1 and blocks of 4, sample 0 reads samples
                    // 0, 0, 1 and sample 3 reads 2, 3, 3.
                    for (int j = 0; j < length; j++) {
                        int totalAlpha = 0;
                        int totalBeta = 0;
                        int totalDelta = 0;
                        int totalGamma = 0;

                        int value = j - radius;

                        for (int k = 0; k < offsetWeights.length; k++) {
                            int affectedValue;

                            if (value < offset) {
                                affectedValue = offset;
                            } else if (value > offset + source.getHeight() - 1) {
                                affectedValue = offset + source.getHeight() - 1;
                            } else {
                                affectedValue = value;
                            }

                            totalAlpha += weights[k][firstChannelAlpha[affectedValue]];
                            totalBeta += weights[k][firstChannelBeta[affectedValue]];
                            totalDelta += weights[k][firstChannelDelta[affectedValue]];
                            totalGamma += weights[k][firstChannelGamma[affectedValue]];
                            value++;
                        }

                        // Totals never exceed 255 * weightSum, so each quotient stays in 0..255.
                        secondChannelAlpha[j] = totalAlpha / weightSum;
                        secondChannelBeta[j] = totalBeta / weightSum;
                        secondChannelDelta[j] = totalDelta / weightSum;
                        secondChannelGamma[j] = totalGamma / weightSum;

                        // In mode 1 this pass is the final output, written in sample order.
                        if (mode == 1) {
                            destinationData[outputIndex] = (byte)(totalAlpha / weightSum);
                            outputIndex++;
                            destinationData[outputIndex] = (byte)(totalBeta / weightSum);
                            outputIndex++;
                            destinationData[outputIndex] = (byte)(totalDelta / weightSum);
                            outputIndex++;
                            destinationData[outputIndex] = (byte)(totalGamma / weightSum);
                            outputIndex++;
                        }

                        // The window moves forward after the last sample of each block, so the
                        // next sample is clamped to its own block.
                        if ((j + 1) % source.getHeight() == 0) {
                            offset += source.getHeight();
                        }
                    }
                }

                if (mode == 1) {
                    return dest.syncToSource();
                }

                // Vertical pass, on the source data or on the horizontal result.
                outputIndex = 0;
                // The loops run block by block and then by position within the block, so
                // outputIndex follows the source's sample order.
                for (int i = 0; i < source.getStride(); i++) {
                    int newIndex = i - radius;
                    // index2 starts the block radius steps before block i; k then moves one block
                    // per kernel position while keeping position i2.
                    int index2 = newIndex * source.getHeight();
                    for (int i2 = 0; i2 < source.getHeight(); i2++) {
                        int gamma;
                        int delta;
                        int beta;
                        int alpha;
                        gamma = delta = beta = alpha = 0;

                        int k = index2 + i2;
                        int i3 = newIndex;

                        for (int i4 = 0; i4 < offsetWeights.length; i4++) {
                            int index4;
                            // Mode 2 reads the unblurred source; every other mode that reaches
                            // this point reads the first-pass result.
                            if (mode == 2) {
                                if (i3 < 0) {
                                    index4 = i2;
                                } else if (i3 > source.getStride() - 1) {
                                    // Positions past either end reuse the first or last block:
                                    // with 3 blocks of 4, radius 1 and i2 = 1, block 2 reads
                                    // samples 5, 9, 9.
                                    index4 = length - (source.getHeight() - i2);
                                } else {
                                    index4 = k;
                                }

                                gamma += weights[i4][firstChannelAlpha[index4]];
                                delta += weights[i4][firstChannelBeta[index4]];
                                beta += weights[i4][firstChannelDelta[index4]];
                                alpha += weights[i4][firstChannelGamma[index4]];
                            } else {

                                if (i3 < 0) {
                                    index4 = i2;
                                } else if (i3 > source.getStride() - 1) {
                                    index4 = length - (source.getHeight() - i2);
                                } else {
                                    index4 = k;
                                }

                                gamma += weights[i4][secondChannelAlpha[index4]];
                                delta += weights[i4][secondChannelBeta[index4]];
                                beta += weights[i4][secondChannelDelta[index4]];
                                alpha += weights[i4][secondChannelGamma[index4]];
                            }

                            k += source.getHeight();
                            i3++;
                        }

                        // gamma sums the first byte of each sample, so writing it first keeps the
                        // source's byte order.
                        destinationData[outputIndex] = (byte)(gamma / weightSum);
                        outputIndex++;
                        destinationData[outputIndex] = (byte)(delta / weightSum);
                        outputIndex++;
                        destinationData[outputIndex] = (byte)(beta / weightSum);
                        outputIndex++;
                        destinationData[outputIndex] = (byte)(alpha / weightSum);
                        outputIndex++;
                    }
                }

                return dest.syncToSource();
            }
            finally {
                if (dest != null) {
                    dest.dispose();
                }
            }
        }
        finally {
            if (source != null) {
                source.dispose();
            }
        }
    }
}

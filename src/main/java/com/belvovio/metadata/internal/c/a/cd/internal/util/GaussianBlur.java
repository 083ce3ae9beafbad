/*
 * Blurs pixel data laid out as [x][y][4] ints in place, using separable Gaussian kernels with a
 * separate radius per axis. createKernel builds raw weights, and apply divides each output by the
 * sum of the weights that actually fell inside the image.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.util;

public class GaussianBlur {
    // Builds an odd-length, unnormalized Gaussian kernel covering the given radius
    private static float[] createKernel(float radius) {
        // Length is 2*radius rounded up and forced odd, so the centre tap sits at offset 0. Sigma
        // applies integer division first: radius 2.5 gives length 5, sigma (6/2)/3 = 1.0, and
        // weights of about 0.135, 0.607, 1, 0.607, 0.135. Radius 0 gives the single weight 1,
        // which leaves pixels unchanged. A radius of -0.5 or less makes the length negative, and
        // array creation throws.
        int length = (int)Math.ceil(2.0F * radius);
        if (length % 2 == 0) ++length;
        float sigma = (length + 1) / 2 / 3.0F;
        float[] kernel = new float[length];
        int offset = -((kernel.length + 1) / 2) + 1;

        for(int k = 0; k < kernel.length; ++k) {
            if (offset == 0)
                kernel[k] = 1.0F;
            else
                kernel[k] = (float)Math.pow(Math.E, (-(offset * offset) / (2.0F * sigma * sigma)));

            ++offset;
        }

        return kernel;
    }

    // Separable blur in place: first along the first index, then along the second
    public static void apply(int[][][] pixels, float radiusX, float radiusY) {
        // pixels needs at least one column, and all columns must have the same length, because
        // pixels[0].length sizes both passes. Each row is written back before the vertical pass
        // starts, so that pass reads horizontally blurred values.
        float[] kernelX = createKernel(radiusX);
        float[] kernelY = createKernel(radiusY);
        int half = (1 + kernelX.length) / 2 - 1;

        int y;
        int x;
        int k;
        for(y = 0; y < pixels[0].length; ++y) {
            int[][] line = new int[pixels.length][4];

            for(x = 0; x < pixels.length; ++x) {
                float weightSum = 0.0F;

                // Taps that fall outside the image are skipped, and weightSum counts only the taps
                // that remain, so border pixels are averaged over fewer taps instead of darkening.
                // The partial sum is cast to int after every tap, dropping fractions step by step.
                for(k = 0; k < kernelX.length; ++k) {
                    int source = x + k - half;
                    if (source >= 0 && source < pixels.length) {
                        int[] sums = line[x];
                        sums[0] = (int)((float)sums[0] + (float)pixels[source][y][0] * kernelX[k]);
                        sums = line[x];
                        sums[1] = (int)((float)sums[1] + (float)pixels[source][y][1] * kernelX[k]);
                        sums = line[x];
                        sums[2] = (int)((float)sums[2] + (float)pixels[source][y][2] * kernelX[k]);
                        sums = line[x];
                        sums[3] = (int)((float)sums[3] + (float)pixels[source][y][3] * kernelX[k]);
                        weightSum += kernelX[k];
                    }
                }

                int[] sums = line[x];
                sums[0] = (int)((float)sums[0] / weightSum);
                sums = line[x];
                sums[1] = (int)((float)sums[1] / weightSum);
                sums = line[x];
                sums[2] = (int)((float)sums[2] / weightSum);
                sums = line[x];
                sums[3] = (int)((float)sums[3] / weightSum);
            }

            for(k = 0; k < pixels.length; ++k) {
                // Replaces the inner channel arrays with new ones, so channel arrays a caller
                // fetched from pixels before the call are no longer the ones inside it.
                pixels[k][y] = line[k];
            }
        }

        half = (1 + kernelY.length) / 2 - 1;

        for(x = 0; x < pixels.length; ++x) {
            int[][] line = new int[pixels[0].length][4];

            for(y = 0; y < pixels[0].length; ++y) {
                float weightSum = 0.0F;

                for(k = 0; k < kernelY.length; ++k) {
                    int source = y + k - half;
                    if (source >= 0 && source < pixels[0].length) {
                        int[] sums = line[y];
                        sums[0] = (int)((float)sums[0] + (float)pixels[x][source][0] * kernelY[k]);
                        sums = line[y];
                        sums[1] = (int)((float)sums[1] + (float)pixels[x][source][1] * kernelY[k]);
                        sums = line[y];
                        sums[2] = (int)((float)sums[2] + (float)pixels[x][source][2] * kernelY[k]);
                        sums = line[y];
                        sums[3] = (int)((float)sums[3] + (float)pixels[x][source][3] * kernelY[k]);
                        weightSum += kernelY[k];
                    }
                }

                int[] sums = line[y];
                sums[0] = (int)((float)sums[0] / weightSum);
                sums = line[y];
                sums[1] = (int)((float)sums[1] / weightSum);
                sums = line[y];
                sums[2] = (int)((float)sums[2] / weightSum);
                sums = line[y];
                sums[3] = (int)((float)sums[3] / weightSum);
            }

            for(k = 0; k < pixels[0].length; ++k) {
                pixels[x][k] = line[k];
            }
        }

    }
}

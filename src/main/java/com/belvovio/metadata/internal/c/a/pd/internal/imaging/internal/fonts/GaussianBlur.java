/*
 * Blurs a rectangular grid of four-channel integer pixels in place with a separable Gaussian
 * filter. createKernel builds an unnormalized weight row for each radius, and applyGaussianBlur
 * runs one weighted pass per axis. Each result is divided by the sum of the weights that fell
 * inside the grid, so pixels near an edge are averaged only over neighbours that exist.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts;

public class GaussianBlur {
    /**
     * Kernel length is ceil(2 × radius) rounded up to odd, and sigma is (length + 1) / 2 in
     * integer division, divided by 3. Example: radius 2 gives length 5, sigma 1, offsets -2 to 2
     * and weights e^(-offset²/2) with the centre fixed at 1. Radius 0 gives the single weight 1,
     * which leaves pixels unchanged.
     */
    private static float[] createKernel(float radius) {
        int size = (int)Math.ceil(2.0F * radius);
        size = size % 2 == 0 ? size + 1 : size;
        float sigma = (size + 1) / 2 / 3.0F;
        float[] kernel = new float[size];
        int offset = -((kernel.length + 1) / 2) + 1;

        for(int index = 0; index < kernel.length; ++index, ++offset) {
            if (offset == 0) {
                kernel[index] = 1.0F;
            } else {
                kernel[index] = (float)Math.pow(2.718281828459045D, -(offset * offset / (2.0F * sigma * sigma)));
            }
        }

        return kernel;
    }

    // Separable blur: first along the outer index, then along the inner index.
    public static void applyGaussianBlur(int[][][] pixels, float firstAxisRadius, float secondAxisRadius) {
        float[] firstKernel = createKernel(firstAxisRadius);
        float[] secondKernel = createKernel(secondAxisRadius);
        // half is the index of the kernel's centre, 2 for a length-5 kernel, so source = position
        // + k - half spans position ± half.
        int half = (1 + firstKernel.length) / 2 - 1;

        int line;
        for(line = 0; line < pixels[0].length; ++line) {
            // Results go to a fresh buffer that is copied back only after the whole line is done,
            // so later positions still read unblurred neighbours. Each product is truncated to int
            // as it is added.
            int[][] buffer = new int[pixels.length][4];

            for(int position = 0; position < pixels.length; ++position) {
                float weightSum = 0.0F;

                for(int k = 0; k < firstKernel.length; ++k) {
                    int source = position + k - half;
                    // Taps outside the grid are skipped and left out of weightSum.
                    if (source >= 0 && source < pixels.length) {
                        buffer[position][0] = (int)(buffer[position][0] + pixels[source][line][0] * firstKernel[k]);
                        buffer[position][1] = (int)(buffer[position][1] + pixels[source][line][1] * firstKernel[k]);
                        buffer[position][2] = (int)(buffer[position][2] + pixels[source][line][2] * firstKernel[k]);
                        buffer[position][3] = (int)(buffer[position][3] + pixels[source][line][3] * firstKernel[k]);
                        weightSum += firstKernel[k];
                    }
                }

                buffer[position][0] = (int)(buffer[position][0] / weightSum);
                buffer[position][1] = (int)(buffer[position][1] / weightSum);
                buffer[position][2] = (int)(buffer[position][2] / weightSum);
                buffer[position][3] = (int)(buffer[position][3] / weightSum);
            }

            for(int position = 0; position < pixels.length; ++position) {
                pixels[position][line] = buffer[position];
            }
        }

        half = (1 + secondKernel.length) / 2 - 1;

        // The second pass reads the first pass's output, and pixels[0].length is taken as every
        // row's length.
        for(line = 0; line < pixels.length; ++line) {
            int[][] buffer = new int[pixels[0].length][4];

            for(int position = 0; position < pixels[0].length; ++position) {
                float weightSum = 0.0F;

                for(int k = 0; k < secondKernel.length; ++k) {
                    int source = position + k - half;
                    if (source >= 0 && source < pixels[0].length) {
                        buffer[position][0] = (int)(buffer[position][0] + pixels[line][source][0] * secondKernel[k]);
                        buffer[position][1] = (int)(buffer[position][1] + pixels[line][source][1] * secondKernel[k]);
                        buffer[position][2] = (int)(buffer[position][2] + pixels[line][source][2] * secondKernel[k]);
                        buffer[position][3] = (int)(buffer[position][3] + pixels[line][source][3] * secondKernel[k]);
                        weightSum += secondKernel[k];
                    }
                }

                buffer[position][0] = (int)(buffer[position][0] / weightSum);
                buffer[position][1] = (int)(buffer[position][1] / weightSum);
                buffer[position][2] = (int)(buffer[position][2] / weightSum);
                buffer[position][3] = (int)(buffer[position][3] / weightSum);
            }

            for(int position = 0; position < pixels[0].length; ++position) {
                pixels[line][position] = buffer[position];
            }
        }

    }
}

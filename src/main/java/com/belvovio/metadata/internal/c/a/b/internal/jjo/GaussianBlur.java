/*
 * Applies a separable Gaussian blur in place to a grid of four-channel integer colours.
 * gaussianKernel builds unnormalised weights from a sigma. blur convolves first along the first
 * index with the SIGMA_X kernel, then along the second index with the SIGMA_Y kernel. Each output
 * is divided by the sum of only those weights that fell inside the grid.
 */
package com.belvovio.metadata.internal.c.a.b.internal.jjo;

public class GaussianBlur {
    /**
     * Size is ceil(2·sigma), raised to the next odd number when even, and the spread is
     * ((size+1)/2)/3 with the integer division done first. For sigma 1: size 3, spread 2/3, taps
     * at x = −1, 0, 1 with weights about 0.325, 1 and 0.325.
     */
    private static float[] gaussianKernel(float sigma) {
        int size = (int) Math.ceil(sigma * 2.0f);
        if (size % 2 == 0) {
            size++;
        }
        float kernelRadius = (size + 1) / 2 / 3.0f;
        float[] kernel = new float[size];
        int x = -((kernel.length + 1) / 2) + 1;
        for (int i = 0; i < kernel.length; i++) {
            if (x == 0) {
                kernel[i] = 1.0f;
            } else {
                kernel[i] = (float) Math.pow(2.718281828459045d, -((x * x) / ((2.0f * kernelRadius) * kernelRadius)));
            }
            x++;
        }
        return kernel;
    }

    /**
     * Expects every srcColors[i] to have length srcColors[0].length and every cell to hold four
     * channels. Cells are replaced with new arrays rather than edited in place.
     */
    public static void blur(int[][][] srcColors, float SIGMA_X, float SIGMA_Y) {
        float[] kernelX = gaussianKernel(SIGMA_X);
        float[] kernelY = gaussianKernel(SIGMA_Y);
        int kernelPadding = ((1 + kernelX.length) / 2) - 1;
        int[][] colorsIntermediate;
        for (int x = 0; x < srcColors[0].length; x++) {
            // Results for a whole line are gathered first and written back afterwards, so every
            // tap in this pass reads values this pass has not yet blurred.
            colorsIntermediate = new int[srcColors.length][4];
            for (int i = 0; i < srcColors.length; i++) {
                float kernelSum = 0.0f;
                for (int k = 0; k < kernelX.length; k++) {
                    int ks = (i + k) - kernelPadding;
                    // Taps outside the grid are skipped and kernelSum counts only the weights
                    // used, so edge pixels are averaged over fewer samples instead of being
                    // darkened.
                    if (ks >= 0 && ks < srcColors.length) {
                        // The running total is truncated to int after each tap, not only at the
                        // end.
                        colorsIntermediate[i][0] = (int) (colorsIntermediate[i][0] + (((float) srcColors[ks][x][0]) * kernelX[k]));
                        colorsIntermediate[i][1] = (int) (colorsIntermediate[i][1] + (((float) srcColors[ks][x][1]) * kernelX[k]));
                        colorsIntermediate[i][2] = (int) (colorsIntermediate[i][2] + (((float) srcColors[ks][x][2]) * kernelX[k]));
                        colorsIntermediate[i][3] = (int) (colorsIntermediate[i][3] + (((float) srcColors[ks][x][3]) * kernelX[k]));
                        kernelSum += kernelX[k];
                    }
                }
                colorsIntermediate[i][0] = (int) (((float) colorsIntermediate[i][0]) / kernelSum);
                colorsIntermediate[i][1] = (int) (((float) colorsIntermediate[i][1]) / kernelSum);
                colorsIntermediate[i][2] = (int) (((float) colorsIntermediate[i][2]) / kernelSum);
                colorsIntermediate[i][3] = (int) (((float) colorsIntermediate[i][3]) / kernelSum);
            }
            for (int y = 0; y < srcColors.length; y++) {
                srcColors[y][x] = colorsIntermediate[y];
            }
        }
        // The second pass runs along the second index with the SIGMA_Y kernel and reads the output
        // of the first pass.
        int kernelPaddingY = ((1 + kernelY.length) / 2) - 1;
        for (int i2 = 0; i2 < srcColors.length; i2++) {
            colorsIntermediate = new int[srcColors[0].length][4];
            for (int j = 0; j < srcColors[0].length; j++) {
                float kernelSum2 = 0.0f;
                for (int k2 = 0; k2 < kernelY.length; k2++) {
                    int ks2 = (j + k2) - kernelPaddingY;
                    if (ks2 >= 0 && ks2 < srcColors[0].length) {
                        colorsIntermediate[j][0] = (int) (colorsIntermediate[j][0] + (((float) srcColors[i2][ks2][0]) * kernelY[k2]));
                        colorsIntermediate[j][1] = (int) (colorsIntermediate[j][1] + (((float) srcColors[i2][ks2][1]) * kernelY[k2]));
                        colorsIntermediate[j][2] = (int) (colorsIntermediate[j][2] + (((float) srcColors[i2][ks2][2]) * kernelY[k2]));
                        colorsIntermediate[j][3] = (int) (colorsIntermediate[j][3] + (((float) srcColors[i2][ks2][3]) * kernelY[k2]));
                        kernelSum2 += kernelY[k2];
                    }
                }
                colorsIntermediate[j][0] = (int) (((float) colorsIntermediate[j][0]) / kernelSum2);
                colorsIntermediate[j][1] = (int) (((float) colorsIntermediate[j][1]) / kernelSum2);
                colorsIntermediate[j][2] = (int) (((float) colorsIntermediate[j][2]) / kernelSum2);
                colorsIntermediate[j][3] = (int) (((float) colorsIntermediate[j][3]) / kernelSum2);
            }
            for (int y2 = 0; y2 < srcColors[0].length; y2++) {
                srcColors[i2][y2] = colorsIntermediate[y2];
            }
        }
    }
}

/*
 * Blurs, in place, an image held as image[x][y] with four int channels per pixel, using a
 * separable Gaussian kernel. createGaussianKernel builds an odd-length kernel whose weights are
 * not normalized. blur applies one kernel along the first index and then another along the second.
 * It divides each sum by the total of the weights that fell inside the image.
 */
package com.belvovio.metadata.internal.core.imaging.resources.internal.filters;

public class KernelBlur {

    private static float[] createGaussianKernel(float radius) {
        // Size is made odd: radius 2 gives 4 then 5, and radius 0 gives 0 then 1; (size + 1) / 2
        // is integer division before / 3f, so size 5 gives sigma 1.0.
        int size = (int)Math.ceil(radius * 2);
        if (size % 2 == 0) {
            size++;
        }
        float sigma = (size + 1) / 2 / 3f;
        float[] kernel = new float[size];
        // i runs from -(size - 1) / 2 to (size - 1) / 2; for size 5 the kernel is e^-2, e^-0.5, 1,
        // e^-0.5, e^-2.
        for (int i = -((kernel.length + 1) / 2) + 1, k = 0; k < kernel.length; i++, k++) {
            if (i == 0) {
                kernel[k] = 1; // reduce calculations
            } else {
                kernel[k] = (float)Math.pow(Math.E, -(i * i / (2 * sigma * sigma)));
            }
        }
        return kernel;
    }

    /**
     * sigmaX and sigmaY are passed as the radius of createGaussianKernel; image must have at least
     * one entry, and image[0].length is used as the size of every row.
     */
    public static void blur(int[][][] image, float sigmaX, float sigmaY) {
        // along the first dimension
        float[] kernel = createGaussianKernel(sigmaX);
        int x;
        float wSum;
        for (int j = 0; j < image[0].length; j++) {
            int[][] temp = new int[image.length][4];
            for (int i = 0, k; i < temp.length; i++) {
                wSum = 0;
                for (k = 0; k < kernel.length; k++) {
                    // Tap k lands on i - (size - 1) / 2 + k; taps outside the image are skipped
                    // and wSum totals only the used weights, so edge pixels average fewer samples.
                    x = i + k - (1 + kernel.length) / 2 + 1;
                    if (x >= 0 && x < image.length) {
                        // The compound += converts each partial sum back to int, so fractions are
                        // dropped at every tap.
                        temp[i][0] += image[x][j][0] * kernel[k];
                        temp[i][1] += image[x][j][1] * kernel[k];
                        temp[i][2] += image[x][j][2] * kernel[k];
                        temp[i][3] += image[x][j][3] * kernel[k];
                        wSum += kernel[k];
                    }
                }
                temp[i][0] = (int)(temp[i][0] / wSum);
                temp[i][1] = (int)(temp[i][1] / wSum);
                temp[i][2] = (int)(temp[i][2] / wSum);
                temp[i][3] = (int)(temp[i][3] / wSum);
            }
            for (int i = 0; i < temp.length; i++) {
                // Results go to temp first so that every tap in this column reads unblurred
                // values; each image[i][j] is then replaced by a new four-int array.
                image[i][j] = temp[i];
            }
        }

        // along the second dimension
        kernel = createGaussianKernel(sigmaY);
        int y;
        for (int i = 0; i < image.length; i++) {
            int[][] temp = new int[image[0].length][4];
            for (int j = 0, k; j < temp.length; j++) {
                wSum = 0;
                for (k = 0; k < kernel.length; k++) {
                    y = j + k - (1 + kernel.length) / 2 + 1;
                    if (y >= 0 && y < image[0].length) {
                        temp[j][0] += image[i][y][0] * kernel[k];
                        temp[j][1] += image[i][y][1] * kernel[k];
                        temp[j][2] += image[i][y][2] * kernel[k];
                        temp[j][3] += image[i][y][3] * kernel[k];
                        wSum += kernel[k];
                    }
                }
                temp[j][0] = (int)(temp[j][0] / wSum);
                temp[j][1] = (int)(temp[j][1] / wSum);
                temp[j][2] = (int)(temp[j][2] / wSum);
                temp[j][3] = (int)(temp[j][3] / wSum);
            }
            // arraycopy copies the references of the temp arrays into row i, replacing its pixel
            // arrays.
            System.arraycopy(temp, 0, image[i], 0, image[0].length);
        }
    }

}

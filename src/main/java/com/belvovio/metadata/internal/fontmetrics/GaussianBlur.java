package com.belvovio.metadata.internal.fontmetrics;

/**
 * A simple implementation of the Gaussian blur algorithm.
 */
public class GaussianBlur {

    /**
     * Creates a one-dimensional Gaussian kernel.
     *
     * @param radius the blur radius
     * @return a kernel of odd length with the value 1 in the center
     */
    private static float[] createGaussianKernel(float radius) {
        // For example, radius 2.5 gives ceil(5) = 5, which is already odd; radius 2 gives 4, which
        // is raised to 5.
        int kernelSize = (int) Math.ceil(radius * 2);
        // kernel size must be odd number
        if (kernelSize % 2 == 0) {
            kernelSize++;
        }
        // The division is integer, so kernelSize 5 gives sigma 3.0 before it is divided by 3.
        final float sigma = ((kernelSize + 1) / 2);
        final float divisor = 3.0f; // three standard deviations fit into the kernel radius
        final float sigmaSquared = (sigma / divisor) * (sigma / divisor);
        final float[] result = new float[kernelSize];

        // x runs from -(n-1)/2 to (n-1)/2, so a kernel of 5 covers -2 to 2 and is symmetric around
        // its center.
        for (int i = 0, x = -((result.length + 1) / 2) + 1; i < result.length; i++, x++) {
            if (x == 0) result[i] = 1; // very center of bell curve
            else
                result[i] = (float) Math.pow(Math.E, -((x * x) / (2f * sigmaSquared)));
        }
        return result;
    }

    /**
     * The array is indexed [x][y][channel] with at least 4 channels, is blurred in place
     * horizontally and then vertically, and must have at least one column.
     */
    public static void blurImage(final int[][][] rgbImage, float radiusX, float radiusY) {
        final float kernelX[] = createGaussianKernel(radiusX);
        final float kernelY[] = createGaussianKernel(radiusY);
        int offsetX = (1 + kernelX.length) / 2 - 1;
        // Each row is buffered in xpixels before writing back, so the pass reads only original
        // values and never its own results.
        for (int iy = 0; iy < rgbImage[0].length; iy++) {
            int[][] xpixels = new int[rgbImage.length][4];
            for (int ix = 0; ix < rgbImage.length; ix++) {
                float density = 0;
                for (int ii = 0; ii < kernelX.length; ii++) {
                    int actualX = ix + ii - offsetX;
                    // skip positions outside the image
                    if (actualX < 0 || actualX >= rgbImage.length) continue;
                    // The int += float compound assignment truncates toward zero on every
                    // addition, so the sums can run slightly low.
                    xpixels[ix][0] += rgbImage[actualX][iy][0] * kernelX[ii];
                    xpixels[ix][1] += rgbImage[actualX][iy][1] * kernelX[ii];
                    xpixels[ix][2] += rgbImage[actualX][iy][2] * kernelX[ii];
                    xpixels[ix][3] += rgbImage[actualX][iy][3] * kernelX[ii];
                    density += kernelX[ii];
                }
                // normalize by the sum of the applied weights
                xpixels[ix][0] /= density;
                xpixels[ix][1] /= density;
                xpixels[ix][2] /= density;
                xpixels[ix][3] /= density;
            }
            // Each row slot is replaced with a new array, so earlier references to the pixel
            // arrays no longer see the image.
            for (int ix = 0; ix < rgbImage.length; ix++) rgbImage[ix][iy] = xpixels[ix];
        }
        int offsetY = (1 + kernelY.length) / 2 - 1;
        for (int ix = 0; ix < rgbImage.length; ix++) {
            int[][] ypixels = new int[rgbImage[0].length][4];
            for (int iy = 0; iy < rgbImage[0].length; iy++) {
                float density = 0;
                for (int ii = 0; ii < kernelY.length; ii++) {
                    int actualY = iy + ii - offsetY;
                    // skip positions outside the image
                    if (actualY < 0 || actualY >= rgbImage[0].length) continue;
                    ypixels[iy][0] += rgbImage[ix][actualY][0] * kernelY[ii];
                    ypixels[iy][1] += rgbImage[ix][actualY][1] * kernelY[ii];
                    ypixels[iy][2] += rgbImage[ix][actualY][2] * kernelY[ii];
                    ypixels[iy][3] += rgbImage[ix][actualY][3] * kernelY[ii];
                    density += kernelY[ii];
                }
                // normalize by the sum of the applied weights
                ypixels[iy][0] /= density;
                ypixels[iy][1] /= density;
                ypixels[iy][2] /= density;
                ypixels[iy][3] /= density;
            }
            for (int iy = 0; iy < rgbImage[0].length; iy++) rgbImage[ix][iy] = ypixels[iy];
        }
    }
}

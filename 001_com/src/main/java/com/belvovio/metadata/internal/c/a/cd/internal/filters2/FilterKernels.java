/*
 * Holds two fixed kernels that are filled in a static block, plus two helpers: createGaussian
 * builds a square Gaussian-shaped matrix and reports its weight sum through a one-element array,
 * and sum adds up a rectangular matrix. UnsharpFilter reads SHARPEN_KERNEL directly, so these
 * arrays are shared, mutable state.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.arrays.MathUtils;

/**
 * Predefined kernels and kernel helpers.
 */
public final class FilterKernels
{

    /**
     * 3x3 sharpening kernel used as the default kernel in {@link UnsharpFilter}.
     */
    static final double[][] SHARPEN_KERNEL = new double[][] { new double[3], new double[3], new double[3] };

    /**
     * 5x5 Gaussian blur kernel with integer weights.
     */
    static final double[][] GAUSSIAN_5X5 = new double[][] { new double[5], new double[5], new double[5], new double[5], new double[5] };

    static {
        // A centre of 5 with four -1 neighbours gives a total of exactly 1, so the kernel keeps
        // overall brightness.
        SHARPEN_KERNEL[0][0] = 0.0;
        SHARPEN_KERNEL[0][1] = -1.0;
        SHARPEN_KERNEL[0][2] = 0.0;
        SHARPEN_KERNEL[1][0] = -1.0;
        SHARPEN_KERNEL[1][1] = 5.0;
        SHARPEN_KERNEL[1][2] = -1.0;
        SHARPEN_KERNEL[2][0] = 0.0;
        SHARPEN_KERNEL[2][1] = -1.0;
        SHARPEN_KERNEL[2][2] = 0.0;

        // The integer weights add up to 159 (row sums 17, 38, 49, 38, 17), so normalising this
        // kernel means dividing by 159.
        GAUSSIAN_5X5[0][0] = 2.0;
        GAUSSIAN_5X5[0][1] = 4.0;
        GAUSSIAN_5X5[0][2] = 5.0;
        GAUSSIAN_5X5[0][3] = 4.0;
        GAUSSIAN_5X5[0][4] = 2.0;
        GAUSSIAN_5X5[1][0] = 4.0;
        GAUSSIAN_5X5[1][1] = 9.0;
        GAUSSIAN_5X5[1][2] = 12.0;
        GAUSSIAN_5X5[1][3] = 9.0;
        GAUSSIAN_5X5[1][4] = 4.0;
        GAUSSIAN_5X5[2][0] = 5.0;
        GAUSSIAN_5X5[2][1] = 12.0;
        GAUSSIAN_5X5[2][2] = 15.0;
        GAUSSIAN_5X5[2][3] = 12.0;
        GAUSSIAN_5X5[2][4] = 5.0;
        GAUSSIAN_5X5[3][0] = 4.0;
        GAUSSIAN_5X5[3][1] = 9.0;
        GAUSSIAN_5X5[3][2] = 12.0;
        GAUSSIAN_5X5[3][3] = 9.0;
        GAUSSIAN_5X5[3][4] = 4.0;
        GAUSSIAN_5X5[4][0] = 2.0;
        GAUSSIAN_5X5[4][1] = 4.0;
        GAUSSIAN_5X5[4][2] = 5.0;
        GAUSSIAN_5X5[4][3] = 4.0;
        GAUSSIAN_5X5[4][4] = 2.0;
    }

    /**
     * Builds a Gaussian-shaped kernel of odd size; {@code out[0]} receives the sum of its weights.
     */
    public static double[][] createGaussian(int size,double sigma,double[] out)
    {
        // Even sizes are raised to the next odd number so that there is a single centre cell; a
        // requested size of 4 gives a 5x5 kernel with half = 2.
        if (size % 2 == 0)
        {
            size++;
        }
        int half = size >> 1;
        // Each entry is exp of this coefficient times the squared distance from the centre, so the
        // centre is always exp(0) = 1; with sigma 1, the corner of a 5x5 kernel (squared distance
        // 8) gets exp(-8/(2π)), about 0.28.
        double value = -1.0 / (sigma * sigma * 2.0 * Math.PI);
        out[0] = 0.0;
        double[][] kernel = new double[size][size];
        for (int y = 0; y < size; y++)
        {
            double di = y - half;
            double dist = di * di;
            for (int x = 0; x < size; x++)
            {
                double dj = x - half;
                kernel[x][y] = MathUtils.exp(value * (dj * dj + dist));
                out[0] += kernel[x][y];
            }
        }
        return kernel;
    }

    /**
     * Sums all weights in the kernel matrix.
     */
    public static double sum(double[][] kernel)
    {
        double total = 0.0;
        int rows = kernel.length;
        // The column count is taken from the first row only, so the matrix must be non-empty and
        // rectangular.
        int cols = kernel[0].length;
        for (int y = 0; y < rows; y++)
        {
            for (int x = 0; x < cols; x++)
            {
                total += kernel[y][x];
            }
        }
        return total;
    }

    private FilterKernels()
    {
    }
}

/*
 * Builds a normalised Gaussian kernel for the kernel-based filter as a square grid of complex
 * values, with the weights held in the real parts.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier.Complex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.l57u.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.l57u.GaussianOptions;

public class GaussianBlur extends KernelFilter {

    public GaussianBlur(FilterOptions filterOptions) {
        super(filterOptions);
        // This check runs after the base constructor, which already rejects options that are not
        // ProcessOptions.
        if (!(TypeCast.isInstanceOf(filterOptions, GaussianOptions.class))) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected Complex[][] createKernels() {
        GaussianOptions options = (GaussianOptions) this.filterOptions;
        double kSum = 0.0;
        double[][] kernel;
        int lMax;
        // Radius 0 falls back to the default kernel. Otherwise the side is 2 * radius + 1, so
        // radius 2 gives a 5 by 5 kernel, and the weight sum comes back through a one-element
        // array.
        if (options.getRadius() == 0) {
            kernel = KernelFactory.DEFAULT_KERNEL;
            kSum = KernelFactory.kernelSum(kernel);
            lMax = kernel.length;
        } else {
            lMax = options.getRadius() * 2 + 1;
            double[] ka = new double[]{0.0};
            kernel = KernelFactory.createGaussianKernel(lMax, options.getSigma(), ka);
            kSum = ka[0];
        }

        // A zero sum is replaced by 1 so the division below cannot divide by zero and the weights
        // pass through unchanged.
        if (kSum == 0.0) {
            kSum = 1.0;
        }

        Complex[][] newKernels = (Complex[][]) SystemArray.unwrap(SystemArray.newArray(TypeCast.getTypeDescriptor(Complex.class), lMax, lMax));

        for (int i = 0; i < lMax; ++i) {
            for (int j = 0; j < lMax; ++j) {
                // Dividing by the sum makes the real parts add up to 1. Every element of the new
                // array must already exist for setReal to be called on it.
                newKernels[j][i].setReal(kernel[j][i] / kSum);
            }
        }
        return newKernels;
    }
}

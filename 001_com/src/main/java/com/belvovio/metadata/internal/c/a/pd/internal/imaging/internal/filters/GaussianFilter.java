/*
 * Builds the convolution kernel for the ConvolutionFilter base from GaussianKernelOptions. With a
 * size of zero it uses a copy of the shared default kernel. Otherwise it scales a Gaussian to
 * integers, turns it into a kernel with a positive centre and negative surroundings, and
 * normalises it by its sum.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.options.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.GaussianKernelOptions;

public class GaussianFilter extends ConvolutionFilter {
    public GaussianFilter(FilterOptions options) {
        super(options);
        // Throws ArgumentException unless the options are GaussianKernelOptions.
        if (ValueConverter.<GaussianKernelOptions>tryCast(this.filterOptions, GaussianKernelOptions.class) == null) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected double[][] createKernel() {
        int sum = 0;
        int kernelSize;
        double[][] kernel;
        // A size of zero selects a copy of the shared default kernel, so no Gaussian is built in
        // that case and the in-place division below leaves the shared kernel as it is.
        if (((GaussianKernelOptions) this.filterOptions).getSize() == 0) {
            kernel = KernelFactory.DEFAULT_KERNEL.clone();
            for (int r = 0; r < kernel.length; r++) {
                kernel[r] = kernel[r].clone();
            }
            kernelSize = kernel.length;
            sum = ValueConverter.doubleToInt(KernelFactory.sumKernel(KernelFactory.DEFAULT_KERNEL));
        } else {
            kernelSize = ((GaussianKernelOptions) this.filterOptions).getSize();
            kernel = KernelFactory.createGaussian(kernelSize, ((GaussianKernelOptions) this.filterOptions).getSigma(), new double[]{0.0});
            // Every entry is divided by the corner value, capped at 65535 and truncated to an
            // integer, so the corner becomes 1. sumBorder totals these integers.
            double border = kernel[0][0];
            int sumBorder = 0;
            for (int x = 0; x < kernelSize; x++) {
                for (int y = 0; y < kernelSize; y++) {
                    kernel[x][y] = kernel[x][y] / border;
                    if (kernel[x][y] > 65535) {
                        kernel[x][y] = 65535;
                    }
                    kernel[x][y] = (int) kernel[x][y];
                    sumBorder += kernel[x][y];
                }
            }

            // The centre becomes 2*sumBorder minus itself, and every other entry is negated, so
            // the new total equals sumBorder. Example: with integers 1 2 1 / 2 4 2 / 1 2 1,
            // sumBorder is 16. The centre becomes 28 and the rest -1 and -2, so the total is
            // 28-12=16.
            int halfSize = kernelSize >> 1;
            for (int x = 0; x < kernelSize; x++) {
                for (int y = 0; y < kernelSize; y++) {
                    if ((x == halfSize) && (y == halfSize)) {
                        kernel[x][y] = sumBorder + sumBorder - kernel[x][y];
                    } else {
                        kernel[x][y] = -kernel[x][y];
                    }
                    sum += kernel[x][y];
                }
            }
        }

        // Dividing by a non-zero sum makes the entries total 1. A sum of zero leaves the kernel
        // unscaled.
        if (sum != 0) {
            for (int x = 0; x < kernelSize; x++) {
                for (int y = 0; y < kernelSize; y++) {
                    kernel[x][y] = kernel[x][y] / sum;
                }
            }
        }

        return kernel;
    }
}

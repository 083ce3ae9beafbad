/*
 * Builds the kernel for a MatrixKernelFilter from UnsharpOptions. Size 0 selects the fixed 3x3
 * sharpening kernel; any other size turns a Gaussian into integer weights and then into a
 * centre-heavy mask. Either way the result is divided by its own sum, so its weights add up to 1.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.UnsharpOptions;

/**
 * Applies an unsharp mask sharpening kernel.
 * Uses either a fixed 3x3 sharpening kernel or one derived from a Gaussian.
 */
public class UnsharpFilter extends MatrixKernelFilter {

    public UnsharpFilter(FilterOptions options) {
        super(options);
        // Construction fails with ArgumentException when the cast to UnsharpOptions yields null.
        if (TypeConverter.cast(options, UnsharpOptions.class) == null) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected double[][] createKernel() {
        double[][] kernel;

        UnsharpOptions modeFilterOptions = (UnsharpOptions) options;
        int integrals = 0;
        int surfaceW;
        if (modeFilterOptions.getSize() == 0) {
            // The shared static array itself is returned, not a copy; its sum is 1, so the
            // division below leaves its values unchanged.
            double[][] sharpenKernel = FilterKernels.SHARPEN_KERNEL;
            surfaceW = sharpenKernel.length;
            integrals = TypeConverter.toInt32(FilterKernels.sum(sharpenKernel));
            kernel = sharpenKernel;
        } else {
            surfaceW = modeFilterOptions.getSize();
            double num = modeFilterOptions.getSigma();
            double[] girth = {0.0};
            kernel = FilterKernels.createGaussian(surfaceW, num, girth);
            double surfaceArea = girth[0];
            // For nonzero sigma the corner weight is the smallest, so dividing by it maps the
            // corner to 1 and every other entry to at least 1 before truncation.
            double value = kernel[0][0];

            int weightSum = 0;
            int y = 0;
            for (y = 0; y < surfaceW; y++) {
                for (int x = 0; x < surfaceW; x++) {
                    double weight = kernel[y][x] / value;
                    if (weight > 65535)
                        weight = 65535;

                    kernel[y][x] = (int) weight;

                    weightSum += (int) kernel[y][x];
                }
            }

            int center = surfaceW >> 1;

            integrals = 0;
            for (y = 0; y < surfaceW; y++) {
                for (int x = 0; x < surfaceW; x++) {
                    if (y == center && x == center) {
                        // The centre becomes 2*weightSum minus itself and every other weight is
                        // negated, so the new sum equals weightSum. With size 3 and sigma 1, all
                        // nine weights truncate to 1 and weightSum is 9, so the centre becomes 17
                        // and the others -1; after dividing by 9 the centre is about 1.89 and the
                        // others about -0.11.
                        kernel[y][x] = 2 * weightSum - kernel[y][x];
                    } else
                        kernel[y][x] = -kernel[y][x];

                    integrals += (int) kernel[y][x];
                }
            }
        }

        // Skips normalisation when the sum is zero, which avoids dividing by zero.
        if (integrals != 0)
            for (int i = 0; i < surfaceW; i++) {
                for (int j = 0; j < surfaceW; j++) {
                    kernel[i][j] = (kernel[i][j] / integrals);
                }
            }
        return kernel;
    }

}

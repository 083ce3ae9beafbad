package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.DirectionalBlurOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.numerics.Weight;

/**
 * Applies a directional (motion) blur using a Gaussian weight spread along a configurable angle.
 */
public class DirectionalBlurFilter extends ComplexKernelFilter {

    /**
     * Initializes the filter with the specified options.
     * @param options Filter options
     */
    public DirectionalBlurFilter(FilterOptions options) {
        super(options);
        if (!(options instanceof DirectionalBlurOptions)) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected Weight[][] createKernel()
    {
        DirectionalBlurOptions modeFilterOptions = (DirectionalBlurOptions) options;
        int length = modeFilterOptions.getSize();
        double resistance = modeFilterOptions.getSigma();
        // The angle is in degrees. Example: 90 gives sin 1, cos 0, a vertical line.
        double theta = (Math.PI * modeFilterOptions.getAngle()) / 180.0;
        double sin = MathUtils.sin(theta);
        double cos = MathUtils.cos(theta);
        // These start offsets centre the line in the length×length grid. Example: length 5 at 0°
        // gives startCol 0 and startRow 2.
        double startCol = (length - 1 - cos * (length - 1)) / 2.0;
        double startRow = (length - 1 - sin * (length - 1)) / 2.0;
        double weightCoef = 1.0 / (2.0 * resistance * resistance * Math.PI);
        double total = 0.0;
        // The array is created through SystemArray so that every cell holds a default weight.
        Weight[][] kernel = (Weight[][]) SystemArray.toJavaArray(SystemArray.createInstance(TypeConverter.typeOf(Weight.class), length, length));
        for (int pixel = 0; pixel < length; pixel++) {
            // x goes from length down to 1, so the weights are not symmetric along the line.
            int x = length - pixel;
            int col = TypeConverter.toInt32(MathUtils.round((double) startCol + cos * (double) pixel));
            int row = TypeConverter.toInt32(MathUtils.round((double) startRow + sin * (double) pixel));
            // Rounding can map two steps to the same cell; the later one then overwrites the
            // weight, so the earlier weight is taken out of total first.
            total -= kernel[col][row].value;
            kernel[col][row] = new Weight(MathUtils.exp(-weightCoef * (double) (x * x)), 0.0);
            total += kernel[col][row].value;
        }
        // This guard avoids division by zero when every weight underflows to zero.
        if (total == 0.0) {
            total = 1.0;
        }
        for (int col = 0; col < length; col++) {
            for (int row = 0; row < length; row++) {
                kernel[row][col].normalize(total);
            }
        }
        return kernel;
    }

}

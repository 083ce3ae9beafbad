package com.belvovio.metadata.internal.c.a.pd.internal.layoututils;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * Utility class for statistical computations on sample data.
 * Provides methods to compute mean and standard deviation,
 * as well as the coefficient of variation.
 */
public class SampleStatistics
{
    /**
     * Calculates the arithmetic mean of a list of numeric values.
     *
     * @param values the list of numeric values; may be null or empty
     * @return the arithmetic mean, or 0.0 if the input is null or empty
     */
    public static double mean(List<Double> values)
    {
        if (values == null || values.size() == 0)
            return (double)0.0F;

        double sum = 0.0;
        for (double value : values)
        {
            sum += value;
        }
        // Every element is unboxed, so a null entry throws NullPointerException.
        return sum / (double)values.size();
    }

    /**
     * Computes the mean and standard deviation of a list of values.
     * Results are stored in the provided output arrays.
     *
     * @param values     the list of numeric values; may be null or empty
     * @param meanOut    output array where the mean will be stored at index 0; set to 0.0 if input is null or empty
     * @param stdDevOut  output array where the standard deviation will be stored at index 0; set to 0.0 if input is null or empty
     */
    public static void meanAndStdDev(List<Double> values, double[] meanOut, double[] stdDevOut)
    {
        if (values == null || values.size() == 0)
        {
            meanOut[0] = (double)0.0F;
            stdDevOut[0] = 0.0;
            return;
        }

        // Squares are kept so the variance can be computed as the mean of squares minus the
        // squared mean.
        List<Double> squaredValues = new LinkedList<>();
        for (double value : values)
        {
            squaredValues.add(value * value);
        }

        meanOut[0] = mean(values);
        // Scaling by n/(n-1) turns the population variance into the sample variance. For a single
        // value the difference is exactly 0, so the result is 0 despite the huge factor. Example:
        // [2, 4] gives (10 - 9) × 2 = 2, so the deviation is about 1.414.
        double bias = values.size() - 1 != 0 ? (double)values.size() / (values.size() - 1) : Double.MAX_VALUE;
        stdDevOut[0] = MathHelper.sqrt(Math.max(0.0, (mean(squaredValues) - meanOut[0] * meanOut[0]) * bias));
    }

    /**
     * Calculates the coefficient of variation for a list of values.
     * The coefficient of variation is defined as the ratio of the
     * standard deviation to the mean.
     *
     * @param values    the list of numeric values; may be null or empty
     * @param meanOut   buffer that will receive the computed mean at index 0
     * @param stdDevOut buffer that will receive the computed standard deviation at index 0
     * @return the coefficient of variation; returns 1.0 if the mean is 0.0
     */
    public static double coefficientOfVariation(List<Double> values, double[] meanOut, double[] stdDevOut)
    {
        meanAndStdDev(values, meanOut, stdDevOut);
        // An exactly zero mean returns 1.0 instead of dividing. The output arrays are filled even
        // in that case.
        return meanOut[0] == (double)0.0F ? (double)1.0F : stdDevOut[0] / meanOut[0];
    }
}

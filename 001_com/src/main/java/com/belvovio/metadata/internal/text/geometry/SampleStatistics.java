/*
 * Computes the mean, a sample standard deviation and the coefficient of variation of a list of
 * doubles. The last two write their results into the first slot of arrays the caller supplies, so
 * each array needs at least one element. Null or empty input yields zeros.
 */
package com.belvovio.metadata.internal.text.geometry;

import com.belvovio.metadata.internal.arrays2.MathUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SampleStatistics {
    public static double mean(List<Double> data) {
        if (data != null && data.size() != 0) {
            double sum = 0.0D;
            for (Double datum : data) {
                sum += datum;
            }
            return sum / data.size();
        }
        return 0.0D;
    }

    public static void meanAndDeviation(List<Double> data, double[] mean, double[] deviation) {
        if (data != null && data.size() != 0) {
            List<Double> dataSquared = new LinkedList<>();
            Iterator<Double> iterator = data.iterator();

            while(iterator.hasNext()) {
                double datum = iterator.next();
                dataSquared.add(datum * datum);
            }

            mean[0] = mean(data);
            // Bessel's correction n / (n - 1); a single value gets the largest factor
            double n = data.size() - 1 == 0 ? 1.7976931348623157E308D : (double)data.size() / (double)(data.size() - 1);
            // Variance is the mean of the squares minus the squared mean. For data 2 and 4 that is
            // 10 - 9 = 1, times 2 / 1, giving sqrt(2). The max with 0 stops rounding from putting
            // a negative value under the root.
            deviation[0] = MathUtils.sqrt(Math.max(0.0D, (mean(dataSquared) - mean[0] * mean[0]) * n));
        } else {
            mean[0] = 0.0D;
            deviation[0] = 0.0D;
        }

    }

    public static double coefficientOfVariation(List<Double> data, double[] mean, double[] deviation) {
        meanAndDeviation(data, mean, deviation);
        // A zero mean, which includes empty input, returns 1 instead of dividing.
        return mean[0] == 0.0D ? 1.0D : deviation[0] / mean[0];
    }
}

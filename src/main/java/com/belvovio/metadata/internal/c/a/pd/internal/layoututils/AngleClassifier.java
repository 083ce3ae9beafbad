package com.belvovio.metadata.internal.c.a.pd.internal.layoututils;

import java.util.List;

/**
 * Utility class for finding maximum and minimum values and their indices.
 */
public class AngleClassifier
{
    /**
     * Finds the maximum value and its index in the provided list of doubles.
     *
     * @param values the list of double values to evaluate; may be {@code null} or empty
     * @param index  an output array where the (first) index of the maximum value will be written;
     *               if {@code values} is null or empty, {@code index[0]} is set to -1
     * @return the maximum value in the list, or {@link Double#NEGATIVE_INFINITY} if the list is
     * null or empty
     */
    public static double findMaxIndexed(List<Double> values, int[] index)
    {
        // Callers must pass an index array of length at least 1, because it is written even when
        // there are no values.
        if (values == null || values.size() == 0)
        {
            index[0] = -1;
            return Double.NEGATIVE_INFINITY;
        }

        // The index starts at -1 and changes only when an element beats the running bound. If
        // every element is NaN or negative infinity, the result is -1 with negative infinity
        // returned.
        index[0] = -1;
        double maxVal = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < values.size(); i++)
        {
            // Strict comparison keeps the first index when values tie. NaN never compares greater,
            // so NaN entries are never picked. Unboxing a null element throws
            // NullPointerException.
            if (values.get(i) > maxVal)
            {
                maxVal = values.get(i);
                index[0] = i;
            }
        }

        return maxVal;
    }

    /**
     * Finds the maximum value and its index in the provided array of doubles.
     *
     * @param values the array of double values to evaluate; may be {@code null} or empty
     * @param index  an output array where the (first) index of the maximum value will be written;
     *               if {@code values} is null or empty, {@code index[0]} is set to -1
     * @return the maximum value in the array, or {@link Double#NEGATIVE_INFINITY} if the array is
     * null or empty
     */
    public static double findMaxIndexed(double[] values, int[] index)
    {
        if (values == null || values.length == 0)
        {
            index[0] = -1;
            return Double.NEGATIVE_INFINITY;
        }

        // The same -1 rule applies: an array of only NaN or negative infinity leaves the index at
        // -1.
        index[0] = -1;
        double maxVal = Double.NEGATIVE_INFINITY;

        for (int i = 0; i < values.length; i++)
        {
            // Ties keep the earliest index, e.g. {3, 7, 7} gives 7 at index 1.
            if (values[i] > maxVal)
            {
                maxVal = values[i];
                index[0] = i;
            }
        }

        return maxVal;
    }

    /**
     * Computes the maximum value in the provided list of doubles.
     *
     * @param values the list of double values to evaluate; may be {@code null} or empty
     * @return the maximum value, or {@link Double#NEGATIVE_INFINITY} if the list is null or empty
     */
    public static double max(List<Double> values)
    {
        int index = 0;
        int[] indexArr = new int[1];
        double max = findMaxIndexed(values, indexArr);
        index = indexArr[0];
        return max;
    }

    /**
     * Computes the minimum value in the provided list of doubles.
     *
     * @param values the list of double values to evaluate; may be {@code null} or empty
     * @return the minimum value, or {@link Double#POSITIVE_INFINITY} if the list is null or empty
     */
    public static double min(List<Double> values)
    {
        int index = 0;
        int[] indexArr = new int[1];
        double min = findMinIndexed(values, indexArr);
        index = indexArr[0];
        return min;
    }

    /**
     * Finds the minimum value and its index in the provided list of doubles.
     *
     * @param values the list of double values to evaluate; may be {@code null} or empty
     * @param index  an output array where the (first) index of the minimum value will be written;
     *               if {@code values} is null or empty, {@code index[0]} is set to -1
     * @return the minimum value in the list, or {@link Double#POSITIVE_INFINITY} if the list is
     * null or empty
     */
    public static double findMinIndexed(List<Double> values, int[] index)
    {
        if (values == null || values.size() == 0)
        {
            index[0] = -1;
            return Double.POSITIVE_INFINITY;
        }

        // This mirrors the max case: only NaN or positive infinity values leave the index at -1.
        index[0] = -1;
        double minVal = Double.POSITIVE_INFINITY;

        for (int i = 0; i < values.size(); i++)
        {
            // Strict comparison keeps the first of equal minima and skips NaN. A null element
            // throws on unboxing.
            if (values.get(i) < minVal)
            {
                minVal = values.get(i);
                index[0] = i;
            }
        }

        return minVal;
    }

    /**
     * Finds the minimum value and its index in the provided array of doubles.
     *
     * @param values the array of double values to evaluate; may be {@code null} or empty
     * @param index  an output array where the (first) index of the minimum value will be written;
     *               if {@code values} is null or empty, {@code index[0]} is set to -1
     * @return the minimum value in the array, or {@link Double#POSITIVE_INFINITY} if the array is
     * null or empty
     */
    public static double findMinIndexed(double[] values, int[] index)
    {
        if (values == null || values.length == 0)
        {
            index[0] = -1;
            return Double.POSITIVE_INFINITY;
        }

        index[0] = -1;
        double minVal = Double.POSITIVE_INFINITY;

        for (int i = 0; i < values.length; i++)
        {
            // Ties keep the earliest index, e.g. {5, 2, 2} gives 2 at index 1.
            if (values[i] < minVal)
            {
                minVal = values[i];
                index[0] = i;
            }
        }

        return minVal;
    }
}

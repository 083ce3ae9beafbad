/*
 * Finds the largest or smallest value in a list or array of doubles and reports the position of
 * the first element holding it through a one-slot index array; the one-argument overloads discard
 * that index. Null or empty input gives negative infinity for max, positive infinity for min, and
 * index -1.
 */
package com.belvovio.metadata.internal.text.geometry;

import java.util.List;

public class ExtremaFinder {
    public static double max(List<Double> data) {
        int[] ignore = new int[]{0};
        return max(data, ignore);
    }

    public static double max(List<Double> data, int[] index) {
        if (data == null || data.size() == 0) {
            index[0] = -1;
            return Double.NEGATIVE_INFINITY;
        } else {
            index[0] = -1;
            double max = Double.NEGATIVE_INFINITY;

            // The comparison is strict, so ties keep the first position. NaN never compares
            // greater, so a list of only NaN values returns negative infinity with index -1.
            for(int i = 0; i < data.size(); ++i) {
                // Each get unboxes the Double, so a null element throws a NullPointerException.
                if (data.get(i) > max) {
                    max = data.get(i);
                    index[0] = i;
                }
            }

            return max;
        }
    }

    public static double max(double[] data, int[] index) {
        if (data != null && data.length != 0) {
            index[0] = -1;
            double max = Double.NEGATIVE_INFINITY;

            for(int i = 0; i < data.length; ++i) {
                if (data[i] > max) {
                    max = data[i];
                    index[0] = i;
                }
            }

            return max;
        } else {
            index[0] = -1;
            return Double.NEGATIVE_INFINITY;
        }
    }

    public static double min(List<Double> data) {
        int[] ignore = new int[]{0};
        return min(data, ignore);
    }

    public static double min(List<Double> data, int[] index) {
        if (data != null && data.size() != 0) {
            index[0] = -1;
            double min = Double.POSITIVE_INFINITY;

            for(int i = 0; i < data.size(); ++i) {
                // Strict less-than keeps the earliest index among equal minima.
                if (data.get(i) < min) {
                    min = data.get(i);
                    index[0] = i;
                }
            }

            return min;
        } else {
            index[0] = -1;
            return Double.POSITIVE_INFINITY;
        }
    }

    public static double min(double[] data, int[] index) {
        if (data != null && data.length != 0) {
            index[0] = -1;
            double min = Double.POSITIVE_INFINITY;

            for(int i = 0; i < data.length; ++i) {
                if (data[i] < min) {
                    min = data[i];
                    index[0] = i;
                }
            }

            return min;
        } else {
            index[0] = -1;
            return Double.POSITIVE_INFINITY;
        }
    }
}

/*
 * Sets every element of a 1D array or a rectangular 2D array to one value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrayhelpers;

import java.util.Arrays;

public final class ArrayFiller {
    private ArrayFiller() {
    }

    public static void fill(int[][] array, int value) {
        for (int i = 0; i < array.length; i++) {
            // Every row is filled up to the first row's length, so each row must be at least that
            // long; an empty outer array returns without touching anything.
            for (int j = 0; j < array[0].length; j++) {
                array[i][j] = value;
            }
        }
    }

    public static void fill(double[][] array, double value) {
        for (int i = 0, len = array.length; i < len; i++) {
            for (int j = 0; j < array[0].length; j++) {
                array[i][j] = value;
            }
        }
    }

    public static void fill(double[] array, double value) {
        Arrays.fill(array, value);
    }
}

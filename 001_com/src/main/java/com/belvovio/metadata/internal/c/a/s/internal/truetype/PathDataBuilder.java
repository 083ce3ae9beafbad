/*
 * Builds two jagged arrays of rounded numbers from values fed one at a time to addValue. The first
 * value sets the first group's row count. The values after it fill those rows in order, and a
 * negative value closes the current row. When every first-group row is closed, the next value sets
 * the second group's row count and filling repeats. Values that arrive after both groups are full
 * are ignored. The getters return null until a group's count has arrived.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.c.a.s.internal.utils.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathUtil;

import java.util.Arrays;

class PathDataBuilder {
    private boolean dirty;
    private double[][] firstRows;
    private double[][] secondRows;
    private int firstRemaining;
    private int secondRemaining;
    private int currentIndex;

    public PathDataBuilder() {
        dirty = false;
    }

    public final double[][] getSecondRows() {
        return secondRows;
    }

    public final double[][] getFirstRows() {
        return firstRows;
    }

    public final void reset() {
        // Clears only the flag; the arrays, remaining counts and currentIndex keep their state.
        dirty = false;
    }

    public final void addValue(double value) {
        final double d = value;
        if (firstRows == null) {
            firstRemaining = ByteConverter.toInt(d, 14);
            firstRows = new double[firstRemaining][];
        } else if (firstRemaining > 0) {
            // Rows fill from 0 upward: with 3 rows and 3 remaining this is row 0, and each closed
            // row lowers the remaining count.
            int row = firstRows.length - firstRemaining;
            firstRows[row] = store(firstRows[row], currentIndex, MathUtil.round(d));
            // The negative value is stored before the row closes, so it stays as that row's last
            // entry.
            if (d < 0) {
                firstRemaining--;
                currentIndex = 0;
            } else {
                currentIndex++;
            }
        } else if (secondRows == null) {
            secondRemaining = ByteConverter.toInt(d, 14);
            secondRows = new double[secondRemaining][];
        } else if (secondRemaining > 0) {
            int row = secondRows.length - secondRemaining;
            secondRows[row] = store(secondRows[row], currentIndex, MathUtil.round(d));
            if (d < 0) {
                secondRemaining--;
                currentIndex = 0;
            } else {
                currentIndex++;
            }
        }
    }

    private static double[] store(double[] row, int index, double value) {
        // Grows the row by copying to length index + 1: a row of length 1 written at index 2
        // becomes length 3, with index 1 left at 0.0.
        double[] out = row == null ? new double[index + 1] : row;
        if (out.length <= index) {
            out = Arrays.copyOf(out, index + 1);
        }
        out[index] = value;
        return out;
    }
}

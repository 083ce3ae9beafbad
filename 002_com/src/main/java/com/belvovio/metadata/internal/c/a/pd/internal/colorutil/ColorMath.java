/*
 * Converts a color to a single gray value by taking the plain average of its components.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorutil;

import com.belvovio.metadata.internal.pdf.ColorValue;

public class ColorMath {
    public static ColorValue toGrayscale(ColorValue color) {
        return ColorValue.fromGray(average(color.getComponents()));
    }

    /**
     * Returns 0 for a null or empty vector and a lone element unchanged; otherwise the mean, so
     * {0.2, 0.4, 0.9} gives 0.5.
     */
    public static double average(double[] vector) {
        if (vector == null || vector.length == 0) {
            return 0;
        }
        if (vector.length == 1) {
            return vector[0];
        }
        double sum = 0.0;
        for (double i : vector) {
            sum += i;
        }
        return sum / (double) vector.length;
    }
}

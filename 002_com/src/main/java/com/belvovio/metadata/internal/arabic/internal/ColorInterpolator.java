/*
 * Blends two colors by mapping each through one fixed 3x3 matrix, mixing the three resulting
 * components linearly, and mapping the mix back through the second matrix.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class ColorInterpolator {
    private static double[] toXyzMatrix = new double[]{0.4360747d, 0.3850649d, 0.1430804d, 0.2225045d, 0.7168786d, 0.0606169d, 0.0139322d, 0.0971045d, 0.7141733d};
    private static double[] fromXyzMatrix = new double[]{3.1338561d, -1.6168667d, -0.4906146d, -0.9787684d, 1.9161415d, 0.033454d, 0.0719453d, -0.2289914d, 1.4052427d};

    private static double[] toXyz(ColorValue colorValue) {
        return MathUtil.transformVector(toXyzMatrix, TypeCaster.toVector(colorValue));
    }

    private static ColorValue fromXyz(double[] xyz) {
        return TypeCaster.fromVector(MathUtil.transformVector(fromXyzMatrix, xyz));
    }

    /**
     * percentage is the weight given to color1, so 0 returns color2 and 1 returns color1 as is,
     * skipping the matrix round trip.
     */
    public static ColorValue interpolate(ColorValue color1, ColorValue color2, double percentage) {
        if (percentage == 0.0d) {
            return color2;
        }
        if (percentage == 1.0d) {
            return color1;
        }
        double[] first = ColorInterpolator.toXyz(color1);
        double[] second = ColorInterpolator.toXyz(color2);
        for (int i = 0; i < 3; i++) {
            // The blend overwrites second in place, so percentage 0.25 makes each component 0.25
            // of first plus 0.75 of second.
            second[i] = (first[i] * percentage) + (second[i] * (1.0d - percentage));
        }
        return ColorInterpolator.fromXyz(second);
    }
}

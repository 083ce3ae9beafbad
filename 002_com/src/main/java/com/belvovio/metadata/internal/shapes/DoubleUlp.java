/*
 * Computes the gap between a double and its neighbour on the zero side, and uses it to compare
 * doubles within a relative tolerance. The static block derives the three constants from 1.0 when
 * the class loads.
 */
package com.belvovio.metadata.internal.shapes;

class DoubleUlp {
    public static final double epsilon;
    public static final double doubleEpsilon;
    public static final double tolerance;

    public static Value ulpOf(double value) {
        if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            // Adding 0.0 turns -0.0 into +0.0, so both zeros take the bits == 0 branch and return
            // the smallest positive subnormal.
            long bits = Double.doubleToRawLongBits(value + 0.0D);
            if (bits == 0L) {
                double ulp = Double.longBitsToDouble(bits + 1L) - value;
                return new NumberValue(ulp);
            } else {
                // Stepping the raw bits down by one moves toward zero for either sign, so each
                // branch subtracts in the order that keeps the gap positive.
                long previousBits = bits - 1L;
                if (bits < 0L) {
                    double ulp = Double.longBitsToDouble(previousBits) - value;
                    return new NumberValue(ulp);
                } else {
                    double ulp = value - Double.longBitsToDouble(previousBits);
                    return new NumberValue(ulp);
                }
            }
        } else {
            return ErrorValues.naError;
        }
    }

    public static Value twoUlpOf(double value) {
        Value ulp = ulpOf(value);
        if (ulp.isError()) {
            return ulp;
        } else {
            value = 2.0D * ((NumberValue)ulp).getValue();
            return new NumberValue(value);
        }
    }

    public static boolean isWithinRelativeError(double first, double second, double difference, double relativeTolerance) {
        // When either value is exactly zero, the other is compared absolutely against the
        // tolerance; otherwise the difference is scaled by the larger magnitude.
        return first == 0.0D && Math.abs(second) < relativeTolerance || second == 0.0D && Math.abs(first) < relativeTolerance || Math.abs(difference) < relativeTolerance * Math.max(Math.abs(first), Math.abs(second));
    }

    public static boolean approximatelyEquals(double first, double second) {
        return isWithinRelativeError(first, second, first - second, tolerance);
    }

    static {
        // The gap below 1.0 is 2^-53, so epsilon is about 1.11e-16, doubleEpsilon is 2^-52 (about
        // 2.22e-16) and tolerance is about 2.22e-15; 1.0 and 1.0 + 1e-15 therefore compare equal.
        epsilon = ((NumberValue)ulpOf(1.0D)).getValue();
        doubleEpsilon = ((NumberValue)twoUlpOf(1.0D)).getValue();
        tolerance = 10.0D * doubleEpsilon;
    }
}

/*
 * Provides static double helpers for a logarithm in any base and for rounding. roundToDecimals
 * caps the requested decimals so that integer digits plus fraction digits stay within 15, scales
 * by a power of ten from the table, and rounds via roundToLong.
 */
package com.belvovio.metadata.internal.text.support;

public class DoubleMath {
    private static final double[] POWERS_OF_TEN = new double[]{
            1, 10, 100, 1_000, 10_000, 100_000,
            1_000_000, 10_000_000, 100_000_000, 1_000_000_000, 10_000_000_000L,
            100_000_000_000L, 1_000_000_000_000L, 10_000_000_000_000L, 100_000_000_000_000L, 1_000_000_000_000_000L
    };

    public static double logBase(double value, double newBase) {
        if (newBase == 1.0d) {
            return Double.NaN;
        }
        // A base of zero or positive infinity gives NaN unless the value is 1.
        if (value != 1.0d && (newBase == 0.0d || newBase == Double.POSITIVE_INFINITY)) {
            return Double.NaN;
        }
        return Math.log(value) / Math.log(newBase);
    }

    public static long roundToLong(double value) {
        // Whole values return unchanged; others round half away from zero, e.g. 2.5 gives 3 and
        // -2.5 gives -3.
        if (value == (long) value) {
            return (long) value;
        } else if (value > 0) {
            return (long) (value + 0.5);
        } else {
            return (long) (value - 0.5);
        }
    }

    public static double roundToDecimals(double value, int decimals) {
        int integerLen = NumberHelper.getIntegerDigitCount(value); //number of digits in the integer part
        if (integerLen >= 15) { //no precision left for a decimal part
            return value;
        }
        // E.g. with 4 integer digits and 20 decimals requested, decimals is capped to 11, which
        // keeps the table index within its 16 entries.
        decimals = Math.min(15 - integerLen, decimals);
        double powerOfTen = POWERS_OF_TEN[decimals];
        double rounded = DoubleMath.roundToLong(value * powerOfTen) / powerOfTen;
        return rounded;
    }
}

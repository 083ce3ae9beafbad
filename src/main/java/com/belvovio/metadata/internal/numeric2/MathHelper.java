package com.belvovio.metadata.internal.numeric2;

/**
 * Static integer and floating-point helpers; every method is pure and keeps no state.
 */
public final class MathHelper {
    /**
     * The cast to long comes before the multiply, so the square of any int fits: 46341 squared
     * gives 2147488281 instead of wrapping negative.
     */
    public static long square(int value) {
        return (long) value * value;
    }

    /**
     * An exponent of 0 or less still returns base, because the loop simply does not run; the
     * multiply can overflow long without any check.
     */
    public static long power(long base, int exponent) {
        long result = base;
        for (int index = 0; index < exponent - 1; index++) {
            result *= base;
        }
        return result;
    }

    /**
     * Rounds half to even; returns Integer.MIN_VALUE for NaN, infinite or out-of-range values.
     */
    public static int roundDoubleToInt(double value) {
        if (Double.isNaN(value)
                || Double.isInfinite(value)
                || value < Integer.MIN_VALUE
                || value > Integer.MAX_VALUE) {
            return Integer.MIN_VALUE;
        }

        // Zero returns early, and both 0.0 and -0.0 give 0.
        if (value == 0) {
            return 0;
        }

        int whole = (int) value;
        // Adding 0.5 away from zero and then truncating rounds halves away from zero: 2.5 gives 3
        // and -2.5 gives -3.
        int roundedValue = (int) (value + (value < 0 ? -0.5 : +0.5));
        // This test matches halves of either sign, since the absolute fraction is compared. So 2.5
        // gives 2, 3.5 gives 4 and -2.5 gives -2.
        if (Math.abs(value - (double) whole) == 0.5) {
            if ((whole & 1) == 1) {
                return roundedValue;
            }
            return whole;
        }
        return roundedValue;
    }

    /**
     * Rounds half to even; returns Long.MIN_VALUE for NaN, infinite or out-of-range values.
     */
    public static long roundDoubleToLong(double value) {
        if (Double.isNaN(value)
                || Double.isInfinite(value)
                || value < Long.MIN_VALUE
                || value > Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }

        if (value == 0) {
            return 0;
        }

        // Near Long.MAX_VALUE, double precision makes the in-range test admit 2^63, and that cast
        // saturates to Long.MAX_VALUE.
        long whole = (long) value;
        long roundedValue = (long) (value + (value < 0 ? -0.5 : +0.5));
        if (Math.abs(value - (double) whole) == 0.5) {
            if ((whole & 1) == 1) {
                return roundedValue;
            }
            return whole;
        }
        return roundedValue;
    }

    /**
     * Rounds half to even; returns Integer.MIN_VALUE for NaN, infinite or out-of-range values.
     */
    public static int roundFloatToInt(float value) {
        if (Float.isNaN(value)
                || Float.isInfinite(value)
                || value < Integer.MIN_VALUE
                || value > Integer.MAX_VALUE) {
            return Integer.MIN_VALUE;
        }

        if (value == 0) {
            return 0;
        }

        int whole = (int) value;
        int roundedValue = (int) (value + (value < 0 ? -0.5f : +0.5f));
        // The float difference is compared with the double 0.5; 0.5f widens to exactly 0.5, so
        // halves still match.
        if (Math.abs(value - (float) whole) == 0.5) {
            if ((whole & 1) == 1) {
                return roundedValue;
            }
            return whole;
        }
        return roundedValue;
    }

    public static double roundToDecimals(double value, int decimals) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return value;
        }
        // Only 0 to 15 decimals are accepted, so that 10^decimals fits both a long and the
        // precision of a double.
        if (decimals < 0 || decimals > 15) {
            throw new ArithmeticException("Value is too small or too big.");
        }

        if (value == 0) {
            return 0;
        }
        if (decimals == 0) {
            // With 0 decimals the long result is widened back to double: 2.5 gives 2.0.
            return roundDoubleToLong(value);
        }
        long factor = 1;
        for (int i = 0; i < decimals; i++) {
            factor = factor * 10;
        }

        // The value is scaled, rounded, then scaled back: 1.2345 with 2 decimals becomes 123.45,
        // rounds to 123, and returns 1.23. If value * factor leaves the long range, the value is
        // returned as it is.
        double scaled = value * factor;
        if (Math.abs(scaled) >= (double) Long.MAX_VALUE) {
            return value;
        }
        return (double) roundDoubleToLong(scaled) / factor;
    }

    /**
     * Approximates a * b / 255 with rounding.
     */
    public static int multiplyFixed(int a, int b) {
        // Adding 0x80 before dividing rounds to nearest. For a = b = 255: tmp = 65153, and (65153
        // + 254) >> 8 gives 255.
        int tmp = a * b + 0x80;
        // Adding tmp >> 8 before the shift makes the divide by 256 act like a divide by 255. This
        // holds for inputs in the 0 to 255 range.
        return (tmp + (tmp >> 8)) >> 8;
    }
}

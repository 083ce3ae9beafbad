/*
 * Static numeric helpers: squares and powers, round-half-to-even conversion of floats and doubles
 * to int or long, rounding to a number of decimal places, and a scaled multiply by ndx / 255.
 * roundToDecimals goes through roundToLong, so both use the same tie rule.
 */
package com.belvovio.metadata.internal.numeric;

public final class MathHelper {
    private MathHelper() {
    }

    public static long square(long value) {
        return value * value;
    }

    /**
     * Both factors are widened before the multiply, so Integer.MAX_VALUE squared, about 4.6e18,
     * fits in the long result.
     */
    public static long square(int value) {
        return (long) value * (long) value;
    }

    public static long square(short value) {
        return (long) value * (long) value;
    }

    public static long square(byte value) {
        return (long) value * (long) value;
    }

    public static float square(float value) {
        return value * value;
    }

    public static double square(double value) {
        return value * value;
    }

    public static double cube(double value) {
        return value * value * value;
    }

    /**
     * Multiplies value into the result exponent - 1 times; value 3 and exponent 4 give 3 * 3 * 3 *
     * 3 = 81.
     */
    public static long power(long value, int exponent) {
        long result = value;
        for (int i = 0; i < exponent - 1; i++) result *= value;
        return result;
    }

    public static int roundToInt(double value) {
        // NaN, infinities and values outside the int range all return Integer.MIN_VALUE.
        if (Double.isNaN(value) || Double.isInfinite(value) || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
            return Integer.MIN_VALUE;
        if (value == 0) return 0;

        int intValue = (int) value;
        // Adds 0.5 away from zero and truncates, so 2.7 gives 3 and -2.7 gives -3.
        int roundedValue = (int) (value + (value < 0 ? -0.5 : 0.5));

        // Exact halves of either sign reach this branch, so -2.5 rounds to the even neighbour -2.
        if (Math.abs(value - intValue) == 0.5) {
            // For 3.5 intValue is 3, which is odd, so 4 is returned; for -3.5, -3 & 1 is 1 in
            // two's complement, giving -4.
            if ((intValue & 0x0001) == 1)
                return roundedValue;
            return intValue;
        }

        return roundedValue;
    }

    public static long roundToLong(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value) || value < Long.MIN_VALUE || value > Long.MAX_VALUE)
            return Long.MIN_VALUE;
        if (value == 0) return 0;

        long intValue = (long) value;
        long roundedValue = (long) (value + (value < 0 ? -0.5 : 0.5));

        if (Math.abs(value - intValue) == 0.5) {
            if ((intValue & 0x0001) == 1)
                return roundedValue;
            return intValue;
        }

        return roundedValue;
    }

    public static int roundToInt(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value) || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
            return Integer.MIN_VALUE;
        if (value == 0) return 0;

        int intValue = (int) value;
        int roundedValue = (int) (value + (value < 0 ? -0.5f : 0.5f));

        if (Math.abs(value - intValue) == 0.5) {
            if ((intValue & 0x0001) == 1)
                return roundedValue;
            return intValue;
        }

        return roundedValue;
    }

    public static long roundToLong(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value) || value < Long.MIN_VALUE || value > Long.MAX_VALUE)
            return Long.MIN_VALUE;
        if (value == 0) return 0;

        long intValue = (long) value;
        long roundedValue = (long) (value + (value < 0 ? -0.5f : 0.5f));

        if (Math.abs(value - intValue) == 0.5) {
            if ((intValue & 0x0001) == 1)
                return roundedValue;
            return intValue;
        }

        return roundedValue;
    }

    public static double roundToDecimals(double value, int digits) {
        if (Double.isInfinite(value) || Double.isNaN(value)) return value;
        // digits is limited to 0 through 15 so that 10 to that power fits in a long. For example,
        // 1.2345 with 2 digits scales to about 123.45, rounds to 123 and divides back to 1.23.
        if ((digits < 0) || digits > 15)
            throw new ArithmeticException("Value is too small or too big.");
        if (value == 0D) return 0D;

        if (digits == 0) return (double) roundToLong(value);

        long multiple = 1L;
        for (int i = 0; i < digits; i++) multiple *= 10L;
        double scaled = value * multiple;
        // A scaled value too big for a long cannot go through roundToLong, so the input is
        // returned unrounded.
        if (Math.abs(scaled) >= (double) Long.MAX_VALUE) return value;
        return (double) roundToLong(scaled) / multiple;
    }

    // Rounded value * ndx / 255
    public static int multiplyDiv255(int value, int ndx) {
        // Adding 128 and then val >> 8 before the last shift rounds the division by 255: with 255
        // and 255, val is 65153, and 254 + 65153 = 65407, which shifted by 8 is 255.
        int val = value * ndx + 128;
        return ((val >> 8) + val) >> 8;
    }
}

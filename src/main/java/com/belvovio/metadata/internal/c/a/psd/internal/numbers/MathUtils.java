package com.belvovio.metadata.internal.c.a.psd.internal.numbers;

public final class MathUtils {

    /**
     * Multiplies value by itself power - 1 times, so power(3, 4) = 3 * 3 * 3 * 3 = 81.
     */
    public static long power(long value, int power) {
        long result = value;
        for (int i = 0; i < power - 1; i++) {
            result *= value;
        }
        return result;
    }

    // Returns Integer.MIN_VALUE for NaN, infinite or out-of-range input.
    public static int roundToInt(double value) {
        if (Double.isNaN(value)
                || (Double.isInfinite(value)
                || (value < Integer.MIN_VALUE) || (value > Integer.MAX_VALUE))) {
            return Integer.MIN_VALUE;
        }
        // -0.0 also matches here and returns 0.
        if (value == 0.0) {
            return 0;
        }

        // Halves go to the even neighbour: 2.5 gives 2, 3.5 gives 4 and -2.5 gives -2. Other values
        // are shifted 0.5 away from zero and then truncated: 2.4 gives 2 and -2.6 gives -3.
        int intValue = (int) value;
        double rounded = value + ((value < 0.0) ? -0.5 : 0.5);
        if (Math.abs(value - intValue) == 0.5) {
            return ((intValue & 1) == 1) ? (int) rounded : intValue;
        } else {
            return (int) rounded;
        }
    }

    // Returns Long.MIN_VALUE for NaN, infinite or out-of-range input.
    public static long roundToLong(double value) {
        if (Double.isNaN(value)
                || (Double.isInfinite(value)
                || (value < Long.MIN_VALUE) || (value > Long.MAX_VALUE))) {
            return Long.MIN_VALUE;
        }
        if (value == 0.0) {
            return 0;
        }

        // Same rounding as roundToInt, but in 64 bits.
        long intValue = (long) value;
        double rounded = value + ((value < 0.0) ? -0.5 : 0.5);
        if (Math.abs(value - intValue) == 0.5) {
            return ((intValue & 1) == 1) ? (long) rounded : intValue;
        } else {
            return (long) rounded;
        }
    }

    // Returns Integer.MIN_VALUE for NaN, infinite or out-of-range input.
    public static int roundFloatToInt(float value) {
        if (Float.isNaN(value)
                || (Float.isInfinite(value)
                || (value < Integer.MIN_VALUE) || (value > Integer.MAX_VALUE))) {
            return Integer.MIN_VALUE;
        }
        if (value == 0.0) {
            return 0;
        }

        int intValue = (int) value;
        // The half is added in float precision, then handled as in roundToInt.
        float rounded = value + ((value < 0.0F) ? -0.5F : 0.5F);
        if (Math.abs(value - intValue) == 0.5) {
            return ((intValue & 1) == 1) ? (int) rounded : intValue;
        } else {
            return (int) rounded;
        }
    }
}

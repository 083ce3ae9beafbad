package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion;

/**
 * Provides helper methods for floating point values.
 */
public final class FloatUtils {
    /**
     * The max tolerance of numbers presision.
     */
    public static final float EPSILON = 1e-6f;

    /**
     * Evaluates if two float point values are almost the same.
     *
     * @param x First float point value.
     * @param y Second float point value.
     * @return {@code true} if the values are almost the same; otherwise, {@code false}.
     */
    public static boolean almostEquals(float x, float y) {
        // Two NaN values count as equal here, although NaN never compares equal under plain float
        // rules.
        if (Float.isNaN(x) && Float.isNaN(y)) {
            return true;
        }
        // The tolerance is absolute, not relative, so large values almost never match, and any
        // pair below 1e-6 in size counts as equal.
        return Math.abs(x - y) < EPSILON;
    }

    /**
     * Evaluates if two float point values are almost the same within
     * given tolerance.
     *
     * @param x         First float point value.
     * @param y         Second float point value.
     * @param tolerance The tolerance value.
     * @return {@code true} if the values are almost the same; otherwise, {@code false}.
     */
    public static boolean almostEqualsWithin(float x, float y, float tolerance) {
        if (Float.isNaN(x) && Float.isNaN(y)) {
            return true;
        }
        // The test is strict, so a difference exactly equal to the tolerance is not a match.
        return Math.abs(x - y) < tolerance;
    }

    public static int toIntBits(float value) {
        // All NaN values collapse to one canonical bit pattern here, so equal floats give equal
        // bits.
        return Float.floatToIntBits(value);
    }

    private FloatUtils() {
    }
}

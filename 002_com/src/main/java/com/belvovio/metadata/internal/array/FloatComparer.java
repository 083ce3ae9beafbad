/*
 * Float helpers for NaN and infinity tests, ordering, hashing, parsing and formatting; parsing and
 * formatting delegate to SingleParser and NumberFormatting with either a supplied provider's or
 * the current NumberFormatInfo.
 */
package com.belvovio.metadata.internal.array;

public final class FloatComparer {
    public static boolean isNaN(float f) {
        // Widening to double keeps NaN as NaN, so this gives the same answer as Float.isNaN.
        return Double.isNaN(f);
    }

    public static boolean isPositiveInfinity(float f) {
        return f == Float.POSITIVE_INFINITY;
    }

    public static boolean isNegativeInfinity(float f) {
        return f == Float.NEGATIVE_INFINITY;
    }

    public static boolean isInfinity(float f) {
        return f == Float.POSITIVE_INFINITY || f == Float.NEGATIVE_INFINITY;
    }

    /**
     * Orders NaN below every other value and equal to another NaN, unlike the plain < and >
     * operators. Traces: compare(1f, NaN) takes the second-argument NaN branch and returns 1,
     * compare(NaN, 1f) returns -1, and compare(NaN, NaN) returns 0. Matching infinities return 0
     * early, the same result the final comparisons would give.
     */
    public static int compare(float f1, float f2) {
        if (isPositiveInfinity(f1) && isPositiveInfinity(f2))
            return 0;

        if (isNegativeInfinity(f1) && isNegativeInfinity(f2))
            return 0;

        if (isNaN(f2)) {
            if (isNaN(f1))
                return 0;

            return 1;
        }

        if (isNaN(f1) && !isNaN(f2))
            return -1;

        if (f1 > f2)
            return 1;

        if (f1 < f2)
            return -1;

        return 0;
    }

    /**
     * Null sorts first, so any float compares greater than null, and any argument that is not
     * exactly a Float throws ArgumentException. After conversion the same NaN-first order as
     * compare applies.
     */
    public static int compareTo(float f, Object obj) {
        if (obj == null)
            return 1;

        if (obj.getClass() != Float.class) {
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentException("Value is not a System.Single");
        }

        float v2 = ValueConverter.toSingle(obj);

        if (isPositiveInfinity(f) && isPositiveInfinity(v2))
            return 0;

        if (isNegativeInfinity(f) && isNegativeInfinity(v2))
            return 0;

        if (isNaN(v2)) {
            if (isNaN(f))
                return 0;

            return 1;
        }

        if (isNaN(f) && !isNaN(v2))
            return -1;

        if (f > v2)
            return 1;

        if (f < v2)
            return -1;

        return 0;
    }

    public static int hashOf(float f) {
        // Float.hashCode is the floatToIntBits value, so 0.0f and -0.0f hash differently.
        return new Float(f).hashCode();
    }

    /**
     * result needs at least one slot; on any exception it is set to 0 and false is returned,
     * otherwise it holds the parsed value.
     */
    public static boolean tryParse(String s, int style, FormatProvider provider, float[] result) {
        try {
            result[0] = parseAt(s, style, provider);
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
        return true;
    }

    public static float parse(String s, FormatProvider provider) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.SingleParser.parse(s, provider);
    }

    public static float parseAt(String s, int style, FormatProvider provider) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.SingleParser.parseWithStyle(s, style, provider);
    }

    public static String toText(float f) {
        // Uses the fixed "G" format with the current NumberFormatInfo, whereas format below passes
        // a null format with the provider's info.
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.NumberFormatting.formatSingle("G", f, com.belvovio.metadata.internal.common.platform.runtime.internal.globalization.NumberFormatInfo.getCurrentInfo());
    }

    public static String format(float f, FormatProvider provider) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.NumberFormatting.formatSingle(null, f, com.belvovio.metadata.internal.common.platform.runtime.internal.globalization.NumberFormatInfo.getInstance(provider));
    }

    public static String formatWith(float f, String format, FormatProvider provider) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.NumberFormatting.formatSingle(format, f, com.belvovio.metadata.internal.common.platform.runtime.internal.globalization.NumberFormatInfo.getInstance(provider));
    }
}

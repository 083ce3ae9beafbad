/*
 * Static helpers that parse, format, compare and classify double values. Parsing and formatting
 * are passed to shared numeric parsers and formatters, using either a culture from a provider or
 * the invariant culture. The two compare methods define a total order that puts NaN below every
 * number.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.base.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.common.api.base.internal.numeric.DoubleParser;
import com.belvovio.metadata.internal.common.api.base.internal.numeric.NumericFormatter;

public final class DoubleUtils {

    public static double parseDouble(String s, FormatProvider provider) {
        return DoubleParser.parseDouble(s, provider);
    }

    public static double parseDoubleAt(String content, int startIndex, FormatProvider provider) {
        return DoubleParser.parseDoubleAt(content, startIndex, provider);
    }

    public static String formatWith(double value, FormatProvider provider) {
        NumberFormatInfo formatInfo = NumberFormatInfo.getInstance(provider);
        return NumericFormatter.format(null, value, formatInfo);
    }

    public static String formatPattern(double value, String format) {
        NumberFormatInfo formatInfo = NumberFormatInfo.getInvariantInfo();
        return NumericFormatter.format(format, value, formatInfo);
    }

    public static String formatPatternWith(double value, String format, FormatProvider provider) {
        NumberFormatInfo formatInfo = NumberFormatInfo.getInstance(provider);
        return NumericFormatter.format(format, value, formatInfo);
    }

    /**
     * This wraps parseDoubleAt and turns any exception into false, writing 0 to result[0]. The
     * caller must pass an array of at least one element to receive the value.
     */
    public static boolean tryParseDouble(String content, int startIndex, FormatProvider provider, double[] result) {
        try {
            result[0] = parseDoubleAt(content, startIndex, provider);
            return true;
        } catch (Exception error) {
            result[0] = 0;
            return false;
        }
    }

    /**
     * Compares two double values and returns an indication of their relative values.
     *
     * @param left  The first value.
     * @param right The second value.
     * @return A signed number indicating the relative values of the two values.
     */
    public static int compare(double left, double right) {
        // Infinities of the same sign compare as equal here, before the NaN rules and the plain
        // comparison run.
        if (isPositiveInfinity(left) && isPositiveInfinity(right)) {
            return 0;
        }

        if (isNegativeInfinity(left) && isNegativeInfinity(right)) {
            return 0;
        }

        // NaN is treated as equal to NaN and smaller than any number. Example: compare(1.0, NaN)
        // returns 1, compare(NaN, 1.0) returns -1, and compare(NaN, NaN) returns 0.
        if (isNaN(right)) {
            if (isNaN(left)) {
                return 0;
            }

            return 1;
        }

        if (isNaN(left) && !isNaN(right)) {
            return -1;
        }

        return (left > right) ? 1 : (left < right ? -1 : 0);
    }


    public static int compareToObject(double left, Object right) {
        if (right == null) {
            return 1;
        }

        // The class must be exactly Double, and a null argument sorts below and returns 1.
        // Otherwise this uses the same ordering as compare, including NaN as the smallest value.
        if (right.getClass() != Double.class) {
            throw new ArgumentException("Value is not a System.Double");
        }

        double otherDbl = ValueConverter.toDouble(right);

        if (isPositiveInfinity(left) && isPositiveInfinity(otherDbl)) {
            return 0;
        }

        if (isNegativeInfinity(left) && isNegativeInfinity(otherDbl)) {
            return 0;
        }

        if (isNaN(otherDbl)) {
            if (isNaN(left)) {
                return 0;
            }

            return 1;
        }

        if (isNaN(left) && !isNaN(otherDbl)) {
            return -1;
        }

        return (left > otherDbl) ? 1 : (left < otherDbl ? -1 : 0);
    }


    /**
     * This hash is Double.hashCode, which XORs the high and low 32 bits of the value's bit
     * pattern.
     */
    public static int hashOf(double d) {
        java.lang.Double double1 = new java.lang.Double(d);
        return double1.hashCode();
    }


    /**
     * This is true for either infinity and false for NaN, since NaN equals neither constant.
     */
    public static boolean isInfinity(double d) {
        return d == java.lang.Double.POSITIVE_INFINITY || d == java.lang.Double.NEGATIVE_INFINITY;
    }


    public static boolean isNaN(double d) {
        return java.lang.Double.isNaN(d);
    }


    public static boolean isNegativeInfinity(double d) {
        return d == java.lang.Double.NEGATIVE_INFINITY;
    }


    public static boolean isPositiveInfinity(double d) {
        return d == java.lang.Double.POSITIVE_INFINITY;
    }
}

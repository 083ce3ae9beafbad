/*
 * Static helpers for double values: a 32-bit hash, infinity and NaN tests, and thin wrappers that
 * hand parsing to DoubleParser and formatting to FormattingHelper with a culture taken from
 * CultureProviders. The try-parse pair reports through a one-element result array and turns any
 * parser exception into a false return.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.globalization3.CultureProviders;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.numbers.DoubleParser;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.numbers.FormattingHelper;

public final class DoubleHelper {
    public static int hash(double value) {
        // Folds the 64-bit pattern into an int by XOR of its two halves: for 1.0 the bits
        // 0x3FF0000000000000 give 0x3FF00000. doubleToLongBits maps every NaN to one pattern, but
        // 0.0 and -0.0 keep different bits and so hash differently.
        long doubleToLongBits = Double.doubleToLongBits(value);
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }

    public static boolean isInfinity(double value) {
        return value == Double.POSITIVE_INFINITY || value == Double.NEGATIVE_INFINITY;
    }

    public static boolean isNaN(double value) {
        return Double.isNaN(value);
    }

    public static boolean isNegativeInfinity(double value) {
        return value == Double.NEGATIVE_INFINITY;
    }

    public static boolean isPositiveInfinity(double value) {
        return value == Double.POSITIVE_INFINITY;
    }

    public static double parse(String text, FormatProvider formatProvider) {
        return DoubleParser.parse(text, formatProvider);
    }

    public static double parseAt(String text, int styles, FormatProvider formatProvider) {
        return DoubleParser.parseWithStyles(text, styles, formatProvider);
    }

    public static String formatGeneral(double value) {
        return FormattingHelper.format("G", value, CultureProviders.getCurrentReadOnly());
    }

    public static String formatWith(double value, FormatProvider formatProvider) {
        // A null pattern is passed on, so the formatter chooses the default format.
        return FormattingHelper.format(null, value, CultureProviders.getInstance(formatProvider));
    }

    public static String formatWithPattern(double value, String pattern) {
        return FormattingHelper.format(pattern, value, CultureProviders.getCurrentReadOnly());
    }

    public static String format(double value, String pattern, FormatProvider formatProvider) {
        return FormattingHelper.format(pattern, value, CultureProviders.getInstance(formatProvider));
    }

    /**
     * Any exception, whether from malformed text or an out-of-range value, is swallowed; result[0]
     * then holds 0.0 and false is returned.
     */
    public static boolean tryParse(String text, int styles, FormatProvider formatProvider, double[] result) {
        try {
            result[0] = parseAt(text, styles, formatProvider);
            return true;
        } catch (Exception e) {
            result[0] = 0.0d;
            return false;
        }
    }

    public static boolean tryParseDefault(String text, double[] result) {
        // Uses a fixed set of style flags and the current read-only culture.
        return tryParse(text, 231, CultureProviders.getCurrentReadOnly(), result);
    }
}

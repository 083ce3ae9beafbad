/*
 * Long helpers for ordering, hashing, parsing and formatting; parsing goes to Int64Parser and
 * formatting to NumberFormatting.formatInt64, with either a given provider or the current
 * NumberFormatInfo.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ScalingAwareElement;

public final class NumberFormatter {
    /**
     * Null sorts first (returns 1); only an exact Long is accepted, and anything else throws
     * ArgumentException.
     */
    public static int compareTo(long f, Object obj) {
        if (obj == null)
            return 1;

        if (obj.getClass() != Long.class)
            throw new com.belvovio.metadata.internal.common.platform.runtime.internal.exceptions.ArgumentException("Object must be of type Int64");

        long objLong = ValueConverter.toInt64(obj);

        if (f < objLong)
            return -1;

        if (f > objLong)
            return 1;

        return 0;
    }

    public static int hashOf(long value) {
        // Folds the upper 32 bits into the lower with XOR, like Long.hashCode. Examples:
        // 0x100000002L gives 2 ^ 1 = 3, and -1L gives -1 ^ -1 = 0. The shift sign-extends, but the
        // int cast keeps only the original high 32 bits.
        return (int) value ^ (int) (value >> 32);
    }

    /**
     * Only ScalingAwareElement is caught and turned into false, leaving result[0] unchanged; any
     * other exception from the parser propagates to the caller.
     */
    public static boolean tryParse(String s, int style, FormatProvider provider, long[] result) {
        try {
            result[0] = parseWith(s, style, provider);
        } catch (ScalingAwareElement ex) {
            return false;
        }
        return true;
    }

    public static boolean tryParseDefault(String s, long[] result) {
        // Passes the fixed style value 7 and the current NumberFormatInfo as provider.
        return tryParse(s, 7, com.belvovio.metadata.internal.common.platform.runtime.internal.globalization.NumberFormatInfo.getCurrentInfo(), result);
    }

    public static long parse(String s) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.Int64Parser.parse(s);
    }

    public static long parseRadix(String s, int radix) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.Int64Parser.parseRadix(s, radix);
    }

    public static long parseWith(String s, int style, FormatProvider provider) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.Int64Parser.parseWithStyle(s, style, provider);
    }

    public static String toText(long f) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.NumberFormatting.formatInt64(null, f, com.belvovio.metadata.internal.common.platform.runtime.internal.globalization.NumberFormatInfo.getCurrentInfo());
    }

    public static String format(long f, FormatProvider provider) {
        // Unlike FloatComparer.format, the provider is passed on directly rather than resolved
        // through NumberFormatInfo.getInstance.
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.NumberFormatting.formatInt64(null, f, provider);
    }

    public static String formatWith(long f, String format) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.NumberFormatting.formatInt64(format, f, com.belvovio.metadata.internal.common.platform.runtime.internal.globalization.NumberFormatInfo.getCurrentInfo());
    }

    public static String formatWithCulture(long f, String format, FormatProvider provider) {
        return com.belvovio.metadata.internal.common.platform.runtime.internal.numbers.NumberFormatting.formatInt64(format, f, provider);
    }
}

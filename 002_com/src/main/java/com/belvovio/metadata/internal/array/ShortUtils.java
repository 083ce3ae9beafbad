/*
 * Static helpers that compare, parse and format 16-bit short values. Parsing and formatting are
 * passed to shared numeric parsers and formatters.
 */
package com.belvovio.metadata.internal.array;

import com.belvovio.metadata.internal.common.api.base.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.base.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.common.api.base.internal.numeric.NumericFormatter;
import com.belvovio.metadata.internal.common.api.base.internal.numeric.ShortParser;

public final class ShortUtils {
    /**
     * A null object sorts below any value and returns 1. Otherwise the two values are compared as
     * signed shorts, so -1 sorts below 1.
     */
    public static int compareTo(short value, Object obj) {
        if (obj == null) {
            return 1;
        }

        // Only an exact Short is accepted; a boxed Integer with the same value still throws.
        if (obj.getClass() != Short.class) {
            throw new ArgumentException("Object must be of type Int16");
        }

        short value2 = ValueConverter.toInt16(obj);

        if (value < value2) {
            return -1;
        }

        if (value > value2) {
            return 1;
        }

        return 0;
    }

    public static short parseShortAt(String s, int startIndex, FormatProvider provider) {
        return ShortParser.parseShortAt(s, startIndex, provider);
    }

    public static String formatWith(short value, FormatProvider provider) {
        return NumericFormatter.format(null, value, provider);
    }

    /**
     * This formats with the invariant number info, while formatWith and formatPatternWith pass the
     * caller's provider instead.
     */
    public static String formatPattern(short value, String format) {
        NumberFormatInfo formatInfo = NumberFormatInfo.getInvariantInfo();
        return NumericFormatter.format(format, value, formatInfo);
    }

    public static String formatPatternWith(short value, String format, FormatProvider provider) {
        return NumericFormatter.format(format, value, provider);
    }

    /**
     * Any exception from parsing becomes false with result[0] set to 0. The caller must supply an
     * array of at least one element.
     */
    public static boolean tryParseShort(String content, int startIndex, FormatProvider provider, short[] result) {
        try {
            result[0] = parseShortAt(content, startIndex, provider);
            return true;
        } catch (Exception error) {
            result[0] = 0;
            return false;
        }
    }

}

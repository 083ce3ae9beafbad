/*
 * Groups a 32-bit hash of a long with static helpers that parse strings to long through LongParser
 * and format long values through NumberFormatter. Overloads without a provider use
 * NumberFormatInfo.getCurrentInfo(), and those without a format pass null. The try variant writes
 * into element 0 of a caller-supplied array and signals failure by its return value.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.psd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.number.LongParser;
import com.belvovio.metadata.internal.c.a.psd.internal.number.NumberFormatter;

public final class LongHashing {
    // Folds the high and low 32 bits together.
    public static int hashLong(long value) {
        // For 0x0000000100000002 the halves are 1 and 2, giving 3; for -1 both halves are -1 and
        // the result is 0.
        return (int) value ^ (int) (value >> 32);
    }

    public static boolean tryParseLong(String value, int numberStyles, CellAddressFormatter provider, long[] result) {
        try {
            result[0] = parseLong(value, numberStyles, provider);
            return true;
        } catch (ArgumentException2 e) {
            return false;
        }
    }

    public static boolean tryParseLong(String value, long[] result) {
        return tryParseLong(value, 7, NumberFormatInfo.getCurrentInfo(), result);
    }

    public static long parseLong(String value) {
        return LongParser.parse(value);
    }

    public static long parseLong(String value, int numberStyles) {
        return LongParser.parse(value, numberStyles);
    }

    public static long parseLong(String value, int numberStyles, CellAddressFormatter provider) {
        return LongParser.parse(value, numberStyles, provider);
    }

    public static String formatLong(long value) {
        return NumberFormatter.format(null, value, NumberFormatInfo.getCurrentInfo());
    }

    public static String formatLong(long value, CellAddressFormatter provider) {
        return NumberFormatter.format(null, value, provider);
    }

    public static String formatLong(long value, String format) {
        return NumberFormatter.format(format, value, NumberFormatInfo.getCurrentInfo());
    }

    public static String formatLong(long value, String format, CellAddressFormatter provider) {
        return NumberFormatter.format(format, value, provider);
    }
}

/*
 * Exposes static helpers that turn strings into int values and int values into text, each simply
 * forwarding to IntParser or NumberFormatter. Overloads that take no provider pass
 * NumberFormatInfo.getCurrentInfo(), and overloads that take no format pass null to the formatter.
 * The try variant reports failure by its return value and writes its output into element 0 of a
 * caller-supplied array.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.c.a.psd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.number.IntParser;
import com.belvovio.metadata.internal.c.a.psd.internal.number.NumberFormatter;

public final class IntConverter {
    public static int parseInt(String value) {
        return IntParser.parse(value);
    }

    public static int parseInt(String value, int numberStyles) {
        return IntParser.parse(value, numberStyles);
    }

    public static int parseInt(String value, CellAddressFormatter provider) {
        return IntParser.parse(value, provider);
    }

    public static int parseInt(String value, int numberStyles, CellAddressFormatter provider) {
        return IntParser.parse(value, numberStyles, provider);
    }

    /**
     * Any exception from parsing is caught, result[0] is set to 0 and false is returned; result
     * must hold at least one element.
     */
    public static boolean tryParseInt(String value, int numberStyles, CellAddressFormatter provider, int[] result) {
        try {
            result[0] = parseInt(value, numberStyles, provider);
            return true;
        } catch (Exception e) {
            result[0] = 0;
            return false;
        }
    }

    public static boolean tryParseInt(String value, int[] result) {
        // Uses style value 7 with the current format info.
        return tryParseInt(value, 7, NumberFormatInfo.getCurrentInfo(), result);
    }

    public static String formatInt(int value) {
        return NumberFormatter.format(null, value, NumberFormatInfo.getCurrentInfo());
    }

    public static String formatInt(int value, CellAddressFormatter provider) {
        return NumberFormatter.format(null, value, provider);
    }

    public static String formatInt(int value, String format) {
        return NumberFormatter.format(format, value, NumberFormatInfo.getCurrentInfo());
    }

    public static String formatInt(int value, String format, CellAddressFormatter provider) {
        return NumberFormatter.format(format, value, provider);
    }
}

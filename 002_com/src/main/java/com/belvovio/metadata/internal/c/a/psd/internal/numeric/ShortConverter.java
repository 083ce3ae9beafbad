/*
 * Forwards short parsing to ShortParser and short formatting to NumberFormatter as static helpers.
 * Parsing has a single entry point that needs an explicit style and provider. The format overloads
 * fall back to NumberFormatInfo.getCurrentInfo() when no provider is given and pass a null format
 * when none is given.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.c.a.psd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.number.NumberFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.number.ShortParser;

public final class ShortConverter {
    public static short parseShort(String s, int style, CellAddressFormatter provider) {
        return ShortParser.parse(s, style, provider);
    }

    public static String formatShort(short value) {
        return NumberFormatter.format(null, value, NumberFormatInfo.getCurrentInfo());
    }

    public static String formatShort(short value, CellAddressFormatter provider) {
        return NumberFormatter.format(null, value, provider);
    }

    public static String formatShort(short value, String format) {
        return NumberFormatter.format(format, value, NumberFormatInfo.getCurrentInfo());
    }

    public static String formatShort(short value, String format, CellAddressFormatter provider) {
        return NumberFormatter.format(format, value, provider);
    }
}

/*
 * Static helpers that pass 32-bit integers straight through to NumberParser and NumberFormatter.
 * Formatting uses NumberFormatInfo.getCurrentInfo() unless a provider is given, and charFromCode
 * formats with a null format string.
 */
package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.core.common.system.private_.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.core.common.system.private_.number.NumberFormatter;
import com.belvovio.metadata.internal.core.common.system.private_.number.NumberParser;

public final class Int32Parser {

    public static int decodeIndex(String source, int index, IFormatProvider provider) {
        return NumberParser.parseInt32(source, index, provider);
    }

    public static String charFromCode(int value) {
        return NumberFormatter.formatInt32(null, value, NumberFormatInfo.getCurrentInfo());
    }

    public static String decodeString(int value, String format) {
        return NumberFormatter.formatInt32(format, value, NumberFormatInfo.getCurrentInfo());
    }

    /**
     * This is the only formatter here that lets the caller pick the provider instead of the
     * current NumberFormatInfo.
     */
    public static String decodeStringWith(int value, String format, IFormatProvider formatProvider) {
        return NumberFormatter.formatInt32(format, value, formatProvider);
    }
}

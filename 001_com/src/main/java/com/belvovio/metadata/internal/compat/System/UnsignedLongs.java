/*
 * Static bridge that treats a plain long as an unsigned 64-bit value and hands parsing to
 * NumberParser and formatting to NumberFormatter. toUnsignedString passes a null format and the
 * current NumberFormatInfo, while format passes the caller's format string and provider.
 */
package com.belvovio.metadata.internal.compat.System;

import com.belvovio.metadata.internal.compat.dotnet.ms.System.Globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.compat.dotnet.ms.core.System.NumberFormatter;
import com.belvovio.metadata.internal.compat.dotnet.ms.core.System.NumberParser;

public final class UnsignedLongs{
    public static long parse(String s, int style, FormatProvider provider){
        return NumberParser.parseUnsignedLong(s, style, provider);
    }

    public static String toUnsignedString(long ul){
        return NumberFormatter.formatUnsignedLong(null, ul, NumberFormatInfo.getCurrentInfo());
    }
    public static String format(long ul, String format, FormatProvider provider){
        return NumberFormatter.formatUnsignedLong(format, ul, provider);
    }
}

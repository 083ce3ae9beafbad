/*
 * Range-checks ints as unsigned 16-bit values and delegates parsing and formatting to ShortParser
 * and FormattingHelper.formatUInt16. Every public method except parse first calls checkRange,
 * which rejects anything outside 0 to 65535 with OverflowException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.NumberFormats;
import com.belvovio.metadata.internal.numeric.internal.parsing.FormattingHelper;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.parsing.ShortParser;

public final class UInt32Utils {
    /**
     * Both arguments are checked before comparing, so compare(70000, 1) throws rather than
     * returning 1.
     */
    public static int compare(int x, int y) {
        checkRange(x);
        checkRange(y);
        if (x < y) {
            return -1;
        } else {
            return x > y ? 1 : 0;
        }
    }

    public static int validate(int value) {
        checkRange(value);
        return value;
    }

    public static int parse(String s, int iFlag, FormatProvider iFormatProvider) {
        // No range check here; the result is whatever parseShortStyled returns for the given style
        // flags and provider.
        return ShortParser.parseShortStyled(s, iFlag, iFormatProvider);
    }

    public static String format(int iNumber) {
        checkRange(iNumber);
        // Passes a null format string, whereas formatWith passes the caller's format.
        return FormattingHelper.formatUInt16(null, iNumber, NumberFormats.defaultProvider());
    }

    public static String formatWith(int iNumber, String iFormat) {
        checkRange(iNumber);
        return FormattingHelper.formatUInt16(iFormat, iNumber, NumberFormats.defaultProvider());
    }

    private static void checkRange(int value) {
        if (value > 65535 || value < 0) {
            throw new OverflowException();
        }
    }
}

/*
 * Thin wrappers that parse and format longs as unsigned 64-bit values through UlongParser and
 * FormattingHelper; format uses the default provider and no format string.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.NumberFormats;
import com.belvovio.metadata.internal.numeric.internal.parsing.FormattingHelper;
import com.belvovio.metadata.internal.numeric.internal.parsing.UlongParser;

public final class ULongConvert {
    public static long parseRadix(String s, int iFlag, FormatProvider iFormatProvider) {
        return UlongParser.parseUlongStyled(s, iFlag, iFormatProvider);
    }

    public static String format(long iNumber) {
        return FormattingHelper.formatUnsignedLong(null, iNumber, NumberFormats.defaultProvider());
    }
}

/*
 * Treats longs as unsigned 32-bit values. compare and validate reject anything outside 0 to
 * 4294967295 with OverflowException, while parsing and formatting delegate to LongParser and
 * FormattingHelper.formatUInt32 and do no range check here. tryParse turns the exceptions from
 * parseRadix into a false result, so callers can test input without a try block.
 */
package com.belvovio.metadata.internal.c.a.i.internal.arrays;

import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.compat.dotnet.runtime.internal.globalization.NumberFormats;
import com.belvovio.metadata.internal.numeric.internal.parsing.FormattingHelper;
import com.belvovio.metadata.internal.numeric.internal.parsing.LongParser;

public final class UInt64Utils {
    public static int compare(long x, long y) {
        checkRange(x);
        checkRange(y);
        if (x < y) {
            return -1;
        } else {
            return x > y ? 1 : 0;
        }
    }

    /**
     * Casts to int after the check, so 4294967295 comes back as -1 with the same 32 bits.
     */
    public static int validate(long value) {
        checkRange(value);
        return (int) value;
    }

    /**
     * value[0] is written only on success; after a FormatException or OverflowException it keeps
     * its previous content. Other exceptions, such as one from a null array, still propagate.
     */
    public static boolean tryParse(String s, int iFlag, FormatProvider iFormatProvider, long[] value) {
        try {
            value[0] = parseRadix(s, iFlag, iFormatProvider);
            return true;
        } catch (FormatException e) {
            return false;
        } catch (OverflowException e) {
            return false;
        }
    }

    public static boolean tryParse(String s, long[] value) {
        return tryParse(s, 7, NumberFormats.defaultProvider(), value);
    }

    /**
     * Unlike parseRadix, this uses LongParser's plain parseLong, with no style flags or provider.
     */
    public static long parse(String s) {
        return LongParser.parseLong(s);
    }

    public static long parseRadix(String s, int iFlag, FormatProvider iFormatProvider) {
        return LongParser.parseLongStyled(s, iFlag, iFormatProvider);
    }

    public static String format(long iNumber) {
        return FormattingHelper.formatUInt32(null, iNumber, NumberFormats.defaultProvider());
    }

    private static void checkRange(long value) {
        if (value > 4294967295L || value < 0L) {
            throw new OverflowException();
        }
    }
}

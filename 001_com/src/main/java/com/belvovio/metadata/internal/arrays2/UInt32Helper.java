/*
 * Handles unsigned 32-bit quantities held in Java longs. Each compare, equals and toInt call first
 * passes its long arguments to checkRange, which throws OverflowException for anything outside
 * 0..0xFFFF_FFFF, and only then compares or converts. Boxed arguments may be Long or Integer;
 * LongConverter.toUInt32 converts them without that check. Parsing goes to NumberParser and
 * formatting to NumberFormatter.formatUInt32, and neither is range-checked here. Each tryParse
 * turns parse and overflow failures into false.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.platform.net.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.platform.net.internal.numerics.NumberFormatter;
import com.belvovio.metadata.internal.bytes3.NumberParser;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.OverflowException;

public final class UInt32Helper
{
    /**
     * Upper bound is 2^32 - 1 = 4294967295; larger values fail checkRange.
     */
    public static final long MAX_VALUE = 0xFFFF_FFFFL;
    public static final long MIN_VALUE = 0L;

    public static int compare(long n1, long n2)
    {
        checkRange(n1);
        checkRange(n2);
        if (n1 < n2)
            return -1;
        if (n1 > n2)
            return 1;
        return 0;
    }

    public static int compare(long n1, Object obj)
    {
        // The range check runs before the null test, so an out-of-range n1 throws even when obj is
        // null.
        checkRange(n1);

        if (obj == null)
            return 1;

        // Both boxed Long and Integer are accepted here, unlike Int64Helper, which accepts only
        // Long.
        if ((obj.getClass() != Long.class) && (obj.getClass() != Integer.class))
			{
				throw new ArgumentException("Object must be of type UInt32");
			}

        // n2 does not pass through checkRange, so the comparison uses whatever toUInt32 returns.
        long n2 = LongConverter.toUInt32(obj);

        if (n1 < n2)
            return -1;
        if (n1 > n2)
            return 1;
        return 0;
    }

    public static boolean equals(long n1, long n2)
    {
        checkRange(n1);
        checkRange(n2);
        return n1 == n2;
    }

    public static boolean equals(long n1, Object obj)
    {
        // checkRange comes before the type test, so an out-of-range n1 throws instead of returning
        // false.
        checkRange(n1);
        if ((obj == null) || ((obj.getClass() != Long.class) && (obj.getClass() != Integer.class)))
            return false;
        long n2 = LongConverter.toUInt32(obj);
        return n1 == n2;
    }

    public static int toInt(long n)
    {
        checkRange(n);

        // Values above Integer.MAX_VALUE wrap negative when narrowed: 0xFFFF_FFFF becomes -1 and
        // 0x8000_0000 becomes Integer.MIN_VALUE.
        return new Long(n).intValue();
    }

    public static int getMaxDigits()
    {
        return 10;
    }

    public static boolean tryParse(String s, int style, FormatProvider provider, long[] outResult)
    {
        try
        {
            // Same out-parameter contract: index 0 changes only on a successful parse, and
            // exceptions of other types propagate.
            outResult[0] = parse(s, style, provider);
            return true;
        }
        catch (com.belvovio.metadata.internal.core.platform.net.system.exceptions.Exception ex)
        {
            return false;
        }
        catch (OverflowException ex)
        {
            return false;
        }
    }

    public static boolean tryParse(String s, long[] outResult)
    {
        // Style 7 and the current culture are the defaults for this overload.
        return tryParse(s, 7, CultureInfo.getCurrentCulture(), outResult);
    }

    public static long parse(String s)
    {
        return NumberParser.parse(s);
    }

    public static long parse(String s, FormatProvider provider)
    {
        return NumberParser.parse(s, provider);
    }

    public static long parse(String s, int style)
    {
        return NumberParser.parse(s, style);
    }

    public static long parse(String s, int style, FormatProvider provider)
    {
        return NumberParser.parse(s, style, provider);
    }

    public static String toString(long n)
    {
        // No range check is made before formatting, so n reaches formatUInt32 as given.
        return NumberFormatter.formatUInt32(null, n, CultureInfo.getCurrentCulture());
    }

    public static String toString(long n, FormatProvider provider)
    {
        return NumberFormatter.formatUInt32(null, n, provider);
    }

    public static String toString(long n, String fmt)
    {
        return NumberFormatter.formatUInt32(fmt, n, CultureInfo.getCurrentCulture());
    }

    public static String toString(long n, String fmt, FormatProvider provider)
    {
        return NumberFormatter.formatUInt32(fmt, n, provider);
    }

    private static void checkRange(long n)
    {
        // Example: -1 and 0x1_0000_0000 both throw, while 0 and 0xFFFF_FFFF pass.
        if ((n > MAX_VALUE) || (n < MIN_VALUE))
            throw new OverflowException();
    }
}

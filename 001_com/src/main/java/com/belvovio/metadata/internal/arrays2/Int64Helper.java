/*
 * Provides static helpers for long values: comparison, equality, hashing, parsing and formatting.
 * Comparison sends both operands through toBigInteger, which maps a negative value to that value
 * plus 2^64, so ordering is unsigned while equality is plain ==. Parsing goes to BigIntParser and
 * formatting to NumberFormatter, with the current culture used when no provider is given. Each
 * tryParse wraps the matching parse and turns its parse and overflow exceptions into false.
 */
package com.belvovio.metadata.internal.arrays2;

import com.belvovio.metadata.internal.core.platform.net.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.core.platform.net.internal.numerics.BigIntParser;
import com.belvovio.metadata.internal.core.platform.net.internal.numerics.NumberFormatter;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.platform.net.system.exceptions.OverflowException;

import java.math.BigInteger;

public final class Int64Helper
{
    public static final long MINUS_ONE = -1L;
    public static final long ZERO = 0L;

	public static int compare(long n1, long n2)
	{
		// Ordering is unsigned because of toBigInteger: compare(-1L, 0L) returns 1, since -1 maps
		// to 2^64 - 1.
		return toBigInteger(n1).compareTo(toBigInteger(n2));
	}

    public static int compare(long n1, Object obj)
    {
        // A null object sorts below every value, so the result is 1.
        if (obj == null)
            return 1;

        // Only an exact Long is accepted; an Integer or any other boxed type throws instead of
        // being widened.
        if (obj.getClass() != Long.class)
        {
            throw new ArgumentException("Object must be of type Int64");
        }

        long n2 = LongConverter.toInt64(obj);
        return compare(n1, n2);
    }

    public static boolean equals(long n1, long n2)
    {
        return n1 == n2;
    }

    public static boolean equals(long n1, Object obj)
    {
        // Non-Long objects, Integer included, compare unequal here instead of throwing as compare
        // does.
        if (obj == null || obj.getClass() != Long.class)
        {
            return false;
        }
        long n2 = LongConverter.toInt64(obj);
        return n1 == n2;
    }

    public static int hashOf(long value)
    {
        // Folds the high 32 bits into the low 32 by XOR; for 1L << 32 the low half is 0 and the
        // high half is 1, giving 1.
        return (int) value ^ (int) (value >> 32);
    }

	public static int getMaxDigits()
	{
		return 12;
	}

	public static boolean tryParse(String s, int style, FormatProvider provider, long[] outResult)
	{
		try
		{
			// The one-element array acts as an out parameter: index 0 is written only when parse
			// returns, so on failure it keeps its previous content.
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
		return BigIntParser.parse(s);
	}

	public static long parse(String s, FormatProvider provider)
	{
		return BigIntParser.parse(s, provider);
	}

	public static long parse(String s, int style)
	{
		return BigIntParser.parse(s, style);
	}

	public static long parse(String s, int style, FormatProvider provider)
	{
		return BigIntParser.parse(s, style, provider);
	}

	public static String toString(long n)
	{
		// A null format is passed when none is given, and the current culture supplies the culture
		// data.
		return NumberFormatter.formatInt64(null, n, CultureInfo.getCurrentCulture());
	}

	public static String toString(long n, FormatProvider provider)
	{
		return NumberFormatter.formatInt64(null, n, provider);
	}

	public static String toString(long n, String fmt)
	{
		return NumberFormatter.formatInt64(fmt, n, CultureInfo.getCurrentCulture());
	}

	public static String toString(long n, String fmt, FormatProvider provider)
	{
		return NumberFormatter.formatInt64(fmt, n, provider);
	}

	public static BigInteger toBigInteger(long n)
	{
		if (n >= 0)
		{
			return BigInteger.valueOf(n);
		}
		else
		{
			// For negative n, Long.MIN_VALUE - n lies in [Long.MIN_VALUE + 1, 0], so its abs
			// equals n + 2^63, and adding 2^63 gives n + 2^64; for n = -1 that is 2^63 + (2^63 -
			// 1) = 2^64 - 1.
			return BigInteger.valueOf(Long.MAX_VALUE).add(BigInteger.ONE).add(BigInteger.valueOf(Long.MIN_VALUE - n).abs());
		}
	}
}

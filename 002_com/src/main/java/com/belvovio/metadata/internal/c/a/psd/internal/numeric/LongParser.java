package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.conversion.LongNumberParser;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.conversion.NumberFormatter;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.globalization.Cultures;

/**
 * Parser class that allows to parse the long type by using the custom NumberStyle and CellAddressFormatter
 */
public final class LongParser
{
    // STATIC METHODS

    public static boolean tryParseLongWith(String s, int styles, CellAddressFormatter dirty, long[] result)
    {
        boolean tryParse = false;
        try
        {
            // result must have at least one element; a null or empty array throws outside the
            // caught types.
            result[0] = LongParser.parseLongWith(s, styles, dirty);
            tryParse = true;
        }
        catch (ArgumentException2 ex)
        {
             // parse failure is reported through the return value
        }
        catch (ArgumentOutOfRangeException aExc)
        {
             // parse failure is reported through the return value
        }
        // On failure result[0] is left unchanged, not reset to zero.
        return tryParse;
    }

    public static boolean tryParseLong(String s, long[] result)
    {
        // Style 7 is the default number style used for parsing with the current culture.
        return LongParser.tryParseLongWith(s, 7, Cultures.getCurrentFormatter(), result);
    }

    /**
     * Converts the string representation of a number to a long.
     *
     * @return long
     */
    public static long parseLong(String value)
    {
        return LongNumberParser.parse(value);
    }

    /**
     * Converts the string representation of a number in a specified style and format to a long.
     *
     * @return long
     */
    public static long parseLongWith(String value, int style, CellAddressFormatter culture)
    {
        return LongNumberParser.parseWithStyle(value, style, culture);
    }

    /**
     * Converts the numeric value of the current i to its equivalent string representation.
     *
     * @return String
     */
    public static String formatLong(long i)
    {
        return NumberFormatter.formatLong(null, i, Cultures.getCurrentFormatter());
    }
}

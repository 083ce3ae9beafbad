/*
 * Converts between character codes and text: parsing goes to CharCodeParser, and formatting first
 * checks that the code lies in 0–65535 and then renders it as an integer with the current
 * culture's formatter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.conversion.CharCodeParser;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.conversion.NumberFormatter;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.globalization.Cultures;

public final class CharCodes
{
    public static int parseCharCode(String s, int startIndex, CellAddressFormatter endIndex)
    {
        return CharCodeParser.parse(s, startIndex, endIndex);
    }

    public static String formatChar(int charCode)
    {
        // The range check runs first, so an out-of-range code throws before any formatting; a null
        // format asks for the default integer layout.
        CharCodes.checkCharRange(charCode);
        return NumberFormatter.formatInt(null, charCode, Cultures.getCurrentFormatter());
    }

    public static String formatCharWith(int charCode, String format)
    {
        CharCodes.checkCharRange(charCode);
            return NumberFormatter.formatInt(format, charCode, Cultures.getCurrentFormatter());
    }


    //
    // internal helpers
    //

    private static void checkCharRange(int charCode)
    {
        // Accepts exactly the unsigned 16-bit range: 0 and 65535 pass, while -1 or 65536 throws
        // ArgumentOutOfRangeException.
        if (charCode > 65535 || charCode < 0)
        {
            throw new ArgumentOutOfRangeException();
        }
    }
}

/*
 * Parses text into a byte through NumberParser, keeping only results from 0 to 255. The throwing
 * overloads all lead to the three-argument parseByte, and the boolean overloads lead to the
 * four-argument tryParseByte. Overloads without a style pass 7.
 */
package com.belvovio.metadata.internal.bytes3;

import com.belvovio.metadata.internal.arrays2.FormatProvider;
import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.OverflowException;

/**
 * Byte parser
 * 
 */
public final class ByteParser {

    public static byte parseByte(String s, FormatProvider provider)
    {
        return parseByte(s, 7, provider);
    }

    public static byte parseByte(String s, int style) {
        return parseByte(s, style, null);
    }

    public static byte parseByte(String s, int style, FormatProvider provider) {
        // The range check runs after parsing as a long, so "256" parses here and then fails the
        // check below with OverflowException.
        long tmp = NumberParser.parseLong(s, style, provider);

        // Values from 128 to 255 wrap around to negative byte values when they are cast.
        if (tmp < 0 || tmp > 255)
            throw new OverflowException("Value too large.");

        return (byte)(tmp & 0xffffffffL);
    }

    public static byte parseByte(String s) {
        return parseByte(s, 7, null);
    }

    public static boolean tryParseByte(String s, byte[] result) {
        return tryParseByte(s, 7, null, result);
    }

    public static boolean tryParseByte(String s, int style, FormatProvider provider, byte[] result) {
        long[] tmp = {0};
        // Cleared first, so a failed parse leaves 0 in the result slot.
        result[0] = 0;
        boolean failed = false;
        failed = !NumberParser.tryParseLong(s, style, provider, tmp);
        // Masking keeps the low 32 bits, so a parsed -1 becomes 4294967295 and fails the check
        // below.
        tmp[0] = tmp[0] & 0xffffffffL;
        if (failed)
            return false;
        // Like parseByte, this rejects values above 255.
        if (tmp[0] > 255)
            return false;
        result[0] = (byte)tmp[0];
        return true;
    }
}

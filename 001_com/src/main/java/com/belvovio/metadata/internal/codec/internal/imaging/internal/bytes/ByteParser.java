/*
 * Parses text into one byte by passing it to NumberParser and accepting only results from 0 to
 * 255. Overloads that leave out the style use 7, and those that leave out the format pass a null
 * FormatProvider. parseByte throws OverflowException when the number is out of range. tryParseByte
 * returns false on any failure and writes the value into the caller's one-element array.
 */
package com.belvovio.metadata.internal.codec.internal.imaging.internal.bytes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FormatProvider;

public final class ByteParser {
    public static byte parseByte(String s, FormatProvider format) {
        return parseByte(s, 7, format);
    }

    public static byte parseByte(String s, int style) {
        return parseByte(s, style, null);
    }

    public static byte parseByte(String s, int style, FormatProvider format) {
        long i = NumberParser.parse(s, style, format);
        if (i < 0 || i > 255) {
            throw new OverflowException("Value too large.");
        }
        // Values 128 to 255 come back negative in the signed byte; for example, 200 is returned as
        // -56, so callers who want 0 to 255 mask with 0xFF.
        return (byte) (i & 0xFFFFFFFFL);
    }

    public static byte parseByte(String s) {
        return parseByte(s, 7, null);
    }

    public static boolean tryParseByte(String s, byte[] result) {
        return tryParseByte(s, 7, null, result);
    }

    public static boolean tryParseByte(String s, int style, FormatProvider format, byte[] result) {
        // result must be a non-null array with at least one slot, and it is cleared before parsing
        // starts.
        result[0] = 0;
        long[] i = {0};
        boolean failed = !NumberParser.tryParse(s, style, format, i);
        // The value is masked to 32 bits before the range check, so negative results become large
        // and are rejected. Only 0 to 255 succeed, and result[0] stays 0 on failure.
        i[0] = i[0] & 0xFFFFFFFFL;
        if (failed) {
            return false;
        } else if (i[0] > 255) {
            return false;
        }

        result[0] = (byte) (i[0] & 0xFFFFFFFFL);
        return true;
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.bytes;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CultureInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OverflowException2;

public final class ByteParser
{
    public static byte parseByte(String s, CultureInfo2 info)
    {
        // Style value 7 is passed unchanged to NumberParser, the same as the other overloads that
        // take no styles.
        return parseByte(s, 7, info);
    }

    public static byte parseByte(String s, int styles)
    {
        return parseByte(s, styles, null);
    }

    // Now parse for a "byte". All the Whitespace and number parsing is done
    // by the parser class.
    public static byte parseByte(String s, int styles, CultureInfo2 info)
    {
        long l = NumberParser.parse(s, styles, info);
        if (l < 0L || l > 255L)
        {
            throw new OverflowException2("Value too large.");
        }
        // The cast keeps the low 8 bits, so 200 becomes the signed byte -56.
        return (byte) (l & 0xFFFFFFFFL);
    }

    public static byte parseByte(String s)
    {
        return parseByte(s, 7, null);
    }

    public static boolean tryParseByte(String s, byte[] result)
    {
        return tryParseByte(s, 7, null, result);
    }

    /**
     * result must have at least one element. result[0] is cleared first, so it reads 0 whenever
     * false is returned.
     */
    public static boolean tryParseByte(String s, int styles, CultureInfo2 info, byte[] result)
    {
        result[0] = 0;

        // Now parse for a "byte". All the Whitespace and number parsing is done
        // by the parser class.
        long[] l = new long[]{0};
        int error = NumberParser.tryParse(s, styles, info, l) ? 0 : 1;

        if (error != 0)
        {
            return false;
        }
        // Like parseByte, the masked value must be at most 255.
        if ((l[0] & 0xFFFFFFFFL) > 255L)
        {
            return false;
        }
        result[0] = (byte) (l[0] & 0xFFFFFFFFL);
        return true;
    }
}

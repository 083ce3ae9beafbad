package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * String helpers of the vCard reader.
 */
final class VCardStrings
{
    private VCardStrings()
    {
    }

    static boolean equalsIgnoreCase(String str, String value)
    {
        return StringHelper.equals(str, value, (short) 5);
    }

    static boolean startsWithIgnoreCase(String str, String value)
    {
        return str != null && StringHelper.startsWith(str, value, (short) 5);
    }

    static boolean containsIgnoreCase(String[] values, String str)
    {
        for (String value : values)
        {
            if (equalsIgnoreCase(value, str))
                return true;
        }

        return false;
    }

    /**
     * Decodes a quoted-printable value in the given charset (the default charset when none is
     * given); soft line breaks are dropped.
     */
    static String decodeQuotedPrintable(String value, String charset)
    {
        if (value == null)
            return null;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            if (ch == '=' && i + 1 < value.length())
            {
                if (value.charAt(i + 1) == '\r' || value.charAt(i + 1) == '\n')
                {
                    i += value.startsWith("\r\n", i + 1) ? 2 : 1;
                    continue;
                }
                if (i + 2 < value.length())
                {
                    int hi = Character.digit(value.charAt(i + 1), 16);
                    int lo = Character.digit(value.charAt(i + 2), 16);
                    if (hi != -1 && lo != -1)
                    {
                        bytes.write(hi * 16 + lo);
                        i += 2;
                        continue;
                    }
                }
            }
            byte[] raw = String.valueOf(ch).getBytes(Charset.defaultCharset());
            bytes.write(raw, 0, raw.length);
        }

        Charset encoding = Charset.defaultCharset();
        if (!StringHelper.isNullOrEmpty(charset))
        {
            try
            {
                encoding = Charset.forName(charset);
            }
            catch (RuntimeException ex)
            {
                // the default charset stays
            }
        }

        return new String(bytes.toByteArray(), encoding);
    }
}

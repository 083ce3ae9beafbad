/*
 * Decodes standard Base64 text (A-Z, a-z, 0-9, '+', '/', with '=' padding) into bytes. Characters
 * outside the table are skipped. A null or empty string yields an empty array, and a count of
 * significant characters that is not a multiple of four yields null.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.arrays;

import java.util.Arrays;

public final class Base64Decoder
{
    private final static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private final static int[] decodeTable = new int[256];

    static
    {
        Arrays.fill(decodeTable, -1);
        int iS = alphabet.length;
        for (int i = 0; i < iS; i++)
        {
            decodeTable[alphabet[i]] = i;
        }
        // '=' counts as significant but adds zero bits.
        decodeTable['='] = 0;
    }

    public static byte[] decode(String data)
    {
        int tempLen = data != null ? data.length() : 0;
        if (tempLen == 0)
        {
            return new byte[0];
        }

        int ignoredCnt = 0;
        for (int i = 0; i < tempLen; i++)
        {
            if (decodeChar(data.charAt(i)) < 0)
            {
                ignoredCnt++;
            }
        }
        if ((tempLen - ignoredCnt) % 4 != 0)
        {
            return null;
        }

        int paddingCnt = 0;
        // Scans back from the last character over trailing '=', zero-valued or skipped characters,
        // counting only the '=' signs.
        for (int i = tempLen; --i > 0 && (decodeChar(data.charAt(i)) <= 0); )
        {
            if (data.charAt(i) == '=')
            {
                paddingCnt++;
            }
        }

        // Six bits per significant character, minus one byte per '=': 8 characters with two '='
        // give 48 >> 3 = 6 bytes, then 4.
        int allBytes = ((tempLen - ignoredCnt) * 6 >> 3) - paddingCnt;

        byte[] out = new byte[allBytes];
        int inIndex = 0;
        int outIndex = 0;
        while (outIndex < allBytes)
        {
            int accumulated = 0;

            for (int inByteCnt = 0; inByteCnt < 4; inByteCnt++)
            {
                int inByte = decodeChar(data.charAt(inIndex++));
                if (inByte >= 0)
                {
                    accumulated |= inByte << (18 - (inByteCnt * 6));
                }
                else
                {
                    // Skipped characters don't count toward the four.
                    inByteCnt--;
                }
            }

            out[outIndex++] = (byte) (accumulated >> 16);
            if (outIndex < allBytes)
            {
                out[outIndex++] = (byte) (accumulated >> 8);
                if (outIndex < allBytes)
                {
                    out[outIndex++] = (byte) accumulated;
                }
            }
        }
        return out;
    }

    private static int decodeChar(char c)
    {
        return c < decodeTable.length ? decodeTable[c] : -1;
    }
}

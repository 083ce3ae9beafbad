package com.belvovio.metadata.internal.buffer;

import java.util.Arrays;

/**
 * Provides conversion between binary data and base-64 digits.
 */
public final class Base64Codec
{
    private static final char[] base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by char code. Characters above 255 are read through decodeChar, which treats them as
     * invalid.
     */
    private static final int[] decodeTable = new int[256];
    
    static
    {
        // -1 marks a character that is not a base-64 digit; decode skips such characters, so line
        // breaks and spaces are tolerated.
        Arrays.fill(decodeTable, -1);
        for(int a = 0, b = base64Alphabet.length; a < b; a++)
            decodeTable[base64Alphabet[a]] = a;
        
        // Padding reads as digit value 0, so it counts toward the multiple-of-four check and adds
        // zero bits.
        decodeTable['='] = 0;
    }
    
    /**
     * Converts the specified string, which encodes binary data as base-64 digits.
     * 
     * @param text The string to convert.
     * 
     * @return The decoded bytes, or null if the number of valid digits is not a multiple of four.
     */
    public static byte[] decode(String text)
    {
        final int len = text != null ? text.length() : 0;
        if (len == 0)
            return new byte[0];
        
        // Count number of invalid characters.
        int invalidCount = 0;
        // The length check counts valid digits only. For example, "QUJD\nRA==" has 9 characters, 1
        // invalid, and 8 valid.
        for (int k = 0; k < len; k++)
            if (decodeChar(text.charAt(k)) < 0)
                invalidCount++;

        // Check length.
        if ((len - invalidCount) % 4 != 0)
            return null;

        // Count padding characters.
        int padding = 0;
        // Scans backward over trailing characters whose table value is not positive. That covers
        // '=', invalid characters and 'A', and only '=' is counted.
        for(int k = len; k > 1 && decodeChar(text.charAt(--k)) <= 0; )
            if (text.charAt(k) == '=')
                padding++;

        // Eight valid digits give 48 bits, which is 6 bytes; minus 2 padding that leaves 4 bytes.
        final int dataLen = (((len - invalidCount) * 6) >> 3) - padding;

        byte[] data = new byte[dataLen];
        for (int inPos = 0, outPos = 0; outPos < dataLen; )
        {
            int b0 = 0;
            // Collects four valid digits into a 24-bit group, skipping invalid characters without
            // using up a slot.
            for (int i = 0; i < 4; i++)
            {
                final int ch = decodeChar(text.charAt(inPos++));
                if (ch >= 0)
                    b0 |= ch << (18 - i * 6);
                else
                    i--;
            }

            data[outPos++] = (byte)(b0 >> 16);
            // The last group writes only as many bytes as dataLen allows, so padding bytes are
            // dropped.
            if (outPos < dataLen)
            {
                data[outPos++] = (byte)(b0 >> 8);
                if (outPos < dataLen)
                    data[outPos++] = (byte)b0;
            }
        }

        return data;
    }

    private static int decodeChar(char c)
    {
        return c < decodeTable.length ? decodeTable[c] : -1;
    }
}

/*
 * Decodes standard Base64 text into bytes, skipping every character that is neither in the
 * alphabet nor '='. A static 256-entry table maps each character to its 6-bit value. decode counts
 * the usable characters and returns null unless that count is a multiple of four. It then sizes
 * the output from the count minus the trailing padding and packs each group of four sextets into
 * up to three bytes.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.core.api.imaging.internal.arrays.ArrayConstants;

/**
Base64 decoder class
 */
final class Base64Decoder {
    /**
     * Base64 encoding alphabet.
     */
    private final static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * A table for "decoding" the characters of Base64 alphabet.
     */
    private final static int[] decodeTable = new int[256];
    /**
     * Characters outside the alphabet stay at -1 and are skipped later. '=' maps to 0 so that
     * padding adds zero bits but still counts as a usable character.
     */
    static
    {
        java.util.Arrays.fill(decodeTable, -1);
        for (int i = 0, imax = alphabet.length; i < imax; ++i)
        {
            decodeTable[alphabet[i]] = i;
        }
        decodeTable['='] = 0;
    }

    /**
     * Decodes a given Base64-encoded string.
     *
     * @param value The string to decode.
     * @return The decoded data.
     */
    public static byte[] decode(String value) {
        // Null and empty input both give the shared empty array.
        int len = value != null ? value.length() : 0;
        if (len == 0)
        {
            return ArrayConstants.EMPTY_BYTES;
        }

        int base64CharCount = 0;
        for (int i = 0; i < len; i++){
            if (decodeChar(value.charAt(i)) < 0)
            {
                base64CharCount++;
            }
        }

        // The counter above counts skipped characters, so this difference is the number of usable
        // characters.
        if ((len - base64CharCount) % 4 != 0)
        {
            return null;
        }

        int trailingEqualSigns = 0;
        // Scans back from the end over characters whose value is zero or less, counting the '='
        // among them, and stops at the first positive value; index 0 is never examined.
        for (int i = len; i > 1; ){
            if (decodeChar(value.charAt(--i)) > 0)
            {
                break;
            }

            if (value.charAt(i) == '=')
            {
                trailingEqualSigns++;
            }
        }

        // Example: "TWE=" has 4 usable characters and one trailing '=', so (4*6>>3)-1 = 2 bytes.
        int dataSize = ((len - base64CharCount) * 6 >> 3) - trailingEqualSigns;
        byte[] decodedData = new byte[dataSize];

        for (int i = 0, j = 0; i < dataSize;){
            int buffer = 0;
            for (int z = 0; z < 4; z++)
            {
                int sextet = decodeChar(value.charAt(j++));
                if (sextet >= 0)
                {
                    // The first sextet lands in bits 18-23 of a 24-bit group. For "TWE=" (19, 22,
                    // 4, 0) the group yields bytes 77 and 97.
                    buffer |= sextet << (18 - z * 6);
                }
                else
                {
                    // A skipped character must not use up one of the four sextet slots.
                    z--;
                }
            }

            decodedData[i++] = (byte) (buffer >> 16);
            if (i < dataSize)
            {
                decodedData[i++] = (byte) (buffer >> 8);
                if (i < dataSize)
                {
                    decodedData[i++] = (byte) buffer;
                }
            }
        }

        return decodedData;
    }

    private static int decodeChar(char c) {
        // Characters above 255 get -1 without indexing past the table.
        return c < decodeTable.length ? decodeTable[c] : -1;
    }
}

package com.belvovio.metadata.internal.numeric.internal.parsing;

import java.util.Arrays;

/**
 * Decodes standard Base64, skipping characters outside the alphabet, and returns null when the
 * remaining count is not a multiple of four.
 */
public final class Base64Decoder {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODE_TABLE = new int[256];

    static {
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, len = ALPHABET.length; i < len; i++)
            DECODE_TABLE[ALPHABET[i]] = i;
        // Padding decodes as zero bits so a final quartet can be assembled uniformly; the padding
        // count later trims the output.
        DECODE_TABLE['='] = 0;
    }

    public static byte[] decode(String source) {
        // number of chars in source string
        int length = source != null ? source.length() : 0;

        if (length == 0)
            return new byte[0];

        // chars outside the alphabet are skipped
        int ignoredCount = 0;
        for (int i = 0; i < length; i++)
            if (decodeChar(source.charAt(i)) < 0)
                ignoredCount++;

        // Only alphabet and padding characters count toward the quartet rule, so "QQ==" passes
        // while "QQ=" returns null.
        if ((length - ignoredCount) % 4 != 0)
            return null;

        int paddingCount = 0;
        int i = length;

        // Scans backwards over trailing characters whose value is zero or negative, counting only
        // '=' as padding; it stops at the first character with a positive value.
        while (i > 1) {
            if (decodeChar(source.charAt(--i)) > 0)
                break;

            if (source.charAt(i) == '=')
                paddingCount++;
        }

        // calculate the size from number of chars in Base64 string
        int size = ((length - ignoredCount) * 6 >> 3) - paddingCount;
        byte[] result = new byte[size];
        int index = 0;
        int resultIndex = 0;

        // iterate over all characters in the Base64 string to obtain result bytes
        while (resultIndex < size) {
            int ch = 0;

            for (int sextet = 0; sextet < 4; sextet++) {
                // A skipped character does not count as a sextet, so index can run ahead of the
                // quartet by the number of ignored characters.
                int sixbits = decodeChar(source.charAt(index++));

                if (sixbits >= 0)
                    ch |= (sixbits << 18 - sextet * 6);
                else
                    sextet--;
            }

            // obtain result bytes from four sextets:
            //  result:       |00000000|00000000|00000000|
            // -------------------------------------------
            //  ch:           |00SSSSSS|00SSSSSS|00SSSSSS|SSSSSS00|
            //   6 bits, 4 times: S - sextets/bits from ch
            //  each byte/octet: 0 - zero-bit added at the beginning
            result[resultIndex++] = (byte) (ch >> 16);

            // The last quartet may yield only one or two bytes when padding is present, so each
            // extra byte is written only while room is left.
            if (resultIndex < size) {
                result[resultIndex++] = (byte) (ch >> 8);

                if (resultIndex < size)
                    result[resultIndex++] = (byte) ch;
            }
        }

        return result;
    }

    private static int decodeChar(char c) {
        return c < DECODE_TABLE.length ? DECODE_TABLE[c] : -1;
    }
}

/*
 * Decodes standard base64 text into bytes by table lookup, skipping characters outside the
 * alphabet. DECODE_TABLE is filled once at class load. It maps each alphabet character to its
 * 6-bit value, '=' to 0 and every other character below 256 to -1.
 */
package com.belvovio.metadata.internal.zip.private_.util;

import java.util.Arrays;

public final class Base64Codec {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODE_TABLE = new int[256];

    static {
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, len = ALPHABET.length; i < len; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
        // '=' decodes as 0, so padding counts as a valid character in the length check and
        // contributes zero bits.
        DECODE_TABLE['='] = 0;
    }

    /**
     * Decodes a base64 string, skipping characters outside the alphabet.
     * Returns null when the count of the remaining characters is not a multiple of four.
     */
    public static byte[] decode(String str) {
        // Null and empty input both give an empty array.
        int inputLength = (str != null) ? str.length() : 0;
        if (inputLength == 0)
            return new byte[]{};

        int invalidChars = 0;
        for (int i = 0; i < inputLength; i++) {
            if (decodeChar(str.charAt(i)) < 0) {
                invalidChars++;
            }
        }
        if (((inputLength - invalidChars) % 4) != 0) {
            return null;
        }
        int pad = 0;
        // Scans back from the end over characters that decode to 0 or less, counting only '='.
        // Index 0 is never examined.
        for (int i = inputLength; i > 1 && decodeChar(str.charAt(--i)) <= 0; ) {
            if (str.charAt(i) == '=') {
                ++pad;
            }
        }

        // Six bits per valid character, less one byte per pad. For example, "QQ==" gives 4*6>>3 =
        // 3, minus 2, which is 1 byte.
        int decodeOutputLength = ((inputLength - invalidChars) * 6 >> 3) - pad;

        byte[] output = new byte[decodeOutputLength];

        for (int inputIndex = 0, outputIndex = 0; outputIndex < decodeOutputLength; ) {
            int i2 = 0;
            for (int j = 0; j < 4; j++) {
                int b = decodeChar(str.charAt(inputIndex++));
                if (b >= 0) {
                    i2 |= b << 18 - j * 6;
                } else {
                    // A skipped character does not use up one of the four slots, so each group is
                    // built from four valid characters.
                    j--;
                }
            }

            output[outputIndex++] = (byte) (i2 >> 16);
            // These guards stop the last group from writing the bytes that padding removed.
            if (outputIndex < decodeOutputLength) {
                output[outputIndex++] = (byte) (i2 >> 8);
                if (outputIndex < decodeOutputLength) {
                    output[outputIndex++] = (byte) i2;
                }
            }
        }
        return output;
    }

    private static int decodeChar(char c) {
        // Characters at or above 256 fall outside the table and count as invalid.
        return c < DECODE_TABLE.length ? DECODE_TABLE[c] : -1;
    }


}

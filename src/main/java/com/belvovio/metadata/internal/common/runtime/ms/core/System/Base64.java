package com.belvovio.metadata.internal.common.runtime.ms.core.System;

import java.util.Arrays;

/**
 * Base 64 decoder implementation.
 */
public final class Base64 {

    /**
     * The alphabet of characters used in encoded data.
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * The table used to decode sequences back to 3 byte sequences.
     */
    private static final int[] DECODE_TABLE;

    /**
     * Static initializer that fills the decoding table and sets padding
     * character positions.
     */
    static {
        DECODE_TABLE = new int[256];
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = ALPHABET.length; i < iS; i++)
            DECODE_TABLE[ALPHABET[i]] = i;
        // '=' decodes as value 0 so padding contributes zero bits. The trailing-scan loop below
        // counts it separately as padding.
        DECODE_TABLE['='] = 0; // for decoding
    }

    /**
     * Decodes Base64 data. Characters outside the alphabet are skipped.
     *
     * @param source Base64 text to decode.
     * @return Decoded bytes, or null if the number of valid characters is not
     * a multiple of four.
     */
    public static final byte[] decode(String source) {
        int len = source != null ? source.length() : 0;
        if (len == 0)
            return new byte[0];
        int len2 = 0;
        for (int i = 0; i < len; i++) {
            // len2 counts the characters that are skipped, such as whitespace, so only valid
            // characters count toward the multiple-of-four check.
            if (decodeChar(source.charAt(i)) < 0)
                len2++;
        }
        if ((len - len2) % 4 != 0)
            return null;
        int pad = 0;
        // Scans backward over trailing characters whose table value is 0 or less, meaning '=', 'A'
        // or skipped characters, and counts only the '=' among them. The loop stops before index
        // 0.
        for (int i = len; i > 1 && decodeChar(source.charAt(--i)) <= 0; ) {
            if (source.charAt(i) == '=')
                pad++;
        }
        // Six bits per character are converted to whole bytes, minus the padding. For example,
        // "TQ==" has 4 valid characters, giving 24 bits, which is 3 bytes, minus 2 padding, for 1
        // output byte.
        int len3 = (((len - len2) * 6) >> 3) - pad;
        byte[] out = new byte[len3];
        for (int index = 0, outIndex = 0; outIndex < len3; ) {
            int rem = 0;
            for (int j = 0; j < 4; j++) {
                int v = decodeChar(source.charAt(index++));
                if (v >= 0)
                    rem |= v << (18 - (j * 6));
                else
                    j--;
            }
            // The first character's 6 bits sit in bits 23 to 18 of rem, so shifting by 16 yields
            // the first output byte.
            out[outIndex++] = (byte) (rem >> 16);
            if (outIndex < len3) {
                out[outIndex++] = (byte) (rem >> 8);
                if (outIndex < len3)
                    out[outIndex++] = (byte) rem;
            }
        }
        return out;
    }

    private static int decodeChar(char c) {
        return c < DECODE_TABLE.length ? DECODE_TABLE[c] : -1;
    }
}

/*
 * Decodes Base64 text in the standard alphabet into bytes, skipping characters outside that
 * alphabet. decode first counts the skipped characters and requires the rest to form whole groups
 * of four. It returns null otherwise, and an empty array for null or empty input. It then
 * subtracts trailing '=' padding from the output length and packs each four alphabet values into
 * three bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.psd.internal.arrays.ArrayUtils;

import java.util.Arrays;

final class Base64Decoder {
	private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int[] decodeTable = new int[256];

    static {
        Arrays.fill(decodeTable, -1);
        for (int i = 0, len = alphabet.length; i < len; i++)
            decodeTable[alphabet[i]] = i;
        // '=' decodes as zero bits, so padded groups go through the same packing; pad then trims
        // the unused bytes.
        decodeTable['='] = 0;
    }

    public static byte[] decode(String s) {

        final int sLen = (s != null) ? s.length() : 0;
        if (sLen == 0) {
            return ArrayUtils.EMPTY_BYTES;
        }

        int pad = 0;
        int nullCharacters = 0;
        for (int i = 0; i < sLen; i++)
            if (decodeChar(s.charAt(i)) < 0)
                ++nullCharacters;

        if ((sLen - nullCharacters) % 4 != 0) return null;

        // count the '=' padding at the end of the input
        for (int i = sLen; i > 1 && decodeChar(s.charAt(--i)) <= 0; ) {
            if (s.charAt(i) == '=')
                ++pad;
        }

        final int d = (sLen - nullCharacters) * 6;
        // For example, "TWE=" has 4 counted characters, so d is 24, giving three bytes, minus one
        // pad for 2.
        final int len = (d >> 3) - pad;

        final byte[] b = new byte[len];

        for (int i = 0, j = 0; i < len; ) {
            int n = 0;
            for (int k = 0; k < 4; k++) {
                int node = decodeChar(s.charAt(j++));
                if (node >= 0) {
                    n |= (node << (18 - (6 * k)));
                } else k--;
            }
            b[i++] = (byte) (n >> 16);
            if (i < len) {
                b[i++] = (byte) (n >> 8);
                if (i < len) {
                    b[i++] = (byte) n;
                }
            }
        }

        return b;
    }

    private static int decodeChar(char c) {
        // Characters beyond the table's 256 entries are treated as skipped.
        return c < decodeTable.length ? decodeTable[c] : -1;
    }

    private Base64Decoder() {

    }
}

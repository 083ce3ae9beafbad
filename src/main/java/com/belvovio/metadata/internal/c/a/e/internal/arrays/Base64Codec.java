package com.belvovio.metadata.internal.c.a.e.internal.arrays;

import java.util.Arrays;

public final class Base64Codec {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int[] DECODE_TABLE = new int[256];

    static {
        // Entries left at -1 mark characters that decode skips.
        Arrays.fill(DECODE_TABLE, -1);
        for (int i = 0, iS = ALPHABET.length; i < iS; i++)
            DECODE_TABLE[ALPHABET[i]] = i;
        // '=' maps to 0, so padding counts as a valid character for the length check and adds zero
        // bits to the last group.
        DECODE_TABLE[0x3D] = 0;
    }

    /**
     * Decodes a BASE64 string to a byte array. Characters outside the
     * alphabet are skipped.
     *
     * @param in the string to decode; null yields an empty array
     * @return the decoded bytes, or null if the number of valid characters
     *         is not a multiple of four
     */
    public static final byte[] decode(final String in) {
        int iLen = in != null ? in.length() : 0;
        if (iLen == 0)
            return new byte[0];
        int ip = 0, excess = 0;
        for (int i = 0; i < iLen; i++)
            if (decodeChar(in.charAt(i)) < 0)
                excess++;
        if ((iLen - excess) % 4 != 0)
            return null;
        int pad = 0;
        // Scans back from the end over '=' and 'A' characters (both map to 0) and counts only the
        // '=' ones. The scan stops at index 1.
        for (int i = iLen; i > 1 && decodeChar(in.charAt(--i)) <= 0;) {
            if (in.charAt(i) == '=')
                pad++;
        }
        // Every valid character carries 6 bits. For example, "QQ==" gives 4*6/8 = 3 bytes, minus 2
        // padding characters, which leaves 1 byte.
        int len = ((iLen - excess) * 6 >> 3) - pad, op = 0;
        final byte[] out = new byte[len];
        while (op < len) {
            // collect four valid sextets into 24 bits
            int bits = 0;
            for (int j = 0; j < 4; j++) {
                int sextet = decodeChar(in.charAt(ip++));
                if (sextet >= 0)
                    bits |= sextet << 18 - j * 6;
                else
                    j--;
            }
            out[op++] = (byte) (bits >> 16);
            if (op < len) {
                out[op++] = (byte) (bits >> 8);
                if (op < len)
                    out[op++] = (byte) bits;
            }
        }
        return out;
    }

    private static int decodeChar(char c) {
        return c < DECODE_TABLE.length ? DECODE_TABLE[c] : -1;
    }
}

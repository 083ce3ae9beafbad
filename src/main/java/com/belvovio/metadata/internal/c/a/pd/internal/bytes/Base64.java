/*
 * Encodes bytes as standard Base64 text with = padding and optional CRLF breaks every 76
 * characters, and decodes such text back to bytes. Both directions share one alphabet: encoding
 * indexes it by 6-bit groups, and decoding uses a 256-entry reverse table filled once in the
 * static initializer, where characters outside the alphabet map to -1 and are skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.bytes;

import java.util.Arrays;

public final class Base64 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODE_TABLE = new int[256];

    /**
     * Produces 4 characters for every 3 bytes, rounded up, plus a CRLF pair for every full
     * 76-character line except the last; 5 bytes give 8 characters and 58 bytes with breaks give
     * 80 + 2. Null, empty or zero-length input gives an empty array.
     */
    public static final char[] encodeChars(byte[] src, int start, int length, boolean addLineBreaks) {
        int i;
        int end;
        if (src != null && src.length != 0 && length != 0) {
            end = length;
            i = end / 3 * 3;
            int outSize = (end - 1) / 3 + 1 << 2;
            outSize += addLineBreaks ? (outSize - 1) / 76 << 1 : 0;
            char[] out = new char[outSize];
            int s = start;
            int d = 0;
            int cc = 0;
            while (s < start + i) {
                int k = (src[s++] & 255) << 16 | (src[s++] & 255) << 8 | src[s++] & 255;
                out[d++] = ALPHABET[k >>> 18 & 63];
                out[d++] = ALPHABET[k >>> 12 & 63];
                out[d++] = ALPHABET[k >>> 6 & 63];
                out[d++] = ALPHABET[k & 63];
                if (!addLineBreaks || ++cc != 19 || d >= out.length - 2) // 76 characters per line
                    continue;
                out[d++] = '\r';
                out[d++] = '\n';
                cc = 0;
            }
            int left = end - i;
            if (left > 0) {
                // One or two leftover bytes are packed so that k >> 12, k >>> 6 and k yield their
                // 6-bit groups; a single FF gives k = 0x3FC00 and encodes as /w==. The tail always
                // goes into the last four slots of out.
                int k = ((src[start + i] & 255) << 10) | (left == 2 ? ((src[start + end - 1] & 255) << 2) : 0);
                out[out.length - 4] = ALPHABET[k >> 12];
                out[out.length - 3] = ALPHABET[k >>> 6 & 63];
                out[out.length - 2] = left == 2 ? ALPHABET[k & 63] : '=';
                out[out.length - 1] = '=';
            }
            return out;
        }
        return new char[0];
    }

    public static final String encode(byte[] src, boolean addLineBreaks) {
        return Base64.encodeRange(src, 0, src.length, addLineBreaks);
    }

    public static final String encodeRange(byte[] src, int start, int length, boolean addLineBreaks) {
        return new String(Base64.encodeChars(src, start, length, addLineBreaks));
    }

    public static final byte[] decode(String s) {
        int i;
        int padding;
        int length = s != null ? s.length() : 0;
        if (length == 0) {
            return new byte[0];
        }
        // Counts characters with no table entry, meaning anything but the alphabet and '='; the
        // remaining count must be a multiple of 4, otherwise null is returned.
        int neededBytes = 0;
        for (i = 0; i < length; ++i) {
            if (decodeChar(s.charAt(i)) < 0) {
                ++neededBytes;
            }
        }
        if ((length - neededBytes) % 4 != 0) {
            return null;
        }
        // count trailing padding characters
        padding = 0;
        // Scans back from the end, counting '=' until a character with a non-zero value appears;
        // each '=' removes one byte from the output size, so TWE= gives 4*6/8 - 1 = 2 bytes.
        i = length;
        while (i > 1) {
            --i;
            if (decodeChar(s.charAt(i)) > 0) {
                break;
            }
            if (s.charAt(i) == '=') {
                ++padding;
            }
        }
        neededBytes = ((length - neededBytes) * 6 >> 3) - padding;
        byte[] out = new byte[neededBytes];
        int outBuffPosn = 0;
        i = 0;
        while (outBuffPosn < neededBytes) {
            int k;
            int v = 0;
            for (k = 0; k < 4; ++k) {
                int c = decodeChar(s.charAt(i++));
                if (c >= 0) {
                    v |= c << 18 - k * 6;
                } else {
                    // A skipped character does not count toward the four, so line breaks inside
                    // the text are passed over.
                    --k;
                }
            }
            out[outBuffPosn++] = (byte) (v >> 16);
            if (outBuffPosn >= neededBytes) continue;
            out[outBuffPosn++] = (byte) (v >> 8);
            if (outBuffPosn >= neededBytes) continue;
            out[outBuffPosn++] = (byte) v;
        }
        return out;
    }

    private static int decodeChar(char c) {
        return c < DECODE_TABLE.length ? DECODE_TABLE[c] : -1;
    }

    static {
        Arrays.fill(DECODE_TABLE, -1);
        int i = 0;
        int iS = ALPHABET.length;
        while (i < iS) {
            Base64.DECODE_TABLE[ALPHABET[i]] = i++;
        }
        // '=' (code 61) decodes as zero bits, so padded groups are assembled like any other.
        Base64.DECODE_TABLE[61] = 0;
    }
}

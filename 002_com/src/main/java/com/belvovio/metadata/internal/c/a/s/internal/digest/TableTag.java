/*
 * Converts 32-bit tag values between an int, a four-byte big-endian array and US-ASCII text, and
 * declares a set of static int tags built through charsToInt when the class loads. charsToInt and
 * bytesToInt both place the first element in the top byte, and intToBytes undoes that packing to
 * feed intToAscii. isSpecialFourCc compares a value against two of the declared tags. Every member
 * is static and every field is a final primitive, so the class holds no mutable state.
 */
package com.belvovio.metadata.internal.c.a.s.internal.digest;

import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.shared.internal.encoding.CodePages;
import com.belvovio.metadata.internal.core.api.shared.ms.System.StringHelper;

public class TableTag {
    public static final int fourCcCode1 = charsToInt(new char[]{});
    public static final int fourCcCode2 = charsToInt(new char[]{});
    public static final int fourCcCode3 = charsToInt(new char[]{});

    public static final int fourCcCode4 = charsToInt(new char[]{});
    public static final int fourCcCode5 = charsToInt(new char[]{});
    public static final int fourCcCode6 = charsToInt(new char[]{});

    public static final int fourCcCode7 = charsToInt(new char[]{});

    public static final int fourCcCode8 = charsToInt(new char[]{});

    public static final int fourCcCode9 = charsToInt(new char[]{});

    public static final int fourCcCode10 = charsToInt(new char[]{});

    public static final int fourCcCode11 = charsToInt(new char[]{});

    public static final int fourCcCode12 = charsToInt(new char[]{});

    public static final int fourCcCode13 = charsToInt(new char[]{});

    public static final int fourCcCode14 = charsToInt(new char[]{});

    public static final int fourCcCode15 = charsToInt(new char[]{});

    public static final int fourCcCode16 = charsToInt(new char[]{});

    public static final int fourCcCode17 = charsToInt(new char[]{});

    public static final int fourCcCode18 = charsToInt(new char[]{});

    public static final int fourCcCode19 = charsToInt(new char[]{});

    public static final int fourCcCode20 = charsToInt(new char[]{});

    public static final int fourCcCode21 = charsToInt(new char[]{});

    public static final int fourCcCode22 = charsToInt(new char[]{});

    public static final int fourCcCode23 = charsToInt(new char[]{});

    public static final int fourCcCode24 = charsToInt(new char[]{});

    public static final int fourCcCode25 = charsToInt(new char[]{});

    public static final int fourCcCode26 = charsToInt(new char[]{});

    public static final int fourCcCode27 = charsToInt(new char[]{});

    public static final int fourCcCode28 = charsToInt(new char[]{});

    public static final int fourCcCode29 = charsToInt(new char[]{});

    public static final int fourCcCode30 = charsToInt(new char[]{});

    public static final int fourCcCode31 = charsToInt(new char[]{});

    public static final int fourCcCode32 = charsToInt(new char[]{});

    public static final int fourCcCode33 = charsToInt(new char[]{});

    public static final int fourCcCode34 = charsToInt(new char[]{});

    public static final int fourCcCode35 = charsToInt(new char[]{});

    public static final int fourCcCode36 = charsToInt(new char[]{});

    public static final int fourCcCode37 = charsToInt(new char[]{});

    public static final int fourCcCode38 = charsToInt(new char[]{});

    public static final int fourCcCode39 = charsToInt(new char[]{});

    public static final int fourCcCode40 = charsToInt(new char[]{});

    public static final int fourCcCode41 = charsToInt(new char[]{});

    public static final int fourCcCode42 = charsToInt(new char[]{});

    public static final int fourCcCode43 = charsToInt(new char[]{});

    public static final int fourCcCode44 = charsToInt(new char[]{});

    public static final int fourCcCode45 = charsToInt(new char[]{});

    public static final int fourCcCode46 = charsToInt(new char[]{});

    public static final int fourCcCode47 = charsToInt(new char[]{});

    public static final int fourCcCode48 = charsToInt(new char[]{});

    // Packs the low bytes of four characters into a big-endian int tag.
    public static int charsToInt(char[] chars) {
        return (chars[0] & 0xFF) << 24 | (chars[1] & 0xFF) << 16 | (chars[2] & 0xFF) << 8 | (chars[3] & 0xFF);
    }

    /**
     * Needs at least four bytes and ignores the rest. Masking with 0xFF stops sign extension:
     * without it byte 0x80 (-128) would set all upper bits, while with it {0x80,0,0,1} gives
     * 0x80000001. This is the inverse of intToBytes.
     */
    public static int bytesToInt(byte[] bytes) {
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }

    /**
     * Writes the most significant byte first, so bytesToInt(intToBytes(v)) equals v for every int;
     * for example 0x41424344 becomes {0x41,0x42,0x43,0x44}.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (0xFF & value >> 24);
        bytes[1] = (byte) (0xFF & value >> 16);
        bytes[2] = (byte) (0xFF & value >> 8);
        bytes[3] = (byte) (0xFF & value);
        return bytes;
    }

    /**
     * Decodes the four big-endian bytes of the tag as US-ASCII text.
     */
    public static String intToAscii(int chars) {
        try {
            return CodePages.getEncoding("us-ascii").getString(intToBytes(chars));
        } catch (ArgumentException e) {
            // If looking up the encoding or decoding throws ArgumentException, the caller gets an
            // empty string instead of an exception.
            return StringHelper.empty;
        }
    }

    public static boolean isSpecialFourCc(int fourCc) {
        // Returns true only for a value equal to fourCcCode3 or fourCcCode46; every other int
        // gives false.
        if (fourCc != fourCcCode3 && fourCc != fourCcCode46) {
            return false;
        }
        return true;
    }
}

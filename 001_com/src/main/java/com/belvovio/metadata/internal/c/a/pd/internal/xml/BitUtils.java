/*
 * Static helpers for byte-order reversal, bit-flag masking and population counts on int and long
 * values; the methods keep no state, and the int and short byte-reversal overloads delegate to the
 * long and 16-bit versions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CLSCompliantAttribute;

/**
 * Class with utility methods for low-level bit manipulations
 */
public class BitUtils {
    public static int reverseBytes(int value) {
        // Reverses the four bytes, so 0x12345678 becomes 0x78563412; the long form returns them in
        // the low 32 bits, which the mask keeps.
        return (int) (reverseBytes((long) value) & 0xffffffffL);
    }

    @CLSCompliantAttribute(false)
    public static long reverseBytes(long value) {
        // Only the low four bytes take part; each moves to its mirrored slot and is masked to 32
        // bits, so any higher bits of value are dropped.
        return ((value & 255) << 24) & 0xffffffffL | (((value & 0xFF00) << 8)) & 0xffffffffL |
                ((value & 0xff0000) >> 8) | ((value & 0xff000000L) >> 24);
    }

    public static short reverseBytes(short value) {
        return (short) (reverseBytes16(value) & 0xffff);
    }

    @CLSCompliantAttribute(false)
    public static int reverseBytes16(int value) {
        // Swaps the low two bytes, so 0x1234 gives 0x3412; bits above the lowest 16 are ignored.
        return ((value & 255) << 8) | ((value & 0xFF00) >> 8);
    }

    public static int setBits(int value, int bits, boolean isSet) {
        if (isSet) {
            return value | bits;
        } else {
            return value & ~bits;
        }
    }

    public static boolean testBits(int value, int bits) {
        // True when any one of the given bits is set, not only when all are.
        return (value & bits) != 0;
    }

    public static int xorBits(int value, int bits) {
        return value ^ bits;
    }

    public static int bitCount(int value) {
        int m5 = 0x55555555;
        int m3 = 0x33333333;
        int m0F = 0x0F0F0F0F;
        int m00FF = 0x00FF00FF;
        // Sums bits in ever wider fields: 11 (1011) gives pair counts 0110, that is 6, then 2+1 =
        // 3; each mask also clears the sign bits copied in by >>, so -1 correctly gives 32.
        int value1 = (value & m5) + ((value >> 1) & m5);
        int value2 = (value1 & m3) + ((value1 >> 2) & m3);
        int value3 = (value2 & m0F) + ((value2 >> 4) & m0F);
        int value4 = (value3 & m00FF) + ((value3 >> 8) & m00FF);
        return (value4 & 0xffff) + ((value4 >> 16) & 0xffff);
    }

    public static int bitCount(long n) {
        long m5 = 0x5555555555555555L;
        long m3 = 0x3333333333333333L;
        long m0F = 0x0F0F0F0F0F0F0F0FL;
        long m00FF = 0x00FF00FF00FF00FFL;
        long value1 = (n & m5) + ((n >> 1) & m5);
        long value2 = (value1 & m3) + ((value1 >> 2) & m3);
        long value3 = (value2 & m0F) + ((value2 >> 4) & m0F);
        long value4 = (value3 & m00FF) + ((value3 >> 8) & m00FF);
        long value5 = (value4 & 0xffff0000FFFFL) + ((value4 >> 16) & 0xffff0000FFFFL);
        return (int) ((value5 & 0xffffffffL) + ((value5 >> 32) & 0xffffffffL));
    }
}

/*
 * Supplies byte-order reversal for 16- and 32-bit values, flag helpers over int masks, and
 * population counts. The package's reader and writer wrappers swap values through reverseBytes,
 * and PayloadDecoder checks header flags with testBits.
 */
package com.belvovio.metadata.internal.core.ported.cd.internal.util;

import com.belvovio.metadata.internal.arrays.BoolFlagAttribute;

/**
 * Bit utilities.
 */
public class BitUtils {
    /**
     * Widens to an unsigned long so the long overload's shifts see no sign bits, then narrows
     * back.
     */
    public static int reverseBytes(int value) {
        long longValue = value;
        longValue = longValue & 0xFFFFFFFFL;
        longValue = reverseBytes(longValue);
        return (int) longValue;
    }

    /**
     * Only the low 32 bits take part: the four bytes move to mirrored positions and the result is
     * zero-extended, so 0xAABBCCDD becomes 0xDDCCBBAA.
     */
    @BoolFlagAttribute(false)
    public static long reverseBytes(long value) {
        value = value & 0xFFFFFFFFL;
        return ((((value & 0xFFL) & 0xFFFFFFFFL) << 24 | ((((value & 0xFF00L) & 0xFFFFFFFFL)) << 8) |
                ((((value & 0xFF0000L) & 0xFFFFFFFFL)) >> 8) | ((((value & 0xFF000000L) & 0xFFFFFFFFL)) >> 24))
                & 0xFFFFFFFFL);
    }

    /**
     * Masks to 16 bits first so a negative short is not sign-extended before the swap; (short)
     * 0x80FF becomes (short) 0xFF80.
     */
    public static short reverseBytes(short value) {
        value = (short) reverseBytes16(value & 0xFFFF);
        return (short) value;
    }

    /**
     * Drops everything above bit 15 and swaps the two low bytes, so 0x1234 becomes 0x3412.
     */
    @BoolFlagAttribute(false)
    public static int reverseBytes16(int value) {
        return ((value & 0xFF) << 8) | ((value & 0xFF00) >> 8);
    }

    public static int setBits(int value, int mask, boolean set) {
        if (set) {
            return (value | mask);
        } else {
            return (value & ~mask);
        }
    }

    /**
     * True when any bit of mask is set in value, not only when all of them are.
     */
    public static boolean testBits(int value, int mask) {
        return (value & mask) != 0;
    }

    public static int xorBits(int value, int mask) {
        return value ^ mask;
    }

    /**
     * Adds neighbouring bit groups of width 1, 2, 4, 8 and 16 in parallel. For 0xFF the steps give
     * 0xAA, 0x44, 8, 8 and 8, and the masks keep sign bits from leaking into the sums.
     */
    public static int bitCount(int i) {
        final int m1 = 0x55555555;
        final int m2 = 0x33333333;
        final int m4 = 0x0f0f0f0f;
        final int m8 = 0x00ff00ff;
        final int m16 = 0x0000ffff;

        int i1 = (i & m1) + (i >> 1 & m1);
        int i2 = (i1 & m2) + (i1 >> 2 & m2);
        int i4 = (i2 & m4) + (i2 >> 4 & m4);
        int i8 = (i4 & m8) + (i4 >> 8 & m8);
        int i16 = (i8 & m16) + (i8 >> 16 & m16);
        return i16;
    }

    /**
     * Uses the same scheme with one more 32-bit step, so the count covers all 64 bits.
     */
    public static int bitCount(long i) {
        final long m1 = 0x5555555555555555L;
        final long m2 = 0x3333333333333333L;
        final long m4 = 0x0f0f0f0f0f0f0f0fL;
        final long m8 = 0x00ff00ff00ff00ffL;
        final long m16 = 0x0000ffff0000ffffL;
        final long m32 = 0x00000000ffffffffL;

        long i1 = (i & m1) + (i >> 1 & m1);
        long i2 = (i1 & m2) + (i1 >> 2 & m2);
        long i4 = (i2 & m4) + (i2 >> 4 & m4);
        long i8 = (i4 & m8) + (i4 >> 8 & m8);
        long i16 = (i8 & m16) + (i8 >> 16 & m16);
        long i32 = (i16 & m32) + (i16 >> 32 & m32);
        return (int) i32;
    }
}

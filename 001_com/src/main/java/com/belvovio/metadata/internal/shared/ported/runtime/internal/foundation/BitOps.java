/*
 * Stateless bit helpers: byte-order reversal for 16- and 32-bit values, setting and testing flags
 * in an int bitmap, reversing the bit order within a byte, and population counts.
 */
package com.belvovio.metadata.internal.shared.ported.runtime.internal.foundation;

import com.belvovio.metadata.internal.arrays.BoolFlagAttribute;

public final class BitOps {
    private BitOps() {}

    /**
     * Masking into a long keeps a negative int from sign-extending, so 0x80000000 reverses to
     * 0x00000080.
     */
    public static int reverseBytes(final int i) {
        return (int)reverseBytes(0xFFFFFFFFL & i);
    }

    @BoolFlagAttribute(value = false)
    public static long reverseBytes(final long i) {
        return ((i & 0xFFL) << 24) | ((i & 0xFF00L) << 8) |
                ((i & 0xFF0000L) >> 8) | ((i & 0xFF000000L) >> 24);
    }

    public static short reverseBytes(final short i) {
        return (short)reverseBytes16(0xFFFF & i);
    }

    @BoolFlagAttribute(value = false)
    public static int reverseBytes16(final int i) {
        return ((i & 0xFF) << 8) | ((i & 0xFF00) >> 8);
    }

    /**
     * Sets the flag bits when value is true and clears them otherwise: setBits(0b1010, 0b0001,
     * true) is 0b1011, and setBits(0b1011, 0b0001, false) is 0b1010.
     */
    public static int setBits(final int bitmap, final int flag, final boolean value) {
        return value ? bitmap | flag : bitmap & ~flag;
    }

    public static boolean hasBits(final int bitmap, final int flag) {
        return (bitmap & flag) != 0;
    }

    public static int xor(final int a, final int b) {
        return a ^ b;
    }

    /**
     * Swaps nibbles, then bit pairs, then single bits, so 0x01 becomes 0x80 and 0x0F becomes 0xF0.
     */
    public static byte reverseBits(final byte b) {
        int result = b & 0xFF;
        result = ((result & 0xF0) >> 4) | ((result & 0x0F) << 4);
        result = ((result & 0xCC) >> 2) | ((result & 0x33) << 2);
        result = ((result & 0xAA) >> 1) | ((result & 0x55) << 1);
        return (byte) result;
    }

    public static int bitCount(final int n) {
        // Parallel (SWAR) count of set bits.
        int v = n;
        v = v - ((v >> 1) & 0x55555555);
        v = (v & 0x33333333) + ((v >> 2) & 0x33333333);
        return (((v + (v >> 4)) & 0xF0F0F0F) * 0x1010101) >> 24;
    }

    public static int bitCount(final long n) {
        // Parallel (SWAR) count of set bits.
        long v = n;
        v = v - ((v >> 1) & 0x5555555555555555L);
        v = (v & 0x3333333333333333L) + ((v >> 2) & 0x3333333333333333L);
        v = ((v + (v >> 4)) & 0xF0F0F0F0F0F0F0FL) * 0x101010101010101L;
        return (int) (v >> 56);
    }
}

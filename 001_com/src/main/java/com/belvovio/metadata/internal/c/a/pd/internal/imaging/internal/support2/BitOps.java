package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteOrderHint;

/**
 *         Bit operations class.
 */
public class BitOps {
    /**
     * Sets or removes the bitmask bits in target.
     *
     * @param target  The value to change.
     * @param bitmask The bits to set or remove.
     * @param setOnly false if bitmask bits must be removed from target
     * @return A combination of the target and bitmask.
     */
    public static int combineBits(int target, int bitmask, boolean setOnly) {
        return setOnly ? target | bitmask : target & (~bitmask);
    }

    /**
     * Determines whether at least one of test bits are set in target
     *
     * @param target The value to test.
     * @param test   The bits to look for.
     * @return True if at least one of test bits are set in target
     */
    public static boolean hasAnyBit(int target, int test) {
        return (target & test) != 0;
    }

    /**
     * Returns an int with xor'd bits of the specified int value.
     *
     * @param target    An int.
     * @param bitToXorn bit to xor
     * @return An int with the xor'd bit of the specified int value set.
     */

    public static int xorBits(int target, int bitToXorn) {
        return target ^ bitToXorn;
    }

    /**
     * Counts the number of bits set in target
     *
     * @param target The value to count bits in.
     * @return the number of bits set in target
     */
    public static int bitCount32(int target) {
        // Pairwise SWAR count: each step adds neighbouring fields of width 1, 2, 4, 8, 16, so 0xF0
        // becomes 4. The arithmetic shift is harmless because the mask drops any copied sign bits.
        final int mask1 = 0x55555555;      //...01010101
        final int mask2 = 0x33333333;      //...00110011
        final int mask3 = 0x0f0f0f0f;      //...00001111
        final int mask4 = 0x00ff00ff;      //...0000000011111111
        final int mask5 = 0x0000ffff;      //...00000000000000001111111111111111

        // Each 2-bit field now holds 0..2, the number of set bits in that pair; the following
        // steps widen the fields so no sum can overflow into its neighbour.
        target = (target & mask1) + ((target >> (1)) & mask1);
        target = (target & mask2) + ((target >> (2)) & mask2);
        target = (target & mask3) + ((target >> (4)) & mask3);
        target = (target & mask4) + ((target >> (8)) & mask4);
        target = (target & mask5) + ((target >> (16)) & mask5);
        return target;
    }

    /**
     * Counts the number of bits set in target
     *
     * @param target The value to count bits in.
     * @return the number of bits set in target
     */
    public static int bitCount64(long target) {
        // Same pairwise reduction over 64 bits, with one more fold for the upper 32 bits; the
        // total is at most 64, so the final narrowing cast keeps it exactly.
        final long mask1 = 0x5555555555555555L;      //...01010101
        final long mask2 = 0x3333333333333333L;      //...00110011
        final long mask3 = 0x0f0f0f0f0f0f0f0fL;      //...00001111
        final long mask4 = 0x00ff00ff00ff00ffL;      //...0000000011111111
        final long mask5 = 0x0000ffff0000ffffL;      //...00000000000000001111111111111111
        final long mask6 = 0xffffffffL;

        target = (target & mask1) + ((target >> 1) & mask1);
        target = (target & mask2) + ((target >> 2) & mask2);
        target = (target & mask3) + ((target >> 4) & mask3);
        target = (target & mask4) + ((target >> 8) & mask4);
        target = (target & mask5) + ((target >> 16) & mask5);
        target = (target & mask6) + ((target >> 32) & mask6);
        return (int) target;
    }

    /**
     * Reverse 32 bit packet byte order.
     *
     * @param anInt - packet
     * @return reversed packet
     */
    public static int reverseInt32(int anInt) {
        // Masking to an unsigned long keeps the sign bit from spreading during the right shifts
        // inside reverseUInt32.
        long uanInt = anInt & 0xFFffFFffL;

        return (int) reverseUInt32(uanInt);
    }

    /**
     * Reverse the byte order of an unsigned 32 bit value held in a long.
     *
     * @param value - packet
     * @return reversed packet
     */
    @ByteOrderHint(value = false)
    public static long reverseUInt32(long value) {
        // Only the low 32 bits of value are used; the final mask keeps the result in
        // 0..0xFFFFFFFF, so 0x11223344 becomes 0x44332211.
        return (((value & 0x000000FFL) << 24) |
                ((value & 0x0000FF00L) << 8) |
                ((value & 0x00FF0000L) >> 8) |
                ((value & 0xFF000000L) >> 24)
        ) & 0xFFffFFffL;
    }

    /**
     * Reverse 16 bit word byte order.
     *
     * @param word - to be reversed word
     * @return reversed word
     */
    public static short reverseInt16(short word) {
        // Masking stops a negative short from sign-extending into the high bits that reverseUInt16
        // would shift down.
        int uword = 0xFFff & word;
        return (short) (0xFFff & reverseUInt16(uword));
    }

    /**
     * Returns 16 bit word with reveresed byte order. Promotes short to int.
     *
     * @param word - to be reversed word
     * @return reversed word
     */
    @ByteOrderHint(value = false)
    public static int reverseUInt16(int word) {
        // Bits above 16 in word are ignored; 0x1234 becomes 0x3412.
        return ((0x000000FF & word) << 8) |
                ((0x0000FF00 & word) >> 8);
    }
}

package com.belvovio.metadata.internal.text.foundation;

/**
 * Bitwise utils.
 */
public class BitUtils {
    /**
     * Reverses byte order in the 32-bit number.
     * 
     * @param i
     *            Number.
     * @return The result.
     */
    public static int reverseBytes32(int i) {
        // The int is widened with sign extension, but reverseBytes64 uses only the low 32 bits, so
        // the result is the same.
        return (int) (reverseBytes64(i & 0xFFFFFFFF) & 0xFFFFFFFF);
    }

    /**
     * Reverses byte order in the low 32 bits of the number.
     * 
     * @param i
     *            Number.
     * @return The result.
     */
    public static long reverseBytes64(long i) {
        // Swaps the four low bytes and ignores the upper 32 bits. For example, 0x11223344 gives
        // 0x44332211.
        return ((i & 0xFFFFFFFFL & 0xFFL) << 24L) & 0xFFFFFFFFL | ((i & 0xFFFFFFFFL & 0xFF00L) << 8L) & 0xFFFFFFFFL | ((i & 0xFFFFFFFFL & 0xFF0000L) >> 8L) | ((i & 0xFFFFFFFFL & 0xFF000000L) >> 24L);
    }

    /**
     * Reverses byte order in the 16-bit number.
     * 
     * @param s
     *            Number.
     * @return The result.
     */
    public static short reverseBytes16(short s) {
        return (short) (reverseUnsigned16(s) & 0xFFFF);
    }

    /**
     * Reverses byte order in the 16-bit number.
     * 
     * @param s
     *            Number.
     * @return The result.
     */
    public static int reverseUnsigned16(int s) {
        // For example, 0x1234 gives 0x3412. Bits above 16 are ignored.
        return ((s & 0xFFFF) & 0xFF) << 8 | (((s & 0xFFFF) & 0xFF00) >> 8);
    }

    /**
     * When on is true, bits are set; otherwise they are cleared.
     */
    public static int setBits(final int value, final int bits, final boolean on) {
        return on ? value | bits : value & ~bits;
    }

    public static boolean hasBits(final int value, final int bits) {
        return (value & bits) != 0;
    }

    public static int xorBits(final int value, final int bits) {
        return value ^ bits;
    }

    /**
     * This is a parallel population count that sums bits in widening fields. The arithmetic shift
     * still gives the right count for negative values, because each step masks off the
     * sign-extended bits.
     */
    public static int countSetBits(int value) {
        value = (value & 0x55555555) + (value >> 1 & 0x55555555);
        value = (value & 0x33333333) + (value >> 2 & 0x33333333);
        value = (value & 0x0F0F0F0F) + (value >> 4 & 0x0F0F0F0F);
        value = (value & 0x00FF00FF) + (value >> 8 & 0x00FF00FF);
        value = (value & 0x0000FFFF) + (value >> 16 & 0x0000FFFF);
        return value;
    }

    public static int countSetBits(long value) {
        value = (value & 0x5555555555555555L) + (value >> 1 & 0x5555555555555555L);
        value = (value & 0x3333333333333333L) + (value >> 2 & 0x3333333333333333L);
        value = (value & 0x0F0F0F0F0F0F0F0FL) + (value >> 4 & 0x0F0F0F0F0F0F0F0FL);
        value = (value & 0x00FF00FF00FF00FFL) + (value >> 8 & 0x00FF00FF00FF00FFL);
        value = (value & 0x0000FFFF0000FFFFL) + (value >> 16 & 0x0000FFFF0000FFFFL);
        value = (value & 0x00000000FFFFFFFFL) + (value >> 32 & 0x00000000FFFFFFFFL);
        return (int) value;
    }
}

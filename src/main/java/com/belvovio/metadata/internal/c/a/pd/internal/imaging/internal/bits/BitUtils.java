/*
 * Static helpers that pull single bytes out of an int and test bits 16 through 21 with fixed
 * masks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bits;

public final class BitUtils {
    private BitUtils() {
    }

    public static int getLowByte(int source) {
        return source & 0xFF;
    }

    public static int getSecondByte(int source) {
        // Masks and then shifts, so 0x1234 gives 0x34 from getLowByte and 0x12 here.
        return (source & 0xFF00) >> 8;
    }

    public static boolean isBit16Set(int source) {
        // Bits count from 0 at the least significant end. These masks stay below the sign bit, so
        // a set bit always gives a positive result.
        return (source & 0x00010000) > 0;
    }

    public static boolean isBit17Set(int source) {
        return (source & 0x00020000) > 0;
    }

    public static boolean isBit18Set(int source) {
        return (source & 0x00040000) > 0;
    }

    public static boolean isBit19Set(int source) {
        return (source & 0x00080000) > 0;
    }

    public static boolean isBit20Set(int source) {
        return (source & 0x00100000) > 0;
    }

    public static boolean isBit21Set(int source) {
        return (source & 0x00200000) > 0;
    }
}

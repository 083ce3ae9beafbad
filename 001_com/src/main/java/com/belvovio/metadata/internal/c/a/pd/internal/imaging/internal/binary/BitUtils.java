/*
 * Static helpers for byte reversal, flag masks and counting set bits. They are plain shifts and
 * masks with no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteOrderHint;

public final class BitUtils
{
    /**
     * The mask widens the value without sign extension, and the long result is then narrowed back,
     * e.g. 0x80000001 becomes 0x01000080.
     */
    public static int reverseBytes(int value)
    {
        return (int)reverseBytes(value & 0xFFFFFFFFL);
    }

    @ByteOrderHint(byteOrder = false)
    public static long reverseBytes(long value)
    {
        // Every mask covers only the low 32 bits, so only four bytes are reversed and bits 32 and
        // above are dropped.
        return
                ((value & 0xFFL) << 24) |
                        ((value & 0xFF00L) << 8) |
                        ((value & 0xFF0000L) >> 8) |
                        ((value & 0xFF000000L) >> 24);
    }

    public static short reverseBytes(short value)
    {
        // Masking to 0xFFFF keeps a negative short from sign-extending, e.g. 0xFF80 becomes
        // 0x80FF.
        return (short)swapBytes16(value & 0xFFFF);
    }

    @ByteOrderHint(byteOrder = false)
    public static int swapBytes16(int value)
    {
        // Only the low 16 bits are used, so the result is always in 0..65535.
        return
                ((value & 0xFF) << 8) |
                        ((value & 0xFF00) >> 8);
    }

    public static int setBits(int value, int flags, boolean set)
    {
        // With set true the flags are ORed in, and otherwise they are cleared, e.g.
        // setBits(0b1010, 0b0110, false) gives 0b1000.
        return set ? (value | flags) : (value & ~flags);
    }

    public static boolean intersects(int value1, int value2)
    {
        return (value1 & value2) != 0;
    }

    public static int xorBits(int value1, int value2)
    {
        return value1 ^ value2;
    }

    public static int bitCount(int value)
    {
        // The method sums adjacent bit counts in fields of 2, 4, 8, 16 and then 32 bits, e.g. 0xF0
        // goes to 0xA0, then 0x40, then 4. The masks drop the sign bits that the arithmetic shift
        // copies in, so -1 gives 32.
        value = (value & 0x55555555) + (value >> 1 & 0x55555555);
        value = (value & 0x33333333) + (value >> 2 & 0x33333333);
        value = (value & 0x0F0F0F0F) + (value >> 4 & 0x0F0F0F0F);
        value = (value & 0x00FF00FF) + (value >> 8 & 0x00FF00FF);
        value = (value & 0x0000FFFF) + (value >> 16 & 0x0000FFFF);
        return value;
    }

    public static int bitCount(long value)
    {
        // The same pairwise summing with one extra 32-bit step; the total is at most 64, so it
        // fits the int cast.
        value = (value & 0x5555555555555555L) + (value >> 1 & 0x5555555555555555L);
        value = (value & 0x3333333333333333L) + (value >> 2 & 0x3333333333333333L);
        value = (value & 0x0F0F0F0F0F0F0F0FL) + (value >> 4 & 0x0F0F0F0F0F0F0F0FL);
        value = (value & 0x00FF00FF00FF00FFL) + (value >> 8 & 0x00FF00FF00FF00FFL);
        value = (value & 0x0000FFFF0000FFFFL) + (value >> 16 & 0x0000FFFF0000FFFFL);
        value = (value & 0x00000000FFFFFFFFL) + (value >> 32 & 0x00000000FFFFFFFFL);
        return (int)value;
    }

    private BitUtils()
    {
    }
}

/*
 * Reverses byte order in 32-bit and 16-bit values.
 */
package com.belvovio.metadata.internal.pdf.content;

public class ByteSwap {

    public static int swapInt( int n )
    {
        // Widens through swapLong, whose mask clears a negative int's sign bits; the cast back
        // keeps the swapped 32 bits.
        long x = swapLong((long)n);
        return (int)(x & 0xFFFFffffL);
    }

    /**
     * Reverses only the low four bytes and ignores the upper 32 bits of n: 0x11223344 becomes
     * 0x44332211.
     */
    public static long swapLong(long n )
    {
        return
                ((n&0xFFFFffffL)&0x000000FF) << 24 |
                        ((((n&0xFFFFffffL)&0x0000FF00) << 8)) |
                        ((((n&0xFFFFffffL)&0x00FF0000) >> 8)) |
                        ((((n&0xFFFFffffL)&0xFF000000) >> 24));
    }


    public static short swapShort(short c)
    {
        int x = swapInt16(c);
        return (short)(x&0x0000FFFF);
    }

    /**
     * Swaps the low two bytes and drops anything above bit 15: 0x1234 becomes 0x3412.
     */
    public static int swapInt16(int n )
    {
        return
                (((n&0x0000FFFF)&0x000000FF) << 8)
                        | ((((n&0x0000FFFF)&0x0000FF00) >> 8));

    }
}

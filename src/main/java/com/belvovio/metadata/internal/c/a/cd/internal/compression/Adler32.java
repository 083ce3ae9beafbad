/*
 * Computes an Adler-32 checksum over a byte range, continuing from an earlier value so data can be
 * fed in pieces. The first call starts from INITIAL_VALUE.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.compression;

class Adler32 {
    public static final long INITIAL_VALUE = 1L;
    private static final long MODULUS = 65521L;
    private static final int NMAX = 5552;

    /**
     * Performing the update of checksum algorithm adler32
     *
     * @param crc    the current checksum value
     * @param array  updating data
     * @param offset updating data offset
     * @param len    updating data length
     * @return result checksum
     */
    public static long update(long crc, byte[] array, int offset, int len) {
        // A null array ignores the incoming crc and returns the starting value 1 rather than
        // throwing.
        if (array == null)
            return INITIAL_VALUE;

        // Low 16 bits hold the byte sum, high 16 bits the sum of sums.
        long s1 = (crc & 0xFFFFFFFFL) & 0xFFFF & 0xFFFFFFFFL & 0xFFFFFFFFL;
        long s2 = (((crc & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL) & 0xFFFF & 0xFFFFFFFFL & 0xFFFFFFFFL;

        // When len is zero or negative the loop is skipped, and crc's two 16-bit halves are
        // returned recombined.
        while (len > 0) {
            int k;
            // Bytes are summed in chunks of at most NMAX (5552). Both sums are reduced modulo
            // 65521 after each chunk, so they stay small between reductions.
            k = len < NMAX ? len : NMAX;

            len -= k;
            // Handles 16 bytes per pass. Each byte adds to s1, and the new s1 adds to s2.
            for (; k >= 16; k -= 16) {
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
                s1 += array[offset++] & 0xFFL;
                s2 += s1;
            }
            // The check is needed because the do-while would otherwise run once with k at zero and
            // read a byte past the range.
            if (k != 0) {
                do {
                    s1 += array[offset++] & 0xFFL;
                    s2 += s1;
                }
                while (--k != 0);
            }
            s1 %= MODULUS;
            s1 &= 0xFFFFFFFFL;
            s2 %= MODULUS;
            s2 &= 0xFFFFFFFFL;
        }

        // Example: update(1, {97}) gives s1 = 98 and s2 = 98, so the result is 98 << 16 | 98 =
        // 0x00620062.
        long v = (s1 & 0xFFFFFFFFL | (s2 << 16) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        return v & 0xFFFFFFFFL;
    }
}

/*
 * Updates an Adler-32 checksum over a byte range. The low 16 bits hold s1, the byte sum plus one,
 * and the high 16 bits hold s2, the sum of the successive s1 values, both taken modulo 65521.
 * Callers start from INITIAL_VALUE and pass each result back in to continue.
 */
package com.belvovio.metadata.internal.c.a.n.internal.compression;

final class Adler32 {
    public static final long INITIAL_VALUE = 1L;
    private static final long MODULUS = 65521L;
    /**
     * This is the largest run of bytes whose sums stay within 32 bits before reduction; longer
     * runs would be cut off by the 32-bit masks.
     */
    private static final int NMAX = 5552;

    public static long update(long adler32, byte[] b, int off, int len) {
        if (b == null) {
            // A null buffer resets the result to the initial value, whatever adler32 was passed
            // in.
            return INITIAL_VALUE;
        }

        // These lines split the incoming value back into its two 16-bit sums.
        long s1 = adler32 & 4294967295L & 65535L;
        long s2 = (adler32 & 4294967295L) >> 16 & 65535L;

        // Input is consumed in chunks of at most NMAX bytes, with a modulo reduction after each
        // chunk.
        while (len > 0) {
            int k = len < NMAX ? len : NMAX;
            len -= k;
            // This loop adds 16 bytes per iteration, and the loop below handles the remaining 0 to
            // 15 bytes.
            while (k >= 16) {
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                s1 = (s1 & 4294967295L) + (b[off++] & 255);

                s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                k -= 16;
            }
            if (k != 0) {
                do {
                    s1 = (s1 & 4294967295L) + (b[off++] & 255);
                    s2 = (s2 & 4294967295L) + (s1 & 4294967295L);
                } while (--k != 0);
            }
            // For example, the single byte 97 starting from 1 gives s1 = 98 and s2 = 98, both
            // already below 65521.
            s1 = (s1 & 4294967295L) % MODULUS;
            s2 = (s2 & 4294967295L) % MODULUS;
        }
        // Continuing that example, 98 << 16 | 98 gives 0x00620062.
        return (s2 << 16 & 4294967295L) | (s1 & 4294967295L);
    }
}

/*
 * Computes the Adler-32 checksum of a byte range, continuing from an earlier checksum so data can
 * be fed in pieces. The low 16 bits hold s1, the running sum of the bytes, and the high 16 bits
 * hold s2, the sum of those sums. Both are kept modulo 65521.
 */
package com.aspose.tasks.private_.compression;

public class Adler32 {
    /**
     * Pass 1 as adler to start a new checksum; a null buffer returns that start value. Example:
     * from 1 with the single byte 97, s1 = 98 and s2 = 98, giving 0x00620062. With len 0 the input
     * comes back masked to 32 bits.
     */
    public static long update(long adler, byte[] buf, int offset, int len) {
        if (buf == null) {
            return 1;
        }

        long s1 = (adler) & 0xffff & 0xffffffffL & 0xffffffffL;
        long s2 = (adler >> 16) & 0xffff & 0xffffffffL & 0xffffffffL;

        while (len > 0) {
            // 5552 is the longest run over which s2 cannot pass 2^32 - 1 before the modulo. The
            // costly % therefore runs once per block instead of once per byte.
            int k = len < 5552 ? len : 5552;
            len -= k;
            // Sixteen bytes per pass reduce loop overhead; the do-while below takes the remaining
            // 0 to 15.
            while (k >= 16) {
                s1 += (buf[offset++] & 0xff);
                // Each sum is masked after every add so the long values keep unsigned 32-bit
                // arithmetic.
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                s1 += (buf[offset++] & 0xff);
                s1 &= 0xffffffffL;
                s2 += s1;
                s2 &= 0xffffffffL;
                k -= 16;
            }
            if (k != 0) {
                do {
                    s1 += (buf[offset++] & 0xff);
                    s1 &= 0xffffffffL;
                    s2 += s1;
                    s2 &= 0xffffffffL;
                } while (--k != 0);
            }
            // 65521 is the largest prime below 65536, so each reduced sum fits in 16 bits for the
            // final packing.
            s1 %= 65521;
            s1 &= 0xffffffffL;
            s2 %= 65521;
            s2 &= 0xffffffffL;
        }

        long ret = (s2 << 16) | s1;
        ret &= 0xffffffffL;
        return ret & 0xffffffffL;
    }
}

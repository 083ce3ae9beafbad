package com.belvovio.metadata.internal.c.a.cd.internal.deflate;

import com.belvovio.metadata.internal.c.a.cd.internal.buffers.ArrayHolder;

/**
 * Implements Adler32 checksum algorithm.
 */
public final class Adler32Checksum {
    /**
     * Initial value for the checksum.
     */
    public static final long initial = 1;

    /**
     * The largest prime below 65536, as the Adler-32 algorithm requires.
     */
    private static final long modulus = 65521;

    /**
     * The largest number of bytes that can be summed before s2 could exceed 32 bits, so each block
     * is reduced once at its end.
     */
    private static final int maxChunk = 5552;

    /**
     * Accumulates the checksum with the bytes from the specified array.
     *
     * @param adler Previous value of the checksum, before accumulation occurs.
     * @param data A data array which bytes are used to calculate the checksum.
     * @param offset The starting position of data bytes, from which the checksum starts to accumulate.
     * @param length The number of bytes which are used to calculate the checksum.
     * @return A number representing the updated checksum.
     */
    public static long update(long adler, byte[] data, int offset, int length) {
        // A null array returns the initial value and discards the incoming checksum.
        if (data == null) {
            return initial;
        }

        long s1 = adler & 0xFFFF;
        // Bits above 31 of adler are ignored; a length of zero or less returns the two halves
        // unchanged.
        long s2 = (adler >> 16) & 0xFFFF;

        while (length > 0) {
            int n = Math.min(length, maxChunk);
            length -= n;
            // Handles 16 bytes per pass; the result is the same as the single-byte loop below.
            for (; n >= 16; n -= 16) {
                s1 += (data[offset++] & 0xff);
                s2 += s1;
                s1 += (data[offset++] & 0xff);
                s2 += s1;

                s1 += (data[offset++] & 0xff);
                s2 += s1;
                s1 += (data[offset++] & 0xff);
                s2 += s1;

                s1 += (data[offset++] & 0xff);
                s2 += s1;
                s1 += (data[offset++] & 0xff);
                s2 += s1;

                s1 += (data[offset++] & 0xff);
                s2 += s1;
                s1 += (data[offset++] & 0xff);
                s2 += s1;

                s1 += (data[offset++] & 0xff);
                s2 += s1;
                s1 += (data[offset++] & 0xff);
                s2 += s1;

                s1 += (data[offset++] & 0xff);
                s2 += s1;
                s1 += (data[offset++] & 0xff);
                s2 += s1;

                s1 += (data[offset++] & 0xff);
                s2 += s1;
                s1 += (data[offset++] & 0xff);
                s2 += s1;

                s1 += (data[offset++] & 0xff);
                s2 += s1;
                s1 += (data[offset++] & 0xff);
                s2 += s1;
            }

            if (n != 0) {
                do {
                    s1 += (data[offset++] & 0xff);
                    s2 += s1;
                } while (--n != 0);
            }

            // Both sums are reduced once per block, so s1 and s2 stay below the modulus between
            // blocks.
            s1 = s1 % modulus;
            s2 = s2 % modulus;
        }

        // s2 goes into the high 16 bits; for the single byte 'a' (97) from the initial value, s1 =
        // 98 and s2 = 98, giving 0x00620062.
        return s1 | ((s2) << 16);
    }

    /**
     * Accumulates the checksum with the bytes from the specified data holder.
     *
     * @param adler Previous value of checksum, before update occurs.
     * @param data A data array which contents are used to update the checksum value.
     * @param offset The starting position of data bytes, from which the checksum starts to accumulate.
     * @param length The number of bytes which are used to calculate the checksum.
     * @return A number representing the updated checksum.
     */
    public static long update(long adler, ArrayHolder data, int offset, int length) {
        // Same arithmetic as the byte-array overload, with bytes read through the holder.
        if (data == null) {
            return initial;
        }

        long s1 = adler & 0xFFFF;
        long s2 = (adler >> 16) & 0xFFFF;

        while (length > 0) {
            int n = Math.min(length, maxChunk);
            length -= n;
            for (; n >= 16; n -= 16) {
                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;
                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;

                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;
                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;

                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;
                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;

                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;
                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;

                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;
                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;

                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;
                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;

                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;
                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;

                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;
                s1 += (data.getByte(offset++) & 0xff);
                s2 += s1;
            }

            if (n != 0) {
                do {
                    s1 += (data.getByte(offset++) & 0xff);
                    s2 += s1;
                } while (--n != 0);
            }

            s1 = s1 % modulus;
            s2 = s2 % modulus;
        }

        return s1 | ((s2) << 16);
    }

    private Adler32Checksum() {
    }
}

/*
 * Computes the Adler-32 checksum used by zlib streams over a byte array or a ByteBuf, continuing
 * from a previous checksum value. Both update methods split the 32-bit value into a low sum s1 and
 * a high sum s2. They add bytes in blocks with an unrolled inner loop, reduce both sums modulo
 * 65521 after each block, and pack them back together. Callers start a fresh checksum with 1, as
 * ZlibDecoder does, and pass the returned value into the next call to continue it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffers.ByteBuf;

/**
 * Calculates the Adler-32 checksum.
 */
public final class Adler32 {

    /**
     * The end parameter is used as a byte count, not an end index: end bytes are read from
     * bytes[start] onward. A null array returns 1, the starting Adler-32 value, and the incoming
     * adler is discarded. If end is zero or negative the loop never runs, and the incoming value
     * comes back with each half cut to 16 bits.
     */
    public static long update(long adler, byte[] bytes, int start, int end) {
        if (bytes == null) {
            return 1L;
        }

        // Access to the high and low words
        long s1 = adler & 0xffffffffL & 0xFFFF & 0xffffffffL & 0xffffffffL;
        // s2 takes bits 16 to 31 of adler, so an input of 0x00620062 gives s1 = s2 = 98.
        long s2 = ((adler & 0xffffffffL) >> 16) & 0xffffffffL & 0xFFFF & 0xffffffffL & 0xffffffffL;

        // Each pass of this loop takes one block of at most 5552 bytes from the remaining count.
        // For end = 20 there is a single block with k = 20, handled as one unrolled pass of 16
        // bytes and then 4 single bytes.
        while (end > 0) {
            // The maximum number of additions without overflowing the 32-bit register
            int k = Math.min(end, 5552);
            end -= k;
            // Each pass runs sixteen copies of one step. s1 adds the next byte, read as unsigned
            // through 0xFF, and then s2 adds the new s1, so a byte read earlier is counted into s2
            // more times than one read later.
            while (k >= 16) {
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                k -= 16;
            }
            // Handles the 0 to 15 bytes left after the unrolled loop; the guard is needed because
            // the do-while body always runs at least once.
            if (k != 0) {
                do {
                    s1 = (s1 & 0xffffffffL) + (0xFF & bytes[start++]) & 0xffffffffL;
                    s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                } while (--k != 0);
            }
            // One reduction per block is enough because the block size keeps s2 within 32 bits up
            // to this point. For the single byte 0x61 starting from adler 1: s1 = 1 + 97 = 98, s2
            // = 0 + 98 = 98, both already below 65521.
            s1 = (s1 & 0xffffffffL) % 65521L & 0xffffffffL;
            s2 = (s2 & 0xffffffffL) % 65521L & 0xffffffffL;
        }

        // Packs s2 into the high 16 bits and s1 into the low 16, so the example above returns 98
        // << 16 | 98 = 0x00620062.
        return ((s2 & 0xffffffffL) << 16 & 0xffffffffL | s1 & 0xffffffffL) & 0xffffffffL & 0xffffffffL;
    }

    /**
     * Same computation as the array version, but each byte is read with buffer.getByte at an
     * absolute index from start onward. end is again a byte count, and a null buffer returns 1.
     */
    public static long update(long adler, ByteBuf buffer, int start, int end) {
        if (buffer == null) {
            return 1L;
        }

        // Access to the high and low words
        long s1 = adler & 0xffffffffL & 0xFFFF & 0xffffffffL & 0xffffffffL;
        long s2 = ((adler & 0xffffffffL) >> 16) & 0xffffffffL & 0xFFFF & 0xffffffffL & 0xffffffffL;

        while (end > 0) {
            // The maximum number of additions without overflowing the 32-bit register
            int k = Math.min(end, 5552);
            end -= k;
            while (k >= 16) {
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                k -= 16;
            }
            if (k != 0) {
                do {
                    s1 = (s1 & 0xffffffffL) + (0xFF & buffer.getByte(start++)) & 0xffffffffL;
                    s2 = (s2 & 0xffffffffL) + (s1 & 0xffffffffL) & 0xffffffffL;
                } while (--k != 0);
            }
            s1 = (s1 & 0xffffffffL) % 65521L & 0xffffffffL;
            s2 = (s2 & 0xffffffffL) % 65521L & 0xffffffffL;
        }

        // The result has the same layout as the array version, so a checksum started with one
        // method can be continued with the other.
        return (((s2 & 0xffffffffL) << 16 | s1) & 0xffffffffL & 0xffffffffL) & 0xffffffffL;
    }
}

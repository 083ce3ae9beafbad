/*
 * Copies a run of bits between byte buffers at any bit offsets, where bit offset 0 is the most
 * significant bit of a byte. Both copyBits overloads walk the source one byte at a time and pass
 * the bits left in that byte to writeBits. writeBits reads, changes and writes back one
 * destination byte, so bits outside the copied range keep their values. When a chunk crosses a
 * destination byte boundary, it is split into two writeBits calls. One overload writes into a
 * plain array; the other reads and writes a ByteStreamCollection by byte index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;

/**
 * Bit-by-bit copier
 */
public final class BitCopier {

    private BitCopier() {
    }

    public static void copyBits(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {

        // Each pass consumes at most the rest of one source byte. For example, srcOffset 3,
        // dstOffset 6 and length 10 give a 5-bit chunk, split as 2 bits into destination byte 0
        // and 3 bits into byte 1, then a second 5-bit chunk from source byte 1.
        for (int i = length; i > 0; ) {

            int src6 = srcOffset % 8;
            byte src9 = src[srcOffset / 8];
            int len5 = MathUtils.min(8 - src6, i);

            int dst6 = dstOffset % 8;
            byte dst9 = dst[dstOffset / 8];
            int len0 = MathUtils.min(8 - dst6, len5);
            // A one-element array serves as the in/out slot that writeBits updates.
            byte[] t = new byte[] {dst9};

            writeBits(src9, src6, t, dst6, len0);

            dst[dstOffset / 8] = t[0];

            dstOffset += len0;

            if (len5 > len0) {
                t[0] = dst[dstOffset / 8];
                writeBits(src9, src6 + len0, t, dstOffset % 8, len5 - len0);
                dst[dstOffset / 8] = t[0];
                dstOffset += len5 - len0;
            }

            i -= len5;
            srcOffset += len5;
        }
    }

    public static void copyBits(byte[] src, int srcOffset, ByteStreamCollection dest, int destOffset, int length) {

        for (int i = length; i > 0; ) {

            int src6 = srcOffset % 8;
            byte src9 = src[srcOffset / 8];
            int len5 = MathUtils.min(8 - src6, i);

            int dst6 = destOffset % 8;
            byte dst9 = dest.readByte(destOffset / 8);
            int len0 = MathUtils.min(8 - dst6, len5);
            byte[] t = new byte[] {dst9};

            writeBits(src9, src6, t, dst6, len0);

            dest.writeByte(destOffset / 8, t[0]);

            destOffset += len0;

            if (len5 > len0) {
                t[0] = dest.readByte(destOffset / 8);
                writeBits(src9, src6 + len0, t, destOffset % 8, len5 - len0);
                dest.writeByte(destOffset / 8, t[0]);
                destOffset += len5 - len0;
            }

            i -= len5;
            srcOffset += len5;
        }
    }

    /**
     * Clears length bits of birArr[0] from bufferOffset and ORs in the length bits of value taken
     * from valueOffset. The callers keep length between 1 and 8 and each offset plus length at
     * most 8.
     */
    private static void writeBits(byte value, int valueOffset, byte[] birArr, int bufferOffset, int length) {
        birArr[0] = (byte) (int) ((birArr[0] & 0xffL & (~(((255L >>> 8 - bufferOffset - length & 0xffffffffL) << (32 - length & 0x1f)
                & 0xffffffffL) >>> 24 + bufferOffset & 0xffffffffL) & 0xffffffffL) & 0xffffffffL | (((value & 0xffL & 0xffffffffL)
                >>> 8 - valueOffset - length & 0xffffffffL) << (32 - length & 0x1f) & 0xffffffffL) >>> 24 + bufferOffset & 0xffffffffL & 0xffffffffL)
                & 0xffffffffL);
    }
}

/*
 * Copies four 16-bit channel values per pixel into one long each, with no deltas and no per-row
 * state. Values are read in little- or big-endian order according to the byte order mark, and the
 * stride between pixels is bitsPerChannel / 8 bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class Rgba64Decoder extends BitPackedRowReader {

    private final int bytesPerPixel;
    /**
     * Only the mark 0x4949 gives low-byte-first reads.
     */
    private final boolean littleEndian;

    public Rgba64Decoder(int bitsPerChannel, int channelCount, int previousRowPadding, Rectangle2 rectangle, int byteOrder) {
        super(bitsPerChannel, channelCount, previousRowPadding, rectangle.getBuffer());

        bytesPerPixel = bitsPerChannel / 8;

        littleEndian = (byteOrder == 0x4949);
    }

    @Override
    protected void decodeSegment(Object targetBuffer, int[] targetIndex, ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {

        long[] longTarget = TypeUtils.cast(targetBuffer, long[].class);

        boolean little = littleEndian;

        for (int _j = 0; _j < pixelsCount; _j++) {

            // The fourth value read, k, fills the top 16 bits, followed by c, m and y, so the
            // first value in the buffer lands in bits 32 to 47.
            final int c, m, y, k;
            if (little) {
                c = ((imageDataBuffer.byteAt(offset + 1) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset) & 0XFF);
                m = ((imageDataBuffer.byteAt(offset + 3) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 2) & 0XFF);
                y = ((imageDataBuffer.byteAt(offset + 5) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 4) & 0XFF);
                k = ((imageDataBuffer.byteAt(offset + 7) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 6) & 0XFF);
            }
            else {
                // Big-endian: bytes 0x12 0x34 give 0x1234.
                c = ((imageDataBuffer.byteAt(offset) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 1) & 0XFF);
                m = ((imageDataBuffer.byteAt(offset + 2) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 3) & 0XFF);
                y = ((imageDataBuffer.byteAt(offset + 4) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 5) & 0XFF);
                k = ((imageDataBuffer.byteAt(offset + 6) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 7) & 0XFF);
            }

            // Each value is non-negative and at most 0xFFFF, so OR-ing in y adds no sign bits: c
            // 0x0001, m 0x0002, y 0x0003 and k 0x0004 give 0x0004000100020003.
            final long rgb = (long) k << 48 | (long) c << 32 | (long) m << 16 | y;
            longTarget[targetIndex[0]++] = rgb;

            offset += bytesPerPixel;
        }
    }
}

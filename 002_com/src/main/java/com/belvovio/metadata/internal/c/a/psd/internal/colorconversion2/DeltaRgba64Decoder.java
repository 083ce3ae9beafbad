/*
 * Decodes 16-bit-per-channel RGBA pixels stored as differences within a row into longs that hold
 * alpha, red, green and blue as 16-bit fields. For each pixel, eight bytes are read as four deltas
 * in the configured byte order and added modulo 65536 to per-channel totals. Unlike the RGB
 * variants, alpha is delta-coded too rather than fixed. The totals are fields shared by
 * decodeSegment, onSegment and onRowStart: onRowStart zeroes them, onSegment moves them forward
 * over unwritten pixels, and decodeSegment stores its final sums back so the next segment carries
 * on.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class DeltaRgba64Decoder extends BitPackedRowReader {

    private final int bytesPerPixel;
    /**
     * True only for the 0x4949 byte order mark; otherwise reads are high byte first.
     */
    private final boolean littleEndian;

    /**
     * Running totals for all four channels, each kept in 0..0xFFFF by masking.
     */
    private int accRed;
    private int accGreen;
    private int accBlue;
    private int accAlpha;

    public DeltaRgba64Decoder(int bitsPerChannel, int channelCount, int previousRowPadding, Rectangle2 rectangle, int byteOrder) {
        super(bitsPerChannel, channelCount, previousRowPadding, rectangle.getBuffer());

        bytesPerPixel = bitsPerChannel / 8;

        littleEndian = (byteOrder == 0x4949);
    }

    @Override
    protected void decodeSegment(Object targetBuffer, int[] targetIndex, ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        long[] longTarget = TypeUtils.cast(targetBuffer, long[].class);

        int accR = accRed;
        int accG = accGreen;
        int accB = accBlue;
        int accA = accAlpha;

        boolean little = littleEndian;

        for (int _j = 0; _j < pixelsCount; _j++) {
            final int deltaR, deltaG, deltaB, deltaA;
            // Low byte first: bytes 0xCD 0xAB give 0xABCD.
            if (little) {
                deltaR = ((imageDataBuffer.byteAt(offset + 1) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 3) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 2) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 5) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 4) & 0XFF);
                deltaA = ((imageDataBuffer.byteAt(offset + 7) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 6) & 0XFF);
            }
            else {
                deltaR = ((imageDataBuffer.byteAt(offset) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 1) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 2) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 3) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 4) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 5) & 0XFF);
                deltaA = ((imageDataBuffer.byteAt(offset + 6) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 7) & 0XFF);
            }

            // Wraps at 16 bits, so 0xFFFE plus 0x0003 gives 0x0001.
            accR = (accR + deltaR) & 0xFFFF;
            accG = (accG + deltaG) & 0xFFFF;
            accB = (accB + deltaB) & 0xFFFF;
            accA = (accA + deltaA) & 0xFFFF;

            // Alpha lands in the top 16 bits, so an alpha of 0x8000 or more makes the long
            // negative while the bit layout stays as intended. For example, A 0xFFFF, R 0x0001, G
            // 0x0002 and B 0x0003 give 0xFFFF000100020003.
            final long rgb = (long) accA << 48 | (long) accR << 32 | (long) accG << 16 | accB;
            longTarget[targetIndex[0]++] = rgb;
            offset += this.bytesPerPixel;
        }

        // Written back so the next segment of this row sums onto the last decoded pixel.
        this.accRed = accR;
        this.accGreen = accG;
        this.accBlue = accB;
        this.accAlpha = accA;
    }

    @Override
    protected void onRowStart() {
        accRed = 0;
        accGreen = 0;
        accBlue = 0;
        accAlpha = 0;
    }

    @Override
    protected void onSegment(ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        int accR = accRed;
        int accG = accGreen;
        int accB = accBlue;
        int accA = accAlpha;

        boolean little = littleEndian;

        for (int _j = 0; _j < pixelsCount; _j++) {
            final int deltaR, deltaG, deltaB, deltaA;
            if (little) {
                deltaR = ((imageDataBuffer.byteAt(offset + 1) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 3) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 2) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 5) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 4) & 0XFF);
                deltaA = ((imageDataBuffer.byteAt(offset + 7) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 6) & 0XFF);
            }
            else {
                deltaR = ((imageDataBuffer.byteAt(offset) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 1) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 2) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 3) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 4) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 5) & 0XFF);
                deltaA = ((imageDataBuffer.byteAt(offset + 6) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 7) & 0XFF);
            }

            accR = (accR + deltaR) & 0xFFFF;
            accG = (accG + deltaG) & 0xFFFF;
            accB = (accB + deltaB) & 0xFFFF;
            accA = (accA + deltaA) & 0xFFFF;

            offset += this.bytesPerPixel;
        }

        this.accRed = accR;
        this.accGreen = accG;
        this.accBlue = accB;
        this.accAlpha = accA;
    }
}

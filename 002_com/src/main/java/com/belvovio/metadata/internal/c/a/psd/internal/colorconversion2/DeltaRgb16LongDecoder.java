/*
 * Decodes 16-bit-per-channel RGB pixels stored as differences within a row into 64-bit values that
 * keep the full 16-bit precision, one long per pixel. Each delta is read little- or big-endian
 * depending on the byte order mark. It is summed modulo 65536 into a per-channel total that
 * persists in fields across segments, and the result is packed as four 16-bit fields with alpha
 * forced to 0xFFFF. onRowStart clears the totals, and onSegment runs the same summing without
 * writing, so a later segment of the row starts from the correct values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class DeltaRgb16LongDecoder extends BitPackedRowReader {

    private final int bytesPerPixel;
    private final boolean littleEndian;

    /**
     * Running totals, kept in 0..0xFFFF by masking after each addition.
     */
    private int accRed;
    private int accGreen;
    private int accBlue;

    public DeltaRgb16LongDecoder(int bitsPerChannel, int channelCount, int previousRowPadding, Rectangle2 rectangle, int byteOrder) {
        super(bitsPerChannel, channelCount, previousRowPadding, rectangle.getBuffer());

        bytesPerPixel = bitsPerChannel / 8;

        // Only 0x4949 selects little-endian; every other value means high byte first.
        littleEndian = (byteOrder == 0x4949);
    }

    @Override
    protected void decodeSegment(Object targetBuffer, int[] targetIndex, ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        long[] longTarget = TypeUtils.cast(targetBuffer, long[].class);

        int accR = this.accRed;
        int accG = this.accGreen;
        int accB = this.accBlue;
        int pixelSize = this.bytesPerPixel;

        boolean little = littleEndian;

        for (int _j = 0; _j < pixelsCount; _j++) {
            int deltaR, deltaG, deltaB;
            if (little) {
                deltaR = ((imageDataBuffer.byteAt(offset + 1) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 3) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 2) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 5) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 4) & 0XFF);
            }
            else {
                deltaR = ((imageDataBuffer.byteAt(offset) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 1) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 2) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 3) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 4) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 5) & 0XFF);
            }

            // Masking keeps the 16-bit wrap: 0xFFFF plus 0x0002 gives 0x0001.
            accR = (accR + deltaR) & 0xFFFF;
            accG = (accG + deltaG) & 0xFFFF;
            accB = (accB + deltaB) & 0xFFFF;

            // From high to low the layout is alpha, red, green, blue, 16 bits each. The totals are
            // masked non-negative, so widening them to long adds no sign bits: R 0x1234, G 0x5678
            // and B 0x9ABC give 0xFFFF123456789ABC.
            final long rgb = 0xFFFF_0000_0000_0000L | (long) accR << 32 | (long) accG << 16 | accB;
            longTarget[targetIndex[0]++] = rgb;
            offset += pixelSize;
        }

        // Kept for the next segment of the same row.
        this.accRed = accR;
        this.accGreen = accG;
        this.accBlue = accB;
    }

    @Override
    protected void onSegment(ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        boolean little = littleEndian;
        int accR = this.accRed;
        int accG = this.accGreen;
        int accB = this.accBlue;

        for (int _j = 0; _j < pixelsCount; _j++) {
            int deltaR, deltaG, deltaB;
            if (little) {
                deltaR = ((imageDataBuffer.byteAt(offset + 1) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 3) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 2) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 5) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 4) & 0XFF);
            }
            else {
                deltaR = ((imageDataBuffer.byteAt(offset) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 1) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 2) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 3) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 4) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 5) & 0XFF);
            }

            accR = (accR + deltaR) & 0xFFFF;
            accG = (accG + deltaG) & 0xFFFF;
            accB = (accB + deltaB) & 0xFFFF;

            offset += this.bytesPerPixel;
        }

        this.accRed = accR;
        this.accGreen = accG;
        this.accBlue = accB;
    }

    @Override
    protected void onRowStart() {
        accRed = 0;
        accGreen = 0;
        accBlue = 0;
    }

}

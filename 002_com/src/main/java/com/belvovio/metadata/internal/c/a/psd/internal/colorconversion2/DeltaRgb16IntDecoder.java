/*
 * Decodes 16-bit-per-channel RGB pixels stored as differences from the previous pixel in the row,
 * and writes them as opaque 8-bit ARGB ints. Each channel's 16-bit delta is read in the byte order
 * chosen at construction. It is added modulo 65536 to a running total kept in a field, and the
 * total is scaled to 0..255. onRowStart zeroes the totals, onSegment advances them over pixels
 * without output, and decodeSegment writes back its totals, so later segments of the same row
 * continue from the right values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class DeltaRgb16IntDecoder extends BitPackedRowReader {

    private final int bytesPerPixel;
    /**
     * Fixed once from the byte order mark; any value other than 0x4949 is read as big-endian.
     */
    private final boolean littleEndian;

    /**
     * Running 16-bit totals per channel, kept in 0..0xFFFF by the mask applied after each
     * addition.
     */
    private int accRed;
    private int accGreen;
    private int accBlue;

    public DeltaRgb16IntDecoder(int bitsPerChannel, int channelCount, int previousRowPadding, Rectangle2 rectangle, int byteOrder) {
        super(bitsPerChannel, channelCount, previousRowPadding, rectangle.getBuffer());

        bytesPerPixel = bitsPerChannel / 8;

        // 0x4949 is the "II" (little-endian) byte order mark
        littleEndian = (byteOrder == 0x4949);
    }

    @Override
    protected void decodeSegment(Object targetBuffer, int[] targetIndex, ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        int[] intTarget = TypeUtils.cast(targetBuffer, int[].class);
        int accR = this.accRed;
        int accG = this.accGreen;
        int accB = this.accBlue;
        int pixelSize = this.bytesPerPixel;

        boolean little = littleEndian;

        // scales 16-bit channel values down to 8 bits
        float delta = 1 / 257f;

        for (int _j = 0; _j < pixelsCount; _j++) {
            int deltaR, deltaG, deltaB;
            // Three two-byte channels are read from offset, which is six bytes; the step to the
            // next pixel is bytesPerPixel.
            if (little) {
                // Little-endian puts the low byte first: bytes 0x34 0x12 give 0x1234.
                deltaR = ((imageDataBuffer.byteAt(offset + 1) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 3) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 2) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 5) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 4) & 0XFF);
            }
            else {
                deltaR = ((imageDataBuffer.byteAt(offset) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 1) & 0XFF);
                deltaG = ((imageDataBuffer.byteAt(offset + 2) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 3) & 0XFF);
                deltaB = ((imageDataBuffer.byteAt(offset + 4) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 5) & 0XFF);
            }

            // Wraps like 16-bit unsigned addition: 0xFFF0 plus 0x0020 gives 0x0010.
            accR = (accR + deltaR) & 0xFFFF;
            accG = (accG + deltaG) & 0xFFFF;
            accB = (accB + deltaB) & 0xFFFF;

            // 65535 / 257 is exactly 255, so adding 0.5 before rounding can push the top value
            // past 255; the checks below clamp it back.
            int red = TypeUtils.round(accR * delta + 0.5f);
            int green = TypeUtils.round(accG * delta + 0.5f);
            int blue = TypeUtils.round(accB * delta + 0.5f);

            if (red > 0xFF)
                red = 0xFF;
            if (green > 0xFF)
                green = 0xFF;
            if (blue > 0xFF)
                blue = 0xFF;

            // Alpha is fixed at 0xFF because only three channels are read.
            final int rgb = 0xFF_00_00_00 | red << 16 | green << 8 | blue;
            intTarget[targetIndex[0]++] = rgb;
            offset += pixelSize;
        }

        // Stored back so the next segment of this row continues from the last decoded pixel.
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

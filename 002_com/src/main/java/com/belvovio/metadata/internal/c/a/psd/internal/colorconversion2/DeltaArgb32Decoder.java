/*
 * Decodes 8-bit RGBA pixels stored as differences within a row: each channel byte is added, modulo
 * 256, to the running value of the previous pixel, and the sums are packed as ARGB ints. The
 * running sums live in fields, so a row split into several segments continues where the last one
 * ended. onRowStart zeroes them, and onSegment advances them over pixels without writing output.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class DeltaArgb32Decoder extends Argb32Decoder {

    /**
     * Running channel sums carried between calls, held as bytes and read back with & 0xFF so they
     * stay in 0..255.
     */
    private byte accRed;
    private byte accGreen;
    private byte accBlue;
    private byte accAlpha;

    public DeltaArgb32Decoder(int bitsPerChannel, int channelCount, int previousRowPadding, Rectangle2 rectangle) {
        super(bitsPerChannel, channelCount, previousRowPadding, rectangle.getBuffer());
    }

    @Override
    protected void decodeSegment(Object targetBuffer, int[] targetIndex, ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {
        int[] intTarget = TypeUtils.cast(targetBuffer, int[].class);

        int red = this.accRed & 0xFF;
        int green = this.accGreen & 0xFF;
        int blue = this.accBlue & 0xFF;
        int alpha = this.accAlpha & 0xFF;

        for (int _j = 0; _j < pixelsCount; _j++) {
            // Wraps modulo 256: a running value of 250 and a delta of 10 give 260, which the byte
            // cast turns into 4.
            red = (byte)((imageDataBuffer.byteAt(offset) & 0xFF) + red) & 0xFF;
            green = (byte)((imageDataBuffer.byteAt(offset + 1) & 0xFF) + green) & 0xFF;
            blue = (byte)((imageDataBuffer.byteAt(offset + 2) & 0xFF) + blue) & 0xFF;
            alpha = (byte)((imageDataBuffer.byteAt(offset + 3) & 0xFF) + alpha) & 0xFF;

            final int rgb = (alpha << 24) | (red << 16) | (green << 8) | blue;
            intTarget[targetIndex[0]++] = rgb;
            offset += this.bytesPerPixel;
        }
        // Stored back so the next segment of the same row starts from the last decoded pixel.
        accRed = (byte)red;
        accGreen = (byte)green;
        accBlue = (byte)blue;
        accAlpha = (byte)alpha;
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
        int red = this.accRed & 0xFF;
        int green = this.accGreen & 0xFF;
        int blue = this.accBlue & 0xFF;
        int alpha = this.accAlpha & 0xFF;

        for (int _j = 0; _j < pixelsCount; _j++) {
            red = (byte)((imageDataBuffer.byteAt(offset) & 0xFF) + red) & 0xFF;
            green = (byte)((imageDataBuffer.byteAt(offset + 1) & 0xFF) + green) & 0xFF;
            blue = (byte)((imageDataBuffer.byteAt(offset + 2) & 0xFF) + blue) & 0xFF;
            alpha = (byte)((imageDataBuffer.byteAt(offset + 3) & 0xFF) + alpha) & 0xFF;
            offset += this.bytesPerPixel;
        }

        this.accRed = (byte)red;
        this.accGreen = (byte)green;
        this.accBlue = (byte)blue;
        this.accAlpha = (byte)alpha;
    }
}

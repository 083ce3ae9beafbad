/*
 * Decodes runs of 8-bit pixels from the image buffer into packed ARGB ints, one int per pixel. It
 * writes at the shared cursor targetIndex[0] and advances it, so the caller sees where the next
 * segment continues.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.util.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public class Argb32Decoder extends BitPackedRowReader {

    /**
     * Byte stride between pixels, computed as bitsPerChannel / 8; a value of 32 gives 4 bytes per
     * pixel.
     */
    protected final int bytesPerPixel;

    public Argb32Decoder(int bitsPerChannel, int channelCount, int previousRowPadding, Rectangle2 rectangle) {
        super(bitsPerChannel, channelCount, previousRowPadding, rectangle.getBuffer());

        bytesPerPixel = bitsPerChannel / 8;
    }

    @Override
    protected void decodeSegment(Object targetBuffer, int[] targetIndex, ByteBuffer2 imageDataBuffer, int offset, int segmentOffset, int pixelsCount) {

        int[] intTarget = TypeUtils.cast(targetBuffer, int[].class);

        for (int _j = 0; _j < pixelsCount; _j++) {
            // Source byte order is R, G, B, A, and the fourth byte becomes the top 8 bits: bytes
            // 0x10 0x20 0x30 0xFF give 0xFF102030.
            int argb = ((imageDataBuffer.byteAt(offset + 3) & 0xFF) << 24) | ((imageDataBuffer.byteAt(offset) & 0XFF) << 16) |
                       ((imageDataBuffer.byteAt(offset + 1) & 0xFF) << 8) | (imageDataBuffer.byteAt(offset + 2) & 0XFF);
            intTarget[targetIndex[0]++] = argb;
            offset += bytesPerPixel;
        }
    }

}

/*
 * Packs 8-bit RGB pixels into opaque ARGB ints, reading red, green and blue from the first three
 * bytes of each pixel.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

public class Rgb24RowReader extends DecodeResult {
    private final int bytesPerPixel;

    public Rgb24RowReader(int bits, int width, int height, Rectangle2 bitMap) {
        super(bits, width, height, bitMap.copy());
        // With 32 bits per pixel the stride is 4, so the fourth byte of each pixel is passed over.
        bytesPerPixel = bits / 8;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        for (int i = 0; i < segmentLength; i++) {
            // Alpha is fixed at 255; bytes 0x10, 0x20, 0x30 give 0xFF102030.
            int packedRgba = 0xFF000000 | ((input.getByte(inputOffset) & 255) << 16) | ((input.getByte(inputOffset+1) & 255) << 8) | (input.getByte(inputOffset+2) & 255);
            destination[bufferOffset[0]] = packedRgba;
            bufferOffset[0] = bufferOffset[0] + 1;
            inputOffset += bytesPerPixel;
        }
    }
}

/*
 * Each convertRun call reads pixelCount pixels starting at inputPos and writes one int per pixel
 * at the shared cursor outputIndex[0], advancing that cursor so the caller sees where the next run
 * starts; nothing is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Converts a packed RGB-with-alpha stream (byte 0 = R, 1 = G, 2 = B, 3 = A)
 * into 32-bit ARGB pixel values, one int per pixel.
 * <p>
 * Output: {@code (A << 24) | (R << 16) | (G << 8) | B}.
 */
public class ArgbDecoder extends PixelRowConverter {

    /**
     * Stride between pixels: 32 bits per pixel gives 4, and for wider pixels the bytes after the
     * fourth are stepped over.
     */
    protected final int bytesPerPixel;

    public ArgbDecoder(int bitsPerPixel, int width, int height, Rectangle2 borders) {
        super(bitsPerPixel, width, height, borders.Clone());
        this.bytesPerPixel = bitsPerPixel / 8;
    }

    @Override
    protected void convertRun(Object outputBuffer, int[] outputIndex, ByteStreamCollection inputStream, int inputPos, int y, int pixelCount) {
        int[] dst = ValueConverter.castTo(outputBuffer, int[].class);
        for (int i = 0; i < pixelCount; i++) {
            int a = inputStream.readByte(inputPos + 3) & 0xFF;
            int r = inputStream.readByte(inputPos) & 0xFF;
            int g = inputStream.readByte(inputPos + 1) & 0xFF;
            int b = inputStream.readByte(inputPos + 2) & 0xFF;
            // Bytes 0x10, 0x20, 0x30, 0x80 give 0x80102030; an alpha above 127 makes the int
            // negative, which is just the top bit being set.
            dst[outputIndex[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
            inputPos += bytesPerPixel;
        }
    }
}

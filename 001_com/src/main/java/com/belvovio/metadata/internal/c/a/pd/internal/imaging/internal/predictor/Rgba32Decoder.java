/*
 * Converts pixels of four 16-bit samples (red, green, blue, then alpha) into packed 8-bit ARGB
 * ints. Each sample is assembled in the byte order chosen at construction. Colours are divided by
 * alpha at 16-bit precision, then every channel is scaled to 0..255 and capped. The class keeps no
 * state of its own between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class Rgba32Decoder extends PixelRowConverter {
    private final boolean littleEndian;
    private final int bytesPerPixel;

    public Rgba32Decoder(int depth, int rowStride, int width, Rectangle2 normDstColorSpace, int tiffByteOrder) {
        super(depth, rowStride, width, normDstColorSpace.Clone());

        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        littleEndian = tiffByteOrder == 18761;
        // This is the step through the source; depth 64 gives 8 bytes, matching the eight reads
        // made per pixel below.
        this.bytesPerPixel = depth / 8;
    }

    @Override
    protected void convertRun(Object objDst, int[] dstOffset, ByteStreamCollection src, int srcOffset, int srcIndex, int count) {
        int[] dst = ValueConverter.toTypedObject(objDst, int[].class);
        float alpha;
        int a, r, g, b;
        // about 1/257: scales 16-bit samples down to 8 bits
        float max = 0.0038910506F;
        boolean isLittleEndian = littleEndian;
        for (int i = 0; i < count; i++) {
            if (isLittleEndian) {
                r = ((src.readByte(srcOffset + 1) & 0xFF) << 8) | (src.readByte(srcOffset + 0) & 0xFF);
                g = ((src.readByte(srcOffset + 3) & 0xFF) << 8) | (src.readByte(srcOffset + 2) & 0xFF);
                b = ((src.readByte(srcOffset + 5) & 0xFF) << 8) | (src.readByte(srcOffset + 4) & 0xFF);
                a = ((src.readByte(srcOffset + 7) & 0xFF) << 8) | (src.readByte(srcOffset + 6) & 0xFF);
            } else {
                r = ((src.readByte(srcOffset + 0) & 0xFF) << 8) | (src.readByte(srcOffset + 1) & 0xFF);
                g = ((src.readByte(srcOffset + 2) & 0xFF) << 8) | (src.readByte(srcOffset + 3) & 0xFF);
                b = ((src.readByte(srcOffset + 4) & 0xFF) << 8) | (src.readByte(srcOffset + 5) & 0xFF);
                a = ((src.readByte(srcOffset + 6) & 0xFF) << 8) | (src.readByte(srcOffset + 7) & 0xFF);
            }

            // A zero alpha skips the division and leaves the colours as read. Otherwise alpha
            // 32768 gives a factor near 2, so colour 16384 becomes about 32768.
            if (a != 0) {
                alpha = 65535.0f / (float) a;

                r = ValueConverter.doubleToInt(alpha * r + 0.5);
                g = ValueConverter.doubleToInt(alpha * g + 0.5);
                b = ValueConverter.doubleToInt(alpha * b + 0.5);
            }

            // Continuing the example, 32768 times about 1/257 plus 0.5 gives about 128, and a full
            // 65535 maps to 255.
            r = ValueConverter.floatToInt((float) r * max + 0.5f);
            g = ValueConverter.floatToInt((float) g * max + 0.5f);
            b = ValueConverter.floatToInt((float) b * max + 0.5f);
            a = ValueConverter.floatToInt((float) a * max + 0.5f);

            if (a > 255) { a = 255; }
            if (r > 255) { r = 255; }
            if (g > 255) { g = 255; }
            if (b > 255) { b = 255; }

            // dstOffset is a one-element array used as an in-out write position, advanced once per
            // pixel so the caller sees where writing stopped.
            dst[dstOffset[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
            srcOffset += bytesPerPixel;
        }
    }
}

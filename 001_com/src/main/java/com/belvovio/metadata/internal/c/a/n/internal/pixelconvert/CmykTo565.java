/*
 * Turns 4-byte source pixels into 2-byte packed pixels with 5 bits per channel. Each of the first
 * three bytes is scaled by the fourth byte to an 8-bit red, green or blue value, then reduced to
 * 0..31. The values are packed with blue in bits 0-4, green in 5-9 and red in 10-14, and written
 * low byte first.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.core.imaging.engine.internal.common.MathHelper;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class CmykTo565 extends PixelConverter {
    private static final int MAX_5BIT = 31;
    private static final int BYTES_PER_PIXEL = 4;

    public CmykTo565(int y, int y2, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
        super(y, y2, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride);
    }

    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        for (int y = 0; y < height; y++) {
            int currentSrc = y * sourceLineSize + srcIndex;
            int currentDst = (y * dstStride) + dstIndex;
            for (int x = 0; x < width; x++) {
                int localIndex = BYTES_PER_PIXEL * x + currentSrc;
                // The byte is inverted here and the (1 - x) factors below undo it, so red is the
                // first byte times the fourth over 255: bytes 255 and 128 give 128.0. The cast to
                // byte truncates any fraction.
                double c = 1.0 - ((src[localIndex++] & 0xFF) / 255.0);
                double m = 1.0 - ((src[localIndex++] & 0xFF) / 255.0);
                double yc = 1.0 - ((src[localIndex++] & 0xFF) / 255.0);
                double s = 1.0 - ((src[localIndex] & 0xFF) / 255.0);

                byte red = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - c) * (1.0 - s)));
                byte green = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - m) * (1.0 - s)));
                byte blue = (byte) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - yc) * (1.0 - s)));

                // 8.2258... equals 255/31, so 255 maps to 31 and 128 maps to 15.56 + 0.5,
                // truncated to 16. The & 0xFF reads values above 127, stored as negative bytes,
                // back as 128..255.
                int r = MAX_5BIT & (int) ((red & 0xFF) / 8.225806451612904 + 0.5);
                int g = MAX_5BIT & (int) ((green & 0xFF) / 8.225806451612904 + 0.5);
                int b = MAX_5BIT & (int) ((blue & 0xFF) / 8.225806451612904 + 0.5);

                int value = b;
                value |= g << 5;
                value |= r << 10;

                // Red 31 alone gives 0x7C00, written as 0x00 then 0x7C; bit 15 is never set.
                dst[currentDst++] = (byte) (value & 0xFF);
                dst[currentDst++] = (byte) ((value & 0xFF00) >> 8);
            }
        }
    }
}

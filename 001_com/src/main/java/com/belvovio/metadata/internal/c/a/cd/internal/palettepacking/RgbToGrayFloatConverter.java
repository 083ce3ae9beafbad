/*
 * Reduces 3-byte pixels to one 4-byte little-endian float gray value each.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.endian.EndianConverter;

public class RgbToGrayFloatConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            int srcOffset = srcIndex;
            for (int i = 0; i < width; i++) {
                // The first byte gets weight 0.2126 and the third 0.0722. The result stays on the
                // 0..255 scale, so white gives about 255.0f rather than 1.0.
                float pixelFloat = 0.2126f * (src[srcOffset++] & 0xFF)
                        + 0.7152f * (src[srcOffset++] & 0xFF)
                        + 0.0722f * (src[srcOffset++] & 0xFF);

                EndianConverter.LITTLE_ENDIAN.putFloat(pixelFloat, dst, dstIndex);
                // Each output value takes four bytes.
                dstIndex += 4;
            }
        }
    }
}

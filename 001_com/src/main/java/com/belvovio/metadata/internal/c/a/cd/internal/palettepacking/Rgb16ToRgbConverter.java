/*
 * Expands 2-byte little-endian pixels to 3 bytes by scaling each bit field to 0..255 inline rather
 * than through Rgb16Codec. convertPlain reads three 5-bit fields and convertAlternate a 5-6-5
 * split, and ConverterSelector chooses the path. In both paths, the field in the lowest bits is
 * written first and the field in the highest bits last.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb16ToRgbConverter extends ConverterSelector {
    @Override
    protected void convertPlain(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            for (int i = 0; i < width; i++) {
                int index = i * 2;
                int bwPixelPacked = (src[srcIndex + index] & 0xFF) | (src[srcIndex + index + 1] & 0xFF) << 8;
                // Each 5-bit field is scaled by 255/31 with 0.5 added before the wrap to a byte,
                // so field value 31 gives 255.5 and 0 gives 0.5.
                byte blue = TypeConverter.toByteWrapped(255 * ((bwPixelPacked & 0x7C00) >> 10) / 31.0 + 0.5);
                byte green = TypeConverter.toByteWrapped(255 * ((bwPixelPacked & 0x3E0) >> 5) / 31.0 + 0.5);
                byte red = TypeConverter.toByteWrapped(255 * (bwPixelPacked & 0x1F) / 31.0 + 0.5);
                // Bits 0-4 become the first output byte and bits 10-14 the third.
                dst[dstIndex++] = red;
                dst[dstIndex++] = green;
                dst[dstIndex++] = blue;
            }
        }
    }

    @Override
    protected void convertAlternate(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            for (int i = 0; i < width; i++) {
                int index = i * 2;
                int bwPixelPacked = (src[srcIndex + index] & 0xFF) | (src[srcIndex + index + 1] & 0xFF) << 8;
                byte blue = TypeConverter.toByteWrapped(255 * ((bwPixelPacked & 0xF800) >> 11) / 31d + 0.5);
                // The middle field has six bits, so it is scaled by 255/63; 63 becomes 255.5
                // before conversion.
                byte green = TypeConverter.toByteWrapped(255 * ((bwPixelPacked & 0x7E0) >> 5) / 63d + 0.5);
                byte red = TypeConverter.toByteWrapped(255 * (bwPixelPacked & 0x1F) / 31d + 0.5);
                dst[dstIndex++] = red;
                dst[dstIndex++] = green;
                dst[dstIndex++] = blue;
            }
        }
    }
}

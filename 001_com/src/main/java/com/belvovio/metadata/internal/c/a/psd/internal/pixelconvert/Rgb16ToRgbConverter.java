/*
 * Expands two-byte little-endian pixels to three bytes per pixel, scaling each bit field to 0..255
 * inline rather than through Rgb565. The bytes are written as the b field, then g, then r.
 * convertRgb555 uses a 5-5-5 bit split and convertRgb565 a 5-6-5 split.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;

class Rgb16ToRgbConverter extends Rgb16Converter {
    @Override
    protected void convertRgb555(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0; x < width; x++) {
                // The low byte comes first, so bytes 0x1F and 0x7C combine into 0x7C1F.
                int rgb5Data = (src[srcY + x * 2] & 0xff) | ((src[srcY + x * 2 + 1] & 0xff) << 8);
                // Red is bits 10-14, green 5-9 and blue 0-4. Each field is scaled by 255/31 with
                // 0.5 added for rounding; for example, field 31 gives 255.5 before
                // ByteRounder.toByte.
                byte r = ByteRounder.toByte((double) ((rgb5Data & 0x7c00) >> 10) * (255.0d / 31.0d) + 0.5d);
                byte g = ByteRounder.toByte((double) ((rgb5Data & 0x03e0) >> 5) * (255.0d / 31.0d) + 0.5d);
                byte b = ByteRounder.toByte((double) (rgb5Data & 0x001f) * (255.0d / 31.0d) + 0.5d);
                dst[dstY++] = b;
                dst[dstY++] = g;
                dst[dstY++] = r;
            }
        }
    }

    @Override
    protected void convertRgb565(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0; x < width; x++) {
                int rgb6Data = (src[srcY + x * 2] & 0xff) | ((src[srcY + x * 2 + 1] & 0xff) << 8);
                // Green has six bits (5-10) and is scaled by 255/63, while red sits in bits 11-15.
                // For example, 0xFFFF splits into fields 31, 63 and 31.
                byte r = ByteRounder.toByte((double) ((rgb6Data & 0xf800) >> 11) * (255.0d / 31.0d) + 0.5d);
                byte g = ByteRounder.toByte((double) ((rgb6Data & 0x07e0) >> 5) * (255.0d / 63.0d) + 0.5d);
                byte b = ByteRounder.toByte((double) (rgb6Data & 0x001f) * (255.0d / 31.0d) + 0.5d);
                dst[dstY++] = b;
                dst[dstY++] = g;
                dst[dstY++] = r;
            }
        }
    }
}

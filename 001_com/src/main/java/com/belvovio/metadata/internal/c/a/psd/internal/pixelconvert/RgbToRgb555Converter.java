/*
 * Packs each three-byte pixel into a two-byte little-endian 5-5-5 value. The first byte goes to
 * bits 10-14, the second to bits 5-9 and the third to bits 0-4.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;

class RgbToRgb555Converter extends PixelConverter {
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0; x < width; x++) {
                int off = 3 * x + srcY;
                // These bytes are sign-extended into ints. The & 0xFF below restores 128..255
                // before scaling.
                int r = src[off++];
                int g = src[off++];
                int b = src[off];
                // Each channel is divided by 255/31 and 0.5 is added. For example, 255 gives 31.5
                // and 128 gives about 16.06 before ByteRounder.toInt, and the 0x1F mask keeps five
                // bits.
                int rgb5 = (0x1F & ByteRounder.toInt((b & 0xFF) / (255.0D / 31.0D) + 0.5D))
                        | ((0x1F & ByteRounder.toInt((g & 0xFF) / (255.0D / 31.0D) + 0.5D)) << 5)
                        | ((0x1F & ByteRounder.toInt((r & 0xFF) / (255.0D / 31.0D) + 0.5D)) << 10);
                // The low byte is written first, then the high byte.
                dst[dstY++] = (byte) (rgb5 & 0xFF);
                dst[dstY++] = (byte) ((rgb5 & 0xFF00) >> 8);
            }
        }
    }
}

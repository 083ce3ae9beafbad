/*
 * Reduces the even-offset byte of each 2-byte gray sample to a 5-bit level. That level is repeated
 * in three 5-bit fields of a 16-bit word, and the word is written as two bytes, low byte first.
 * Rows are processed independently, with srcLineSize and destLineBits as the strides.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts Gray-16bpp to RGB555-16bpp color format
 */
public class GrayToRgb555 extends PixelConverterBase {

    private static final int BYTES_PER_PIXEL = 2; // 16bpp
    private static final int CHANNEL_MASK = 0x1F; // 5 bits

    public GrayToRgb555(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat, Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte) {
        super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat, sourceLastLineByte);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLineBits) {
        for (int y = 0; y < height; y++) {
            int spos = sourceOffset + srcLineSize * y;
            int opos = (y * destLineBits) + destOffset;
            for (int x = 0; x < width; ++x) {
                // Sample x starts at byte 2x of the row, and only its first byte is used.
                byte gray = source[x * BYTES_PER_PIXEL + spos];//L
                // The divisor equals 255 / 31, and adding 0.5 before the int cast rounds to the
                // nearest level. Gray 255 maps to 31, gray 128 to 16 (15.56 + 0.5), and gray 0 to
                // 0.
                int ia = ((int) ((gray & 0xff) / 8.225806451612904 + 0.5)) & CHANNEL_MASK;
                // The level goes into bits 0-4, 5-9 and 10-14, and bit 15 stays clear. For ia = 16
                // the result is 16 | 512 | 16384, which is 0x4210.
                int rgb555 = (ia | ((ia & CHANNEL_MASK) << 5) | ((ia & CHANNEL_MASK) << 10));
                destination[opos++] = (byte) (rgb555 & 0xFF);
                // With rgb555 = 0x4210, the bytes 0x10 and then 0x42 are written.
                destination[opos++] = (byte) ((rgb555 & 0xFF00) >> 8);
            }
        }
    }
}

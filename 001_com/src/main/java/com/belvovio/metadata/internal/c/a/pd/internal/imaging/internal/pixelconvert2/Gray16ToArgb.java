/*
 * Widens each 2-byte gray sample into a 4-byte pixel holding the same byte three times followed by
 * a constant 0xFF, one row at a time. The constructor only forwards its arguments, passing
 * destBounds.copy() instead of destBounds itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts Gray-16bpp to ARGB-32bpp color format
 */
public class Gray16ToArgb extends PixelConverterBase {

    private static final int BYTES_PER_SAMPLE = 2; // 16bpp

    public Gray16ToArgb(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat, Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte) {
        super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat, sourceLastLineByte);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLineBits) {
        for (int y = 0; y < height; y++) {
            int spos = sourceOffset + srcLineSize * y;
            // destLineBits is added as a byte offset per row, so the destination stride must be at
            // least width * 4 bytes.
            int opos = (y * destLineBits) + destOffset;
            for (int x = 0, isrc = spos; x < width; ++x, isrc += BYTES_PER_SAMPLE) {
                // Only the byte at the even offset of each 2-byte sample is read; the stride of 2
                // skips the other one. For samples at bytes 0-1 and 2-3, bytes 0 and 2 are used.
                byte gray = source[isrc];//L
                destination[opos++] = gray;//R
                destination[opos++] = gray;//G
                destination[opos++] = gray;//B
                destination[opos++] = (byte) 0xFF;//A
            }
        }
    }
}

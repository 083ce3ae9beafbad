package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts Gray-16bpp to Gray-8bpp color format
 */
public class Gray16ToGray8 extends PixelConverterBase {

    public Gray16ToGray8(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat, Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte) {
        super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat, sourceLastLineByte);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLineBits) {
        // Walks width 2-byte pixels per row from sourceOffset and writes one byte each from
        // destOffset, one row per stride on each side.
        for (int y = 0; y < height; y++) {
        for (int x = 0, isrc = sourceOffset + y * this.strideBytes, opos = destOffset + y * destLineBits; x < width; ++x, isrc += 2) {
            destination[opos++] = source[isrc];
        }
        }
    }
}

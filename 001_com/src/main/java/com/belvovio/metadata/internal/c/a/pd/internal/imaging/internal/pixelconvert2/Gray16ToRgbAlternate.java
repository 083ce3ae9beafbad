/*
 * Produces the same 3-byte gray triplets as the plain 16-bit-to-RGB converter. The difference is
 * that the source index moves forward one byte at a time inside the loop body, not in the loop
 * header.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts Gray-16bpp to RGB-24bpp color format
 */
public class Gray16ToRgbAlternate extends PixelConverterBase {

    public Gray16ToRgbAlternate(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat, Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte) {
        super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat, sourceLastLineByte);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLineBits) {
        for (int y = 0; y < height; y++) {
            int spos = sourceOffset + srcLineSize * y;
            int opos = (y * destLineBits) + destOffset;
            for (int x = 0, isrc = spos; x < width; ++x) {
                // The post-increment reads the even byte of the sample, and the extra increment
                // that follows skips its partner. Together they keep isrc on 2-byte steps, so
                // pixel x is always read from spos + 2x.
                byte gray = source[isrc++];//L
                isrc++;
                destination[opos++] = gray;//R
                destination[opos++] = gray;//G
                destination[opos++] = gray;//B
            }
        }
    }
}

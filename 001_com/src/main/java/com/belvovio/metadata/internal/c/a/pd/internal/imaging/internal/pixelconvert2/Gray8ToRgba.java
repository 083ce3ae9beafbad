/*
 * Converts 8-bit gray to 4-byte pixels. Each pixel holds the gray byte three times and then 0xFF,
 * so every output pixel is opaque whatever the source value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts Gray-8bpp to RGBA-32bpp color format
 */
public class Gray8ToRgba extends PixelConverterBase {

    public Gray8ToRgba(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat, Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte) {
        super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat, sourceLastLineByte);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLineBits) {
        for (int y = 0; y < height; ++y) {
            int spos = sourceOffset + y * srcLineSize;
            int opos = ((y * destLineBits) + destOffset);
            for (int x = 0; x < width; ++x) {
                // The source advances 1 byte per pixel while the destination advances 4. For width
                // w, a row reads w bytes and writes 4w bytes.
                byte g = source[x + spos];

                destination[opos++] = g;
                destination[opos++] = g;
                destination[opos++] = g;
                // This constant is the only byte not taken from the source, so no source value can
                // change it.
                destination[opos++] = ((byte) 0xFF);
            }
        }
    }
}

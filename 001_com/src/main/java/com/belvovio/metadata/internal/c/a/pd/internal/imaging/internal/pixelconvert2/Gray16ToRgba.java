/*
 * Converts 16-bit gray to 4-byte pixels. Each pixel gets the even-offset sample byte three times,
 * then 255 as a fully opaque final byte. Rows are handled independently, using srcLineSize and
 * destLineBits as the strides.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts Gray-16bpp to RGBA-32bpp color format
 */
public class Gray16ToRgba extends PixelConverterBase {

    public Gray16ToRgba(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat, Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte) {
        super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat, sourceLastLineByte);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLineBits) {
        for (int y = 0; y < height; y++) {
            int spos = sourceOffset + srcLineSize * y;
            int opos = (y * destLineBits) + destOffset;
            // For width 3, this reads source bytes spos, spos+2 and spos+4 and writes 12
            // destination bytes starting at opos.
            for (int x = 0, isrc = spos; x < width; ++x, isrc += 2) {
                byte gray = source[isrc];//L
                destination[opos++] = gray;//R
                destination[opos++] = gray;//G
                destination[opos++] = gray;//B
                // The value 255 cast to byte is stored as -1, which has the bit pattern 0xFF.
                destination[opos++] = (byte) 255;//A
            }
        }
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts Gray-16bpp to a 24bpp format, filling the second and third channels with 0x80
 */
public class Gray16ToRgbPadded extends PixelConverterBase {

    public Gray16ToRgbPadded(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat, Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte) {
        super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat, sourceLastLineByte);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLineBits) {
        // Walks width 2-byte pixels per row from sourceOffset and writes 3 bytes each from
        // destOffset, one row per stride on each side.
        for (int y = 0; y < height; y++) {
        for (int x = 0, isrc = sourceOffset + y * this.strideBytes, opos = destOffset + y * destLineBits; x < width; ++x, isrc += 2) {
            byte gray = source[isrc];//L
            destination[opos] = gray;
            // The second and third channels are fixed at 0x80.
            destination[opos + 1] = (byte) 0x80;
            destination[opos + 2] = (byte) 0x80;
            opos += 3;
        }
        }
    }
}

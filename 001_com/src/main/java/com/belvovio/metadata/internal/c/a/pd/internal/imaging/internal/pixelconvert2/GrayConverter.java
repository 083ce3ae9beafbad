package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Keeps only the first byte of every three-byte source pixel, producing one gray byte per pixel.
 */
public class GrayConverter extends PixelConverterBase {

    public GrayConverter(
            int srcLastLineByte,
            int srcLineSize,
            int destComponentCount,
            PixelFormat2 srcFormat,
            Rectangle2 destRectangle,
            PixelFormat2 destFormat,
            int destLineBits) {
        super(srcLastLineByte, srcLineSize, destComponentCount, srcFormat, destRectangle.copy(), destFormat, destLineBits);
    }

    @Override
    protected void convertLine(
            byte[] src, int srcOffset, int srcY,
            int width, int height,
            byte[] dst, int dstOffset, int dstStride) {
        // Runs over the entire src array from index zero regardless of srcOffset, width and
        // height, so dst needs src.length / 3 bytes, rounded up.
        for (int srcIndex = 0, dstIndex = 0; srcIndex < src.length; ) {
            dst[dstIndex++] = src[srcIndex];
            srcIndex += 3;
        }
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Expands a gray channel into gray plus an opaque alpha byte.
 */
public class GrayAlphaConverter extends PixelConverterBase {

    public GrayAlphaConverter(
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
        // Walks the whole source array in steps of three, taking the first byte of each triple;
        // the offset, width and height arguments are not used, and dst must hold two bytes per
        // triple.
        for (int srcIndex = 0, dstIndex = 0; srcIndex < src.length; srcIndex += 3) {
            dst[dstIndex] = src[srcIndex];
            dst[dstIndex + 1] = ((byte) 255);
            dstIndex += 2;
        }
    }
}

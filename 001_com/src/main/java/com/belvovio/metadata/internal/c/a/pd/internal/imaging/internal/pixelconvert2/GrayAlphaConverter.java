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
        // Walks width triples per row from srcOffset, taking the first byte of each triple, and
        // writes two bytes per triple from dstOffset, one row per stride on each side.
        for (int row = 0; row < height; row++) {
        for (int i = 0, srcIndex = srcOffset + row * this.strideBytes, dstIndex = dstOffset + row * dstStride; i < width; i++, srcIndex += 3) {
            dst[dstIndex] = src[srcIndex];
            dst[dstIndex + 1] = ((byte) 255);
            dstIndex += 2;
        }
        }
    }
}

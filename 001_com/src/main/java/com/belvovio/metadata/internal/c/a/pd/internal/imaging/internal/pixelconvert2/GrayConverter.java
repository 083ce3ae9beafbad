/*
 * Reduces each three-byte source pixel to a single byte by keeping its first byte and dropping the
 * other two, as the convertLine step of PixelConverterBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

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
        // Runs over width triples per row from srcOffset and writes one byte each from dstOffset,
        // one row per stride on each side.
        for (int row = 0; row < height; row++) {
        // Row starts come from the inherited strideBytes and the caller's dstStride, which need
        // not match; a source row needs at least 3 * width bytes and a destination row at least
        // width.
        for (int i = 0, srcIndex = srcOffset + row * this.strideBytes, dstIndex = dstOffset + row * dstStride; i < width; i++) {
            dst[dstIndex++] = src[srcIndex];
            // Stepping by three discards the second and third bytes. With width 2, source bytes 0
            // and 3 land in destination bytes 0 and 1.
            srcIndex += 3;
        }
        }
    }
}

/*
 * Turns each 3-byte source group into a 2-byte output pixel: the group's first byte is copied as
 * the gray value and an opaque alpha byte follows.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class RgbToGrayAlpha extends PixelConverter {
    public RgbToGrayAlpha(int width, int stride, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
        super(width, stride, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride);
    }

    /**
     * Walks width 3-byte groups of each row from its index and stride; dst takes 2 bytes per
     * group.
     */
    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        for (int row = 0; row < height; row++)
        for (int i = srcIndex + row * sourceLineSize, end = i + width * 3, outIdx = dstIndex + row * dstStride; i < end; i += 3) {
            // Only the first byte of the group is read; the second and third never affect the
            // output.
            dst[outIdx] = src[i];
            // -1 is the byte 0xFF, the alpha stored for every pixel.
            dst[outIdx + 1] = -1;
            outIdx += 2;
        }
    }
}

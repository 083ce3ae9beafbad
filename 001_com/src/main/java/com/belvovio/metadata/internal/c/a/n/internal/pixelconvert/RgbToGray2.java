package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class RgbToGray2 extends PixelConverter {
    public RgbToGray2(int width, int stride, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
        super(width, stride, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride);
    }

    /**
     * Keeps only the first byte of every 3-byte group of width pixels in each row, from its index
     * and stride.
     */
    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        for (int row = 0; row < height; row++)
        for (int i = srcIndex + row * sourceLineSize, end = i + width * 3, outIdx = dstIndex + row * dstStride; i < end; i += 3) {
            dst[outIdx++] = src[i];
        }
    }
}

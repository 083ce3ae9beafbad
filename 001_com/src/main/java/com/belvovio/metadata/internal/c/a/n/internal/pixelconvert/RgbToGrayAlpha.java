package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class RgbToGrayAlpha extends PixelConverter {
    public RgbToGrayAlpha(int width, int stride, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
        super(width, stride, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride);
    }

    /**
     * Walks the whole src array from index 0 in 3-byte steps, ignoring srcIndex, width and height;
     * dst must hold 2 bytes per group.
     */
    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        int outIdx = 0;
        for (int i = 0; i < src.length; i += 3) {
            dst[outIdx] = src[i];
            // -1 is 0xFF, a fully opaque alpha byte.
            dst[outIdx + 1] = -1;
            outIdx += 2;
        }
    }
}

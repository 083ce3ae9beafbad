package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class RgbToGray2 extends PixelConverter {
    public RgbToGray2(int width, int stride, int sourceBitsPerPixel, ColorFormat sourceFormat, ByteSink dest, ColorFormat destFormat, int destStride) {
        super(width, stride, sourceBitsPerPixel, sourceFormat, dest.getOutput(), destFormat, destStride);
    }

    /**
     * Keeps only the first byte of every 3-byte group from the start of src; dst must hold
     * src.length / 3 bytes, rounded up.
     */
    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        int outIdx = 0;
        for (int i = 0; i < src.length; i += 3) {
            dst[outIdx++] = src[i];
        }
    }
}

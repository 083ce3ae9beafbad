package com.belvovio.metadata.internal.core.common.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 * Keeps the first byte of each 3-byte group as the gray value.
 */
public class RgbToGrayConverter extends PixelConverter {
    public RgbToGrayConverter(int w, int h, int depth, ColorModel2 colorModel, ArrayEntry colorOffsets, ColorModel2 outColorModel, int outDepth) {
        super(w, h, depth, colorModel, colorOffsets.getValue(), outColorModel, outDepth);
    }

    @Override
    protected void convert(byte[] source, int startBitPos, int maxOffset, int w, int h, byte[] destination, int destOffset, int destStride) {
        // Covers w pixels of each of the h rows, source rows stepping by sourceStride and
        // destination rows by destStride; one byte is written per 3 source bytes.
        for (int y = 0; y < h; y++) {
            for (int i = startBitPos + sourceStride * y, end = i + w * 3, j = destOffset + y * destStride; i < end; i += 3, j++) {
                destination[j] = source[i];
            }
        }
    }
}

package com.belvovio.metadata.internal.core.common.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

/**
 * Emits two bytes per step: the source byte and an opaque 0xff alpha.
 */
public class GrayToGrayAlphaConverter extends PixelConverter {
    public GrayToGrayAlphaConverter(int w, int h, int depth, ColorModel2 colorModel, ArrayEntry colorOffsets, ColorModel2 outColorModel, int outDepth) {
        super(w, h, depth, colorModel, colorOffsets.getValue(), outColorModel, outDepth);
    }

    @Override
    protected void convert(byte[] source, int startBitPos, int maxOffset, int w, int h, byte[] destination, int destOffset, int destStride) {
        // Walks w pixels of each of the h rows, source rows stepping by sourceStride and
        // destination rows by destStride; 2 bytes are written for every 3 read.
        for (int y = 0; y < h; y++) {
            for (int i = startBitPos + sourceStride * y, end = i + w * 3, j = destOffset + y * destStride; i < end; i += 3, j += 2) {
                destination[j] = source[i];
                destination[j + 1] = (byte) 0xff;
            }
        }
    }
}

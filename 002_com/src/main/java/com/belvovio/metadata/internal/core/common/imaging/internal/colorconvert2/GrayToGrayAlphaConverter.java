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
        // Walks the whole source array in steps of 3 and ignores w, h and the offsets. The
        // destination needs 2 bytes for every 3 source bytes.
        for (int i = 0, j = 0; i < source.length; i += 3, j += 2) {
            destination[j] = source[i];
            destination[j + 1] = (byte) 0xff;
        }
    }
}

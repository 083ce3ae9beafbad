/*
 * Narrows 4-byte pixels to 3 bytes row by row, copying the first three bytes of each source pixel
 * in order and skipping the fourth.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class ScalingAwareElement extends PixelConverter {
    public ScalingAwareElement(int w, int h, int depth, ColorModel2 colorModel, ArrayEntry colorOffsets, ColorModel2 outColorModel, int outColorDepth) {
        super(w, h, depth, colorModel, colorOffsets.getValue(), outColorModel, outColorDepth);
    }

    @Override
    protected void convert(byte[] source, int startBitPos, int maxOffset, int w, int h, byte[] destination, int destOffset, int destStride) {
        for (int y = 0; y < h; y++) {
            // Each row is located on its own, from startBitPos plus sourceStride on the source
            // side and from destOffset plus destStride on the destination side, so destination
            // bytes past w pixels are not written. Within a row the source moves 4 bytes per pixel
            // and the destination 3.
            int offset = startBitPos + sourceStride * y;
            int pos = destOffset + y * destStride;
            int posSrc = offset;
            for (int x = 0; x < w; x++) {
                // get next tuple
                final byte a = source[posSrc++];
                final byte b = source[posSrc++];
                final byte c = source[posSrc++];
                posSrc++;

                // copy the first three bytes, dropping the fourth
                destination[pos++] = a;
                destination[pos++] = b;
                destination[pos++] = c;
            }
        }
    }
}

/*
 * Reorders 4-byte pixels row by row. For each of w pixels in each of h rows it reads four
 * consecutive source bytes and writes them back as third, second, first, fourth, so the first and
 * third bytes trade places and the other two stay put.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class AxisElement extends PixelConverter {
    public AxisElement(int w, int h, int depth, ColorModel2 colorModel, ArrayEntry colorOffsets, ColorModel2 outColorModel, int outDepth) {
        super(w, h, depth, colorModel, colorOffsets.getValue(), outColorModel, outDepth);
    }

    @Override
    protected void convert(byte[] source, int startBitPos, int maxOffset, int w, int h, byte[] destination, int destOffset, int destStride) {
        for (int y = 0; y < h; y++) {
            // Source rows start sourceStride bytes apart from startBitPos, and destination rows
            // destStride apart from destOffset. Within a row both sides advance 4 bytes per pixel.
            int offset = startBitPos + sourceStride * y;
            int pos = destOffset + y * destStride;
            int posSrc = offset;
            for (int x = 0; x < w; x++) {
                // get next tuple
                final byte a = source[posSrc++];
                final byte b = source[posSrc++];
                final byte c = source[posSrc++];
                final byte d = source[posSrc++];

                // swap the first and third bytes
                destination[pos++] = c;
                destination[pos++] = b;
                destination[pos++] = a;
                destination[pos++] = d;
            }
        }
    }
}

/*
 * Reduces 4-byte pixels to 3 bytes by dropping the fourth byte and reversing the order of the
 * first three, so bytes (b, g, r, a) come out as (r, g, b). Rows step by rowStride in the source
 * and by targetStride in the target.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgba32ToBgr24Converter extends PixelConverter {

    public Rgba32ToBgr24Converter(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                                  ColorModel2 destinationModel, int destinationBpc) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target,
                           int targetOffset, int targetStride) {

        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;
            int i = sourceRowStart;

            for (int x = 0; x < width; x++) {
                byte blue = source[i++];
                byte green = source[i++];
                byte red = source[i++];
                // The fourth byte is discarded; the source index moves four bytes per pixel, the
                // target three.
                i++;

                target[targetRowStart++] = red;
                target[targetRowStart++] = green;
                target[targetRowStart++] = blue;
            }
        }
    }

}

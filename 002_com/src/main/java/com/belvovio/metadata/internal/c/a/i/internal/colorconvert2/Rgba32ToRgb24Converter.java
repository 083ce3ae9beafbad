/*
 * Drops the fourth byte of each 4-byte pixel and copies the first three in their original order
 * into a 3-byte target pixel. Source rows step by rowStride and target rows by targetStride.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgba32ToRgb24Converter extends PixelConverter {

    public Rgba32ToRgb24Converter(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                                  ColorModel2 destinationModel, int destinationBpc) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target, int targetOffset,
                           int targetStride) {

        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;

            for (int x = 0; x < width; x++) {
                // The offset is recomputed per pixel as x times four, so the fourth byte is
                // skipped without being read.
                int i = sourceRowStart + x * 4;
                byte red = source[i++];
                byte green = source[i++];
                byte blue = source[i];

                target[targetRowStart++] = red;
                target[targetRowStart++] = green;
                target[targetRowStart++] = blue;
            }
        }
    }

}

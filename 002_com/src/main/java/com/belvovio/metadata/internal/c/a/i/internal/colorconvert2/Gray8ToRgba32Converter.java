/*
 * Expands 8-bit grayscale rows into 4-byte pixels by writing each gray byte into the first three
 * output bytes and a fully opaque 0xFF into the fourth. The source row start steps by the
 * inherited rowStride and the target row start by the caller's targetStride, so bytes at row ends
 * beyond width pixels in either buffer are neither read nor written.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Gray8ToRgba32Converter extends PixelConverter {

    public Gray8ToRgba32Converter(int width, int height, int stride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                                  ColorModel2 destinationModel, int destinationBpc) {
        super(width, height, stride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target, int targetOffset,
                           int targetStride) {
        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;
            // One source byte per pixel, so the source index advances by one while the target
            // index advances by four; a width of 3 writes 12 target bytes per row.
            int i = sourceRowStart;

            for (int x = 0; x < width; x++) {
                byte grayColor = source[i++];
                target[targetRowStart++] = grayColor;         // b
                target[targetRowStart++] = grayColor;         // g
                target[targetRowStart++] = grayColor;         // r
                // Fourth byte is always opaque because grayscale input carries no alpha.
                target[targetRowStart++] = (byte) 0xFF;       // a
            }
        }
    }

}

/*
 * Widens one-byte gray samples to two-byte pixels by copying the sample and then writing 0xFF as
 * the second byte.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class GrayToGrayAlphaRowConverter extends PixelConverter {
    public GrayToGrayAlphaRowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry2, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry2.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] sourceDataArray, int sourceOffset, int srcX, int width, int height, byte[] targetDataArray, int targetOffset, int targetStride) {
        for (int y = 0; y < height; ++y) {
            // Source rows are spaced by the inherited sourceLineSize.
            int i = sourceOffset + sourceLineSize * y;
            int posDstLine = y * targetStride + targetOffset;
            // i moves one byte per pixel while posDstLine moves two, so each target row needs 2 *
            // width bytes from targetOffset.
            for (int x = 0; x < width; ++x, ++i) {
                targetDataArray[posDstLine] = sourceDataArray[i];
                targetDataArray[posDstLine + 1] = -1;
                posDstLine += 2;
            }
        }
    }
}

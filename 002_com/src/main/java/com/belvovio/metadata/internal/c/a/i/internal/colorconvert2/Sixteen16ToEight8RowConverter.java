/*
 * Narrows two-byte samples to one byte each, writing width bytes per destination row starting at
 * targetOffset. Destination rows are targetStride bytes apart, and source rows are spaced by the
 * inherited sourceLineSize.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Sixteen16ToEight8RowConverter extends PixelConverter {
    public Sixteen16ToEight8RowConverter(int bitsPerSample, int bitsPerPixel, int bitsPerPixel2, ColorModel2 sourceColorSpace, ArrayEntry arrayEntry, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, bitsPerPixel2, sourceColorSpace, arrayEntry.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] bufferDataForProcessingArray, int sourceOffset, int srcX, int width, int height, byte[] sourceDataForProcessingArray, int targetOffset, int targetStride) {
        // Keeps the first byte of each two-byte sample, row by row from the given offsets.
        for (int y = 0; y < height; y++) {
            // The destination index moves one byte per sample while the source moves two, so a
            // destination row needs only width bytes.
            int dstIndex = y * targetStride + targetOffset;
            for (int srcIndex = sourceOffset + sourceLineSize * y, x = 0; x < width; x++, srcIndex += 2) {
                sourceDataForProcessingArray[dstIndex++] = bufferDataForProcessingArray[srcIndex];
            }
        }
    }
}

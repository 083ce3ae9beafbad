/*
 * Spreads each one-byte gray sample over the first three bytes of a four-byte destination pixel,
 * row by row. Whatever the destination already holds in each fourth byte survives the call. Each
 * destination row spans 4 * heightPixelByOffsetFission bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class GrayToRgbx32RowConverter extends PixelConverter {
    public GrayToRgbx32RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry2, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry2.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] sourceArray, int sourceIndex, int indexStartOffset, int heightPixelByOffsetFission, int pixelByHeight, byte[] destinationArray, int destinationIndex, int formatConvertedBytesPerPixel) {
        for (int i = 0; i < pixelByHeight; ++i) {
            // Row starts are sourceStride bytes apart in the source and
            // formatConvertedBytesPerPixel bytes apart in the destination.
            int srcRowStart = sourceIndex + this.sourceStride * i;
            int destRowStart = i * formatConvertedBytesPerPixel + destinationIndex;
            for (int pixelsIncluded = 0; pixelsIncluded < heightPixelByOffsetFission; ++pixelsIncluded) {
                byte op = sourceArray[pixelsIncluded + srcRowStart];
                destinationArray[destRowStart++] = op;
                destinationArray[destRowStart++] = op;
                destinationArray[destRowStart++] = op;
                // The fourth byte is left untouched
                destRowStart++;
            }
        }
    }
}

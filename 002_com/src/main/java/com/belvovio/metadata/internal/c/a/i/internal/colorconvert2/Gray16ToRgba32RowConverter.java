/*
 * Turns two-byte gray samples into four-byte pixels. The first byte of each source pair fills the
 * first three destination bytes, and the fourth byte is set to 0xFF. Row starts come from
 * sourceStride on the source side and targetTotalStride on the destination side.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Gray16ToRgba32RowConverter extends PixelConverter {
    public Gray16ToRgba32RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorSpace, ArrayEntry arrayEntry2, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorSpace, arrayEntry2.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] sourceArray, int bitOffset, int startFissionIndexAt, int pixelsInRow, int rowCount, byte[] targetArray, int targetIndex, int targetTotalStride) {
        for (int i = 0; i < rowCount; ++i) {
            int rowStart = bitOffset + this.sourceStride * i;
            int byteIndex = i * targetTotalStride + targetIndex;
            int byteIndex2 = rowStart;
            for (int j = 0; j < pixelsInRow; ++j) {
                byte v = sourceArray[byteIndex2];
                targetArray[byteIndex++] = v;
                targetArray[byteIndex++] = v;
                targetArray[byteIndex++] = v;
                // As a byte, -1 is 0xFF, the largest unsigned value.
                targetArray[byteIndex++] = -1;
                // The source steps two bytes per pixel, so the second byte of each pair is never
                // read.
                byteIndex2 += 2;
            }
        }
    }
}

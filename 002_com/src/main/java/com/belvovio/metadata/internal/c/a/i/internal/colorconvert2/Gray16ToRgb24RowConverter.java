/*
 * Expands two-byte gray samples into three-byte pixels. For each row, the first byte of every
 * source pair is written three times to the destination and the second byte is skipped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Gray16ToRgb24RowConverter extends PixelConverter {
    public Gray16ToRgb24RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry, ColorModel2 colorModel, int sourceColorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry.getType(), colorModel, sourceColorModel2);
    }

    @Override
    protected void convert(byte[] bufferData, int bufferOffset, int offset, int unscaledPixelCount, int rowsPrescaled0, byte[] byteArray, int bufferIndex, int unscaledPixelCount2) {
        for (int i = 0; i < rowsPrescaled0; ++i) {
            // Source rows start sourceStride bytes apart, and destination rows start
            // unscaledPixelCount2 bytes apart from bufferIndex.
            int bufferOffset2 = bufferOffset + this.sourceStride * i;
            int index = i * unscaledPixelCount2 + bufferIndex;
            int bufferOffset3 = bufferOffset2;
            for (int j = 0; j < unscaledPixelCount; ++j) {
                byte b = bufferData[bufferOffset3++];
                // This skips the second byte of the pair, so the source advances two bytes per
                // pixel.
                ++bufferOffset3;
                byteArray[index++] = b;
                byteArray[index++] = b;
                byteArray[index++] = b;
            }
        }
    }
}

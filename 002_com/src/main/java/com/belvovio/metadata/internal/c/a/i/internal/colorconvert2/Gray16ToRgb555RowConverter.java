/*
 * Packs two-byte gray samples into 16-bit pixels with three equal 5-bit fields. Only the first
 * byte of each pair is read, and each result is written low byte first.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Gray16ToRgb555RowConverter extends PixelConverter {
    public Gray16ToRgb555RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorSpace, ArrayEntry arrayEntry2, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorSpace, arrayEntry2.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] sourceArray, int bitOffset, int startFissionIndexAt, int pixelsInRow, int rowCount, byte[] targetArray, int targetIndex, int destinationTotalBytes) {
        for (int i = 0; i < rowCount; ++i) {
            int rowCurrentLineStart = bitOffset + this.sourceStride * i;
            int index = i * destinationTotalBytes + targetIndex;
            for (int j = 0; j < pixelsInRow; ++j) {
                byte v = sourceArray[rowCurrentLineStart + j * 2];
                // Scale 8-bit gray down to 5 bits (255 / 31), rounded
                int by = (int) ((v & 255) / 8.225806451612904 + 0.5);
                by &= 31;
                // With by = 31 this is 0x7FFF, stored as the bytes 0xFF then 0x7F.
                int x = by | by << 5 | by << 10;
                targetArray[index++] = (byte) (x & 255);
                targetArray[index++] = (byte) ((x & 0xff00) >> 8);
            }
        }
    }
}

/*
 * Converts two-byte source pixels into three-byte pixels by copying the first byte of each pair
 * into all three destination bytes, dropping the second byte. Source rows are walked from
 * startFissionIndex with sourceStride. Target rows are walked from targetRowStart with
 * totalBytesByTargetRowByBitsPerRow.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class GrayAlphaToRgb24RowConverter extends PixelConverter {
    public GrayAlphaToRgb24RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry2, ColorModel2 rgb24RowConverter, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry2.getType(), rgb24RowConverter, colorModel2);
    }

    @Override
    protected void convert(byte[] sourceLineArray, int startFissionIndex, int bitOffsetFission, int pixelsInRowBySuppliedFission, int rowBySuppliedFission2, byte[] targetLineArray, int targetRowStart, int totalBytesByTargetRowByBitsPerRow) {
        for (int i = 0; i < rowBySuppliedFission2; ++i) {
            int rowStart = startFissionIndex + this.sourceStride * i;
            int targetRowAppointed = i * totalBytesByTargetRowByBitsPerRow + targetRowStart;
            int sourceAppointed = rowStart;
            for (int j = 0; j < pixelsInRowBySuppliedFission; ++j) {
                byte v = sourceLineArray[sourceAppointed];
                targetLineArray[targetRowAppointed++] = v;
                targetLineArray[targetRowAppointed++] = v;
                targetLineArray[targetRowAppointed++] = v;
                // This steps over both bytes of the source pixel.
                sourceAppointed += 2;
            }
        }
    }
}

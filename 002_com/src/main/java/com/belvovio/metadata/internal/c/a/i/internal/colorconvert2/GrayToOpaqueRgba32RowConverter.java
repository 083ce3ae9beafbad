/*
 * Builds four-byte opaque pixels from two-byte source pixels. The first byte of each pair goes
 * into the first three destination bytes, and the fourth byte is 0xFF. In this method,
 * sourceDataStride spaces the destination rows and sourceIndex indexes the destination array.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class GrayToOpaqueRgba32RowConverter extends PixelConverter {
    public GrayToOpaqueRgba32RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry2, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry2.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] sourceDataArray, int bitOffsetPerPixelLine, int startFissionAt, int pixelsInLine, int rowCount, byte[] bufferTargetDataArray, int targetIndex, int sourceDataStride) {
        for (int i = 0; i < rowCount; ++i) {
            int index = bitOffsetPerPixelLine + this.sourceStride * i;
            int sourceIndex = i * sourceDataStride + targetIndex;
            int index2 = index;
            for (int j = 0; j < pixelsInLine; ++j) {
                byte v = sourceDataArray[index2];
                bufferTargetDataArray[sourceIndex++] = v;
                bufferTargetDataArray[sourceIndex++] = v;
                bufferTargetDataArray[sourceIndex++] = v;
                bufferTargetDataArray[sourceIndex++] = -1;
                // The source advances two bytes per pixel, so the second byte of each pair is not
                // read.
                index2 += 2;
            }
        }
    }
}

/*
 * Replicates each one-byte gray sample into three consecutive destination bytes, row by row. Each
 * destination row therefore needs 3 * pixelWidth bytes.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class GrayToRgb24RowConverter extends PixelConverter {
    public GrayToRgb24RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry2, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry2.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] sourceArray, int bitOffsetInSourceLine, int numberOfPixelsPerLine, int pixelWidth, int pixelLines, byte[] targetArray, int channelOffset, int bytesPerLine) {
        for (int i = 0; i < pixelLines; ++i) {
            // Source rows lie sourceStride bytes apart from bitOffsetInSourceLine, and destination
            // rows lie bytesPerLine bytes apart from channelOffset.
            int rowStart = bitOffsetInSourceLine + this.sourceStride * i;
            int posDstLine = i * bytesPerLine + channelOffset;
            for (int j = 0; j < pixelWidth; ++j) {
                byte byte_val = sourceArray[j + rowStart];
                targetArray[posDstLine++] = byte_val;
                targetArray[posDstLine++] = byte_val;
                targetArray[posDstLine++] = byte_val;
            }
        }
    }
}

/*
 * Reorders each four-byte pixel by swapping its first and third bytes while the second and fourth
 * bytes stay in place, row by row, using sourceStride and destStride.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Color converter for Bgr32 to Rgb32 conversion.
 */
public class Bgr32ToRgb32Converter extends ColorConverter
{
    public Bgr32ToRgb32Converter(int width, int height, int sourceBpp, ColorModel2 sourcePalette, FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp)
    {
        super(width, height, sourceBpp, sourcePalette, sourcePalette2.getFormat(), destPalette, destBpp);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStartBitOffset,
                               int copyLengthInBytes, int rowsToCopy, byte[] destination, int destinationOffset, int destStride)
    {
        int sourceIndex;
        int destIndex;

        for (int y = 0; y < rowsToCopy; y++)
        {
            sourceIndex = sourceOffset + sourceStride * y;
            destIndex = y * destStride + destinationOffset;
            // copyLengthInBytes counts pixels of four bytes each; input b, g, r, a becomes r, g,
            // b, a, so bytes 10, 20, 30, 40 come out as 30, 20, 10, 40.
            for (int x = 0; x < copyLengthInBytes; x++)
            {
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                byte a = source[sourceIndex++];

                destination[destIndex++] = r;
                destination[destIndex++] = g;
                destination[destIndex++] = b;
                destination[destIndex++] = a;
            }
        }
    }
}

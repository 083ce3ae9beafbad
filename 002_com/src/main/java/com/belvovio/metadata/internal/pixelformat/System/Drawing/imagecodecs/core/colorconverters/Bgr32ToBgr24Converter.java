/*
 * Drops the fourth byte of each four-byte pixel and copies the first three unchanged and in the
 * same order, row by row, using sourceStride and destStride.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Color converter for Bgr32 to Bgr24 conversion.
 */
public class Bgr32ToBgr24Converter extends ColorConverter
{
    public Bgr32ToBgr24Converter(int width, int height, int sourceBpp, ColorModel2 sourcePalette, FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp)
    {
        super(width, height, sourceBpp, sourcePalette, sourcePalette2.getFormat(), destPalette, destBpp);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStartBitOffset,
                               int copyLengthInBytes, int rowsToCopy, byte[] destination, int destinationOffset, int destStride)
    {
        int sourceIndex;
        int destIndex;

        // copyLengthInBytes counts pixels: each one reads four source bytes and writes three, so a
        // 10-pixel row reads 40 bytes and writes 30.
        for (int y = 0; y < rowsToCopy; y++)
        {
            sourceIndex = sourceOffset + sourceStride * y;
            destIndex = y * destStride + destinationOffset;
            for (int x = 0; x < copyLengthInBytes; x++)
            {
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                ++sourceIndex; // just skip alpha

                destination[destIndex++] = b;
                destination[destIndex++] = g;
                destination[destIndex++] = r;
            }
        }
    }
}

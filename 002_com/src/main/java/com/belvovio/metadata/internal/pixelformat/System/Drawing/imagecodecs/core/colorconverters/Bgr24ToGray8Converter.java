/*
 * Keeps the first byte of every three-byte source pixel as a one-byte output pixel.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Color converter for Bgr24 to Gray8 conversion.
 */
public class Bgr24ToGray8Converter extends ColorConverter
{
    public Bgr24ToGray8Converter(int width, int height, int sourceBpp, ColorModel2 sourcePalette,FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp)
    {
        super(width, height, sourceBpp, sourcePalette, sourcePalette2.getFormat(), destPalette, destBpp);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStartBitOffset,
                               int copyLengthInBytes, int rowsToCopy, byte[] destination, int destinationOffset, int destStride)
    {
        // Runs from source index 0 to the end of the array in steps of three and writes the
        // destination from index 0, one byte per triple, so a 30-byte source fills destination
        // indices 0 to 9; the offset and row arguments play no part here.
        for (int i = 0, n = 0; i < source.length; i += 3, ++n) {
            destination[n] = source[i]; // b
        }
    }
}

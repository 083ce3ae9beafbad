/*
 * Writes two bytes for each three-byte source pixel: the pixel's first byte followed by 0xff.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.shared.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Color converter for Bgr24 to Gray16 conversion.
 */
public class Bgr24ToGray16Converter extends ColorConverter
{
    public Bgr24ToGray16Converter(int width, int height, int sourceBpp, ColorModel2 sourcePalette,FrameContext sourcePalette2, ColorModel2 destPalette, int destBpp)
    {
        super(width, height, sourceBpp, sourcePalette, sourcePalette2.getFormat(), destPalette, destBpp);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceStartBitOffset,
                               int copyLengthInBytes, int rowsToCopy, byte[] destination, int destinationOffset, int destStride)
    {
        // Steps from source index 0 to the end of the array three bytes at a time, and from
        // destination index 0 two bytes at a time, so the destination needs two bytes per source
        // triple; the offset, stride and row arguments do not change which bytes are read or
        // written.
        for (int i = 0, n = 0; i < source.length; i += 3, n+=2) {
            destination[n] = source[i]; // b
            destination[n + 1] = (byte) 0xff;
        }
    }
}

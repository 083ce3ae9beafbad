package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 Converts from RGB to grayscale (no color information).
 */
public class RgbToGray extends PixelConverter
{
    /**
     Initializes this converter for specific conversion operation.

     @param srcCS source pixel scan.
     @param destCS destination pixel scan.
     @param lineWidth width of the converted region.
     @param sourceLimit source color limit.
     @param rect the area to convert.
     @param destinationLimit target color limit.
     @param destinationBitCount destination pixel scan.
     */
    public RgbToGray(int srcCS, int destCS, int lineWidth,
                     Brush sourceLimit, Rectangle2 rect, Brush destinationLimit,
                     int destinationBitCount)
    {
        super(srcCS, destCS, lineWidth, sourceLimit, rect.copy(), destinationLimit, destinationBitCount);
    }


    @Override
    protected void convertRows(byte[] rawData, int offset, int sourceX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin)
    {
        int dstIndex = 0;

        // Walks every byte triple of rawData starting at index 0. destPixels needs one byte per
        // started triple, so 7 source bytes give 3 output bytes.
        for (int srcIndex = 0; srcIndex < rawData.length; srcIndex += 3)
        {
            // The grey value is the first byte of the triple, copied unchanged.
            byte value = (rawData)[srcIndex];
            (destPixels)[dstIndex++] = value;
        }
    }
}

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
        // Walks width byte triples of each row from its offset and stride, one output byte each.
        for (int row = 0; row < numLines; row++)
        for (int srcIndex = offset + row * sourceLineSize, end = srcIndex + width * 3, dstIndex = destOffset + row * destMargin; srcIndex < end; srcIndex += 3)
        {
            // The grey value is the first byte of the triple, copied unchanged.
            byte value = (rawData)[srcIndex];
            (destPixels)[dstIndex++] = value;
        }
    }
}

package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 Converts from RGB to grayscale (no color information) with alpha.
 */
public class RgbToGrayAlpha extends PixelConverter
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
    public RgbToGrayAlpha(int srcCS, int destCS, int lineWidth,
                          Brush sourceLimit, Rectangle2 rect, Brush destinationLimit,
                          int destinationBitCount)
    {
        super(srcCS, destCS, lineWidth, sourceLimit, rect.copy(), destinationLimit, destinationBitCount);
    }


    @Override
    protected void convertRows(byte[] rawData, int offset, int sourceX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin)
    {
        int dstIndex = 0;

        // Walks every byte triple of rawData starting at index 0 and writes from destPixels index
        // 0. A trailing 1 or 2 bytes still yield one output pixel.
        for (int srcIndex = 0; srcIndex < rawData.length; srcIndex += 3)
        {
            // Only the first byte of each triple becomes the grey value, and alpha is always 0xFF.
            // destPixels needs 2 bytes per started triple, so 7 source bytes give 6 output bytes.
            byte value = (rawData)[srcIndex];
            (destPixels)[dstIndex++] = value;
            (destPixels)[dstIndex++] = (byte) 0xFF;
        }
    }
}

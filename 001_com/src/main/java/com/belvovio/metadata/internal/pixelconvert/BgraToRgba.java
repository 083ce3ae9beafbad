package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 Re-arranges the channels and converts BGRA to RGBA (8-bit channels).
 */
public class BgraToRgba extends PixelConverter
{
    private static final int BYTES_PER_PIXEL = 4;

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
    public BgraToRgba(int srcCS, int destCS, int lineWidth,
                      Brush sourceLimit, Rectangle2 rect, Brush destinationLimit,
                      int destinationBitCount)
    {
        super(srcCS, destCS, lineWidth, sourceLimit, rect.copy(), destinationLimit, destinationBitCount);
    }


    @Override
    protected void convertRows(byte[] rawData, int offset, int sourceX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin)
    {
        for (int line = 0; line < numLines; line++)
        {
            // Rows start sourceLineSize apart in the source and destMargin apart in the
            // destination. Each pixel is 4 bytes in and 4 bytes out.
            int sourceIndex = offset + sourceLineSize * line;
            int index = line * destMargin + destOffset;
            int sourceLocation = sourceIndex;

            for (int x = 0; x < width; x++)
            {
                // All four bytes are read before any is written. B, G, R, A come out as R, G, B,
                // A, with alpha passed through unchanged.
                byte b = (rawData)[sourceLocation++];
                byte g = (rawData)[sourceLocation++];
                byte r = (rawData)[sourceLocation++];
                byte a = (rawData)[sourceLocation++];
                (destPixels)[index++] = r;
                (destPixels)[index++] = g;
                (destPixels)[index++] = b;
                (destPixels)[index++] = a;
            }
        }
    }
}

package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.vendor.lib.imaging.internal.drawing.Rectangle2;

/**
 Converts 32-bit RGBA to 24-bit RGB. Alpha channel is dropped.
 */
public class Rgba32ToRgb24 extends PixelConverter
{
    private static final int BYTES_PER_PIXEL = 4;

    /**
     Initializes this converter for specific conversion operation.

     @param sourceFormat source pixel scan.
     @param destinationFormat destination pixel scan.
     @param lineWidth width of the converted region.
     @param sourceLimit source color limit.
     @param rootRectangle the area to convert.
     @param destinationLimit target color limit.
     @param destinationBitCount destination pixel scan.
     */
    public Rgba32ToRgb24(int sourceFormat, int destinationFormat, int lineWidth,
                         Brush sourceLimit, Rectangle2 rootRectangle, Brush destinationLimit,
                         int destinationBitCount)
    {
        super(sourceFormat, destinationFormat, lineWidth, sourceLimit, rootRectangle.copy(), destinationLimit, destinationBitCount);
    }


    @Override
    protected void convertRows(byte[] rawData, int offset, int sourceX, int width, int numLines, byte[] destPixels, int destOffset, int destMargin)
    {
        for (int line = 0; line < numLines; line++)
        {
            // Rows start sourceLineSize apart in the source and destMargin apart in the
            // destination, so bytes past 3 * width in a destination row are not written.
            int sourceIndex = offset + sourceLineSize * line;
            int index = line * destMargin + destOffset;
            int sourceLocation = sourceIndex;

            for (int x = 0; x < width; x++)
            {
                byte r = (rawData)[sourceLocation++];
                byte g = (rawData)[sourceLocation++];
                byte b = (rawData)[sourceLocation++];
                // The fourth (alpha) byte is skipped. The source advances 4 bytes per pixel and
                // the destination 3, so width 10 reads 40 bytes and writes 30.
                sourceLocation++;
                (destPixels)[index++] = r;
                (destPixels)[index++] = g;
                (destPixels)[index++] = b;
            }
        }
    }
}

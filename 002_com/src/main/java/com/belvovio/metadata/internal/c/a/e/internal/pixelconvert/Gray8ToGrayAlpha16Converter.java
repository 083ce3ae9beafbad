/*
 * Turns each gray byte into a two-byte pair made of the gray value followed by a fixed 0xff, over
 * lineCount rows of count pixels.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class Gray8ToGrayAlpha16Converter extends PixelConverter
{

    public Gray8ToGrayAlpha16Converter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
            PixelFormat destinationPixelFormat, int destinationBytesPerPixel )
    {
        super( width, height, bitsPerPixel, pixelFormat, area.copy(), destinationPixelFormat, destinationBytesPerPixel );
    }

    @Override
    protected void convertLine( byte[] src, int srcOffset, int srcX, int count, int lineCount, byte[] dst,
            int dstOffset, int dstLineOffset )
    {
        // Source rows advance by the full source stride and destination rows by dstLineOffset;
        // one byte in, two out per pixel.
        int srcLineOffset = sourceLineSize;
        for ( int y = 0; y < lineCount; y++, srcOffset += srcLineOffset, dstOffset += dstLineOffset )
        {
            int dstCount = dstOffset;
            for ( int i = srcOffset, x = 0; x < count; i++, dstCount += 2, x++ )
            {
                // Gray comes first and 0xff second, so the source byte 0x5a becomes 0x5a 0xff; the
                // second byte is the same for every pixel whatever the source holds.
                dst[ dstCount ] = src[ i ];
                dst[ dstCount + 1 ] = (byte) 0xff;
            }
        }
    }
}

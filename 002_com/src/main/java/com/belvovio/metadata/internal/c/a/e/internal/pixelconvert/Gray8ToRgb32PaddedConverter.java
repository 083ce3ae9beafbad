/*
 * Spreads each one-byte gray value over the first three bytes of a four-byte destination pixel,
 * row by row. Rows advance by the source row size and by dstLineOffset.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class Gray8ToRgb32PaddedConverter extends PixelConverter
{

    public Gray8ToRgb32PaddedConverter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
            PixelFormat destinationPixelFormat, int destinationBytesPerPixel )
    {
        super( width, height, bitsPerPixel, pixelFormat, area.copy(), destinationPixelFormat, destinationBytesPerPixel );
    }

    @Override
    protected void convertLine( byte[] src, int srcOffset, int srcX, int count, int lineCount, byte[] dst,
            int dstOffset, int dstLineOffset )
    {
        int srcLineOffset = sourceLineSize;
        for ( int y = 0; y < lineCount; y++, srcOffset += srcLineOffset, dstOffset += dstLineOffset )
        {
            int dstCount = dstOffset;
            for ( int i = srcOffset, x = 0; x < count; x++ )
            {
                // One source byte is consumed per pixel while dstCount moves four, so count pixels
                // cover 4 * count destination bytes; gray 0x20 writes 0x20 0x20 0x20 and leaves
                // the next byte as it was.
                byte gray = src[ i++ ];

                dst[ dstCount++ ] = gray;
                dst[ dstCount++ ] = gray;
                dst[ dstCount++ ] = gray;
                // the fourth destination byte is left untouched
                dstCount++;
            }
        }
    }
}

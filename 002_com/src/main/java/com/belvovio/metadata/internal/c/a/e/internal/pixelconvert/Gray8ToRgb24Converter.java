/*
 * Replicates each one-byte gray value into three consecutive destination bytes, row by row. Source
 * rows step by the source row size and destination rows by dstLineOffset.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class Gray8ToRgb24Converter extends PixelConverter
{

    public Gray8ToRgb24Converter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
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
                // Both indices advance inside the body through post-increments, by one source byte
                // and three destination bytes per pixel; gray 0x33 produces 0x33 0x33 0x33.
                byte gray = src[ i++ ];

                dst[ dstCount++ ] = gray;
                dst[ dstCount++ ] = gray;
                dst[ dstCount++ ] = gray;
            }
        }
    }
}

/*
 * Turns each two-byte source pixel into four bytes: the first byte of the pair is repeated in the
 * first three output bytes, and the fourth is set to 0xff. Rows step by the source row size and by
 * dstLineOffset.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class Gray16ToArgb32Converter extends PixelConverter
{

    public Gray16ToArgb32Converter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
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

            // Source moves two bytes and destination four per pixel, so count pixels fill 4 *
            // count bytes of a row; input 0x40 0x00 gives 0x40 0x40 0x40 0xff.
            for ( int i = srcOffset, x = 0; x < count; x++, dstCount += 4, i += 2 )
            {
                dst[ dstCount ] = src[ i ];
                dst[ dstCount + 1 ] = src[ i ];
                dst[ dstCount + 2 ] = src[ i ];
                dst[ dstCount + 3 ] = (byte) 0xff;
            }
        }
    }
}

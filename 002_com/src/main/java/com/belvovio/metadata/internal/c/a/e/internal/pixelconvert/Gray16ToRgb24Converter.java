/*
 * Widens each two-byte source pixel into three bytes that all hold the first byte of the pair,
 * ignoring the second byte. Rows step by the source row size and by dstLineOffset.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class Gray16ToRgb24Converter extends PixelConverter
{

    public Gray16ToRgb24Converter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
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

            // Two source bytes map to three destination bytes per pixel, so count pixels fill 3 *
            // count bytes of each destination row; input 0x7f 0xaa yields 0x7f 0x7f 0x7f.
            for ( int i = srcOffset, x = 0; x < count; x++, dstCount += 3, i += 2 )
            {
                dst[ dstCount ] = src[ i ];
                dst[ dstCount + 1 ] = src[ i ];
                dst[ dstCount + 2 ] = src[ i ];
            }
        }
    }
}

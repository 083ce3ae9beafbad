/*
 * Expands each two-byte source pixel into three equal destination bytes by taking the first byte
 * of the pair for all three slots. Source rows step by the full source row size and destination
 * rows by dstLineOffset.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class Gray16PairToRgb24Converter extends PixelConverter
{

    public Gray16PairToRgb24Converter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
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

            // The source index is advanced twice inside the body, once by the read and once by the
            // skip, so it moves two bytes per pixel while dstCount moves three.
            for ( int i = srcOffset, x = 0; x < count; x++, dstCount += 3 )
            {
                byte oneGray = src[ i++ ];
                // the second byte of the source pixel is skipped
                i++;

                // The same byte fills all three slots, so input 0x80 0x11 becomes 0x80 0x80 0x80.
                dst[ dstCount ] = oneGray;
                dst[ dstCount + 1 ] = oneGray;
                dst[ dstCount + 2 ] = oneGray;
            }
        }
    }
}

package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

/**
 * Keeps the first byte of every two-byte source sample.
 */
public class Bytes16ToGray8Converter extends PixelConverter
{

    public Bytes16ToGray8Converter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
            PixelFormat destinationPixelFormat, int destinationBytesPerPixel )
    {
        super( width, height, bitsPerPixel, pixelFormat, area.copy(), destinationPixelFormat, destinationBytesPerPixel );
    }

    @Override
    protected void convertLine( byte[] src, int srcOffset, int srcX, int count, int lineCount, byte[] dst,
            int dstOffset, int dstLineOffset )
    {
        // Walks all of src from index 0 and writes dst from 0; offsets, count and lineCount are
        // not used, so dst needs (src.length + 1) / 2 bytes.
        int dstCount = 0;
        for ( int i = 0; i < src.length; i += 2, dstCount++ )
        {
            dst[ dstCount ] = src[ i ];
        }
    }
}

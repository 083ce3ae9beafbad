package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

/**
 * Each source byte becomes a grey byte followed by an alpha byte of 0xFF.
 */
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
        // All of src is walked from index 0; offsets and counts are not used, so dst needs 2 *
        // src.length bytes.
        int dstCount = 0;
        for ( int i = 0; i < src.length; i++, dstCount += 2 )
        {
            dst[ dstCount ] = src[ i ];
            dst[ dstCount + 1 ] = (byte) 0xff;
        }
    }
}

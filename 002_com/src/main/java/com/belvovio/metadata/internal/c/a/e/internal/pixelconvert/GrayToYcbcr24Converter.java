package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

/**
 * Each sample becomes Y from its first byte with Cb and Cr fixed at 128, the neutral chroma level
 * for 8-bit YCbCr.
 */
public class GrayToYcbcr24Converter extends PixelConverter
{

    public GrayToYcbcr24Converter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
            PixelFormat destinationPixelFormat, int destinationBytesPerPixel )
    {
        super( width, height, bitsPerPixel, pixelFormat, area.copy(), destinationPixelFormat, destinationBytesPerPixel );
    }

    @Override
    protected void convertLine( byte[] src, int srcOffset, int srcX, int count, int lineCount, byte[] dst,
            int dstOffset, int dstLineOffset )
    {
        // All of src is walked from index 0, two bytes per sample; offsets and counts are not
        // used, so dst needs 3 bytes per source pair.
        int dstCount = 0;
        for ( int i = 0; i < src.length; i += 2, dstCount += 3 )
        {
            dst[ dstCount ] = src[ i ];
            dst[ dstCount + 1 ] = (byte) 128;
            dst[ dstCount + 2 ] = (byte) 128;
        }
    }
}

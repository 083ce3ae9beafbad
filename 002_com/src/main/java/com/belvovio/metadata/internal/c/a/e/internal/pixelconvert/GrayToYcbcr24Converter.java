/*
 * Builds three-byte pixels whose first byte is the first byte of a two-byte source sample. The
 * other two bytes are fixed at 128, the midpoint of an unsigned byte and the neutral chroma value
 * in YCbCr.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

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
        // Source rows advance by the full source stride and destination rows by dstLineOffset;
        // two bytes per sample in, three out.
        int srcLineOffset = sourceLineSize;
        for ( int y = 0; y < lineCount; y++, srcOffset += srcLineOffset, dstOffset += dstLineOffset )
        {
            int dstCount = dstOffset;
            for ( int i = srcOffset, x = 0; x < count; i += 2, dstCount += 3, x++ )
            {
                dst[ dstCount ] = src[ i ];
                // The two 128 bytes do not depend on the source, so sample 0xc8 0x01 becomes 0xc8
                // 0x80 0x80 and every output pixel carries no color.
                dst[ dstCount + 1 ] = (byte) 128;
                dst[ dstCount + 2 ] = (byte) 128;
            }
        }
    }
}

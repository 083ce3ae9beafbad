/*
 * Packs a gray byte into a 16-bit value holding three equal 5-bit fields, in bits 0-4, 5-9 and
 * 10-14, and stores it low byte first as two destination bytes per pixel.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;

public class Gray8To16Converter extends PixelConverter
{

    public Gray8To16Converter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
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

            // Source bytes are read at srcOffset + x * 2, so pixel x uses every second byte of the
            // row while srcOffset itself stays fixed within the row.
            for ( int x = 0; x < count; x++, dstCount += 2 )
            {
                // 8.225806451612904 == 255 / 31: scales an 8-bit value down to 5 bits
                int grayVal =
                        0x1f & (int) ( ( ( src[ srcOffset + x * 2 ] & 0xff ) / 8.225806451612904 ) + 0.5 ) |
                                (0x1f & (int) ( ( ( src[ srcOffset + x * 2 ] & 0xff ) / 8.225806451612904 ) + 0.5 )) << 5 |
                                (0x1f & (int) ( ( ( src[ srcOffset + x * 2 ] & 0xff ) / 8.225806451612904 ) + 0.5 )) << 10;

                // Each field is rounded by adding 0.5 before truncation; for 128, 128 / 8.2258 +
                // 0.5 truncates to 16, giving 16 | 16 << 5 | 16 << 10 = 0x4210, stored as 0x10
                // then 0x42, and 255 gives 0x7fff.
                dst[ dstCount ] = (byte) ( grayVal & 0x00ff );
                // Bit 15 is always zero because each field is masked to 0x1f before shifting, so
                // the high byte never exceeds 0x7f.
                dst[ dstCount + 1 ] = (byte) ( ( grayVal & 0xff00 ) >> 8 );
            }
        }
    }
}

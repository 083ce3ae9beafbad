/*
 * Fills the lookup table with a two-byte 15-bit color per packed pixel. Blue sits in bits 0-4,
 * green in 5-9 and red in 10-14, each cut from 8 to 5 bits with rounding and stored low byte
 * first.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.palettes.Palette;

public class PaletteToRgb15LutConverter extends PaletteConverterBase
{

    public PaletteToRgb15LutConverter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
            PixelFormat destinationPixelFormat, int destinationBytesPerPixel, Palette sourcePalette )
    {
        super( width, height, bitsPerPixel, pixelFormat, area.copy(), destinationPixelFormat, destinationBytesPerPixel,
                sourcePalette );

    }

    @Override
    protected byte[][] createLookupTable( int[] palette )
    {
        byte[][] lutValues = new byte[ 256 ][];
        final int rgbValues = bytesPerLutEntry * pixelsPerByte;
        for ( int offset = 0; offset < 256; offset++ )
        {
            lutValues[ offset ] = new byte[ rgbValues ];
            int dstOffset = 0;
            for ( int pixelIndex = 0; pixelIndex < pixelsPerByte; pixelIndex++ )
            {
                // The first packed pixel comes from the highest bits of the byte value; at 8 bits
                // per pixel the shift is 0 and the byte value is the palette index itself.
                int colorIndex = ( offset >> 8 - ( pixelIndex + 1 ) * sourceBitsPerPixel ) & indexMask;
                int color = palette[ colorIndex ];

                // 8.225806451612904 == 255 / 31: scales each 8-bit channel down to 5 bits
                int grayVal =
                        0x1f & (int) ( ( ( color & 0xff ) / 8.225806451612904 ) + 0.5 ) |
                                (0x1f & (int) ( ( ( color >> 8 ) & 0xff ) / 8.225806451612904 + 0.5 )) << 5 |
                                (0x1f & (int) ( ( ( color >> 16 ) & 0xff ) / 8.225806451612904 + 0.5 )) << 10;

                // Rounding adds 0.5 before truncation, so channel 128 becomes 16 and 255 becomes
                // 31. White 0xFFFFFF packs to 0x7fff and is stored as 0xff then 0x7f, and bit 15
                // stays zero because each field is masked to 0x1f.
                lutValues[ offset ][ dstOffset++ ] = (byte) ( grayVal & 0x00ff );
                lutValues[ offset ][ dstOffset++ ] = (byte) ( ( grayVal & 0xff00 ) >> 8 );
            }
        }
        return lutValues;
    }
}

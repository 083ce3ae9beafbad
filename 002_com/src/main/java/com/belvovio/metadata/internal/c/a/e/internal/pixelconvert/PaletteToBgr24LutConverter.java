/*
 * Fills the palette lookup table with three bytes per packed pixel in blue, green, red order,
 * taken from the ARGB palette entries. Each of the 256 rows covers every pixel packed in that byte
 * value, with the first pixel in the highest bits.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.palettes.Palette;

public class PaletteToBgr24LutConverter extends PaletteConverterBase
{

    public PaletteToBgr24LutConverter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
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
                // The shift is 8 - (pixelIndex + 1) * sourceBitsPerPixel, so the first pixel comes
                // from the highest bits: at 4 bits per pixel, byte 0x3A yields indexes 3 then 10.
                int colorIndex = ( offset >> 8 - ( pixelIndex + 1 ) * sourceBitsPerPixel ) & indexMask;
                int color = palette[ colorIndex ];
                byte red = (byte) ( ( color >> 16 ) & 0xFF );
                byte green = (byte) ( ( color >> 8 ) & 0xFF );
                byte blue = (byte) ( color & 0xFF );
                // Blue is written first, so palette entry 0xFF102030 becomes 0x30 0x20 0x10, and
                // the top byte of the entry is dropped.
                lutValues[ offset ][ dstOffset++ ] = blue;
                lutValues[ offset ][ dstOffset++ ] = green;
                lutValues[ offset ][ dstOffset++ ] = red;
            }
        }
        return lutValues;
    }
}

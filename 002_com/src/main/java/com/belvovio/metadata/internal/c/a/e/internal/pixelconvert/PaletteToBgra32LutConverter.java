/*
 * Builds the lookup table with four bytes per packed pixel, ordered blue, green, red, alpha, from
 * each ARGB palette entry for all 256 source byte values. Each row holds the pixels of one byte,
 * first pixel from the highest bits.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.palettes.Palette;

public class PaletteToBgra32LutConverter extends PaletteConverterBase
{

    public PaletteToBgra32LutConverter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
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
                // At 2 bits per pixel the shifts are 6, 4, 2 and 0, so byte 0xE4 yields palette
                // indexes 3, 2, 1, 0.
                int colorIndex = ( offset >> 8 - ( pixelIndex + 1 ) * sourceBitsPerPixel ) & indexMask;
                int color = palette[ colorIndex ];
                // Alpha is the top byte of the entry; the byte cast keeps only the low eight bits
                // of the sign-extended shift, so entry 0x80FF0000 gives 0x00 0x00 0xFF 0x80.
                byte alpha = (byte) ( color >> 24 );
                byte red = (byte) ( ( color >> 16 ) & 0xFF );
                byte green = (byte) ( ( color >> 8 ) & 0xFF );
                byte blue = (byte) ( color & 0xFF );

                lutValues[ offset ][ dstOffset++ ] = blue;
                lutValues[ offset ][ dstOffset++ ] = green;
                lutValues[ offset ][ dstOffset++ ] = red;
                lutValues[ offset ][ dstOffset++ ] = alpha;
            }
        }
        return lutValues;
    }
}

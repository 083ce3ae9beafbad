/*
 * Fills the lookup table with one gray value per packed pixel, a weighted sum of the palette
 * entry's red, green and blue channels. Each gray value is written three times, for all 256 source
 * byte values.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.palettes.Palette;

class PaletteToGrayLutConverter extends PaletteConverterBase
{

    public PaletteToGrayLutConverter( int width, int height, int bitsPerPixel, PixelFormat pixelFormat, Rectangle2 area,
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
                // At 1 bit per pixel the shift is 7 - pixelIndex, so pixel i of a byte reads bit 7
                // - i and the row covers all eight pixels.
                int colorIndex = ( offset >> 8 - ( pixelIndex + 1 ) * sourceBitsPerPixel ) & indexMask;
                int color = palette[ colorIndex ];
                int red = ( color >> 16 ) & 0xFF;
                int green = ( color >> 8 ) & 0xFF;
                int blue = color & 0xFF;
                // The weights are the Rec. 709 luma coefficients and sum to 1, and the cast
                // truncates: entry 0xFF8000 gives 54.213 + 91.5456 + 0 = 145.76, stored as 145.
                byte gray = (byte) ( 0.2126 * red + 0.7152 * green + 0.0722 * blue );
                lutValues[ offset ][ dstOffset++ ] = gray;
                lutValues[ offset ][ dstOffset++ ] = gray;
                lutValues[ offset ][ dstOffset++ ] = gray;
            }
        }
        return lutValues;
    }
}

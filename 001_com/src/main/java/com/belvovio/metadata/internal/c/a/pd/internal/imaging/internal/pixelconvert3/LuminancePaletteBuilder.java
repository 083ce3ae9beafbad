/*
 * Precomputes, for all 256 source byte values, three equal gray bytes per indexed pixel from the
 * palette color's weighted luminance, for the table lookup in IndexedPixelConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class LuminancePaletteBuilder extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IndexedPixelConverter
{
    @Override
    protected byte[][] buildPalette(int[] sourceEntries)
    {
        byte[][] result = new byte[256][];
        // Three bytes per pixel, so this size matches the entry only when targetBitsPerPixel is
        // 24.
        int resultentrySize = bytesPerGroup * pixelsPerByte;
        for (int i = 0; i < 256; i++)
        {
            result[i] = new byte[resultentrySize];
            int resultKey = 0;
            for (int j = 0; j < pixelsPerByte; j++)
            {
                int color = sourceEntries[(i >> (8 - (j + 1) * sourceBitsPerPixel)) & indexMask];
                // The integer weights sum to 10000: pure red 255 gives dwY 542130 and gray 54
                // after rounding, and white gives exactly 255.
                int dwY = 2126 * ((color >> 16) & 0xFF) /*red*/ +
                    7152 * ((color >> 8) & 0xFF) /*green*/ +
                    722 * (color & 0xFF) /*blue*/;

                // (+5000)/10000 == rounding
                byte gray = (byte)(dwY / 10000 + ((dwY % 10000 >= 5000) ? 1 : 0));
                result[i][resultKey++] = gray;
                result[i][resultKey++] = gray;
                result[i][resultKey++] = gray;
            }
        }
        return result;
    }
}

/*
 * Precomputes, for all 256 source byte values, the red, green and blue bytes of every indexed
 * pixel packed in that byte, dropping alpha, for the table lookup in IndexedPixelConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class RgbPaletteBuilder extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IndexedPixelConverter
{
    @Override
    protected byte[][] buildPalette(int[] sourceEntries)
    {
        byte[][] result = new byte[256][];
        // Three bytes are written per pixel, so this size matches the entry only when
        // targetBitsPerPixel is 24.
        int resultentrySize = bytesPerGroup * pixelsPerByte;
        for (int i = 0; i < 256; i++)
        {
            result[i] = new byte[resultentrySize];
            int resultKey = 0;
            for (int j = 0; j < pixelsPerByte; j++)
            {
                int color = sourceEntries[(i >> (8 - (j + 1) * sourceBitsPerPixel)) & indexMask];
                byte r = (byte)((color >> 16) & 0xFF);
                byte g = (byte)((color >> 8) & 0xFF);
                byte b = (byte)(color & 0xFF);

                result[i][resultKey++] = r;
                result[i][resultKey++] = g;
                result[i][resultKey++] = b;
            }
        }
        return result;
    }
}

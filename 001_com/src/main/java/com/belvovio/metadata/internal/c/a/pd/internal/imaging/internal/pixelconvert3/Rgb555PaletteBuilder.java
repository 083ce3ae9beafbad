/*
 * Precomputes, for all 256 source byte values, a two-byte 5-5-5 value per indexed pixel, for the
 * table lookup in IndexedPixelConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

class Rgb555PaletteBuilder extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.IndexedPixelConverter
{
    private static final int fiveBitMask = (1 << 5) - 1;

    @Override
    protected byte[][] buildPalette(int[] sourceEntries)
    {
        byte[][] result = new byte[256][];
        int resultEntrySize = bytesPerGroup * pixelsPerByte;
        for (int i = 0; i < 256; i++)
        {
            result[i] = new byte[resultEntrySize];
            int resultKey = 0;
            for (int j = 0; j < pixelsPerByte; j++)
            {
                int color = sourceEntries[(i >> (8 - (j + 1) * sourceBitsPerPixel)) & indexMask];
                // Dividing by 255/31 scales 0..255 to 0..31; 255 gives 31.5 before conversion, so
                // adding 0.5 rounds when doubleToInt truncates.
                int r = ValueConverter.doubleToInt((color & 0xFF) / 8.225806451612904 + 0.5);
                int g = ValueConverter.doubleToInt(((color >> 8) & 0xFF) / 8.225806451612904 + 0.5);
                int b = ValueConverter.doubleToInt(((color >> 16) & 0xFF) / 8.225806451612904 + 0.5);

                // we assume little endian  here
                int value = (fiveBitMask & r) |
                    ((fiveBitMask & g) << 5) |
                    ((fiveBitMask & b) << 10);

                // The low color byte lands in bits 0-4 and color bits 16-23 in bits 10-14, bit 15
                // stays 0, and the low value byte is written first.
                result[i][resultKey++] = (byte)(value & 0xFF);
                result[i][resultKey++] = (byte)((value & 0xFF00) >> 8);
            }
        }
        return result;
    }
}

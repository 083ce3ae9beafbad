/*
 * Builds a table that turns one packed byte of palette indices into the BGR bytes of every pixel
 * that byte holds. Each source byte can then be expanded with a single lookup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Expands the palette entries. Converts colors from the palette into
 * BGR format.
 */
public class PaletteExpander extends PaletteLookupConverter {

    public PaletteExpander(int srcComponentCount, int destComponentCount, int srcLineSize,
                              PixelFormat srcFormat, Rectangle srcRectangle, PixelFormat destFormat, int destLineBits, Palette palette) {
        super(srcComponentCount, destComponentCount, srcLineSize, srcFormat, srcRectangle.copy(),
                destFormat, destLineBits, palette);
    }

    @Override
    protected byte[][] buildLookup(int[] destinationPalette) {
        // There is one entry for each possible byte value. Each entry holds pixelsPerByte colors
        // of three bytes each, in an array sized bytesPerGroup times pixelsPerByte.
        byte[][] lookup = new byte[256][];
        int lutLength = bytesPerGroup * pixelsPerByte;
        for (int i = 0; i < 256; i++) {
            lookup[i] = new byte[lutLength];
            int index = 0;
            for (int j = 0; j < pixelsPerByte; j++) {
                // Indices are taken from the most significant bits first. With 4-bit indices and
                // maxIndex 15, byte 0x3A yields 3 and then 10.
                int clr = destinationPalette[(i >> (8 - (j + 1) * srcComponentCount)) & maxIndex];

                byte R = (byte) ((clr >> 16) & 0xFF);
                byte G = (byte) ((clr >> 8) & 0xFF);
                byte B = (byte) (clr & 0xFF);

                // In the palette value, red sits in bits 16..23, green in 8..15 and blue in 0..7.
                // They are stored blue first, and any higher bits are dropped.
                lookup[i][index++] = B;
                lookup[i][index++] = G;
                lookup[i][index++] = R;
            }

        }
        return lookup;
    }
}

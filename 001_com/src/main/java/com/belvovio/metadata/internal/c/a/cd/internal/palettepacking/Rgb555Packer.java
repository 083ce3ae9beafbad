/*
 * Builds a 256-entry table that turns each source byte into 16-bit 5-5-5 colors, two bytes per
 * packed palette index.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb555Packer extends LookupPixelConverter {
    private static final int MAX_5BIT = 31;

    @Override
    protected byte[][] buildPixelLookup(int[] argbPalette) {
        final byte[][] lookup = new byte[256][];
        final int bytesPerIndex = bytesPerPixel * entriesPerByte;
        for (int index = 0; index < lookup.length; index++) {
            lookup[index] = new byte[bytesPerIndex];
            int outOffset = 0;
            for (int i = 0; i < entriesPerByte; i++) {
                final int pixel = argbPalette[(index >> (8 - (i + 1) * destBitsPerPixel)) & indexMask];
                // In the word, blue ends in bits 0-4, green in bits 5-9 and red in bits 10-14, and
                // bit 15 stays zero. Each scaled channel gets 0.5 added before conversion and is
                // then masked to five bits.
                final int b = (pixel & 0xFF);
                final int g = (pixel >> 8) & 0xFF;
                final int r = (pixel >> 16) & 0xFF;
                // 8-bit channels scaled down to 5 bits (255 / 31)
                final int word = 0x1F & TypeConverter.toInt32(b / 8.225806451612904 + 0.5)
                        | (0x1F & TypeConverter.toInt32(g / 8.225806451612904 + 0.5)) << 5
                        | (0x1F & TypeConverter.toInt32(r / 8.225806451612904 + 0.5)) << 10;
                // The low byte is stored first, so a word of 0x7C00 is stored as 0x00 followed by
                // 0x7C.
                lookup[index][outOffset++] = (byte) (word & 0xFF);
                lookup[index][outOffset++] = (byte) ((word & 0xFF00) >> 8);
            }
        }
        return lookup;
    }
}

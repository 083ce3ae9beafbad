/*
 * Builds a 256-entry table that turns each source byte into four-byte red, green, blue, alpha
 * colors, one for every palette index packed in it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Rgba32Packer extends LookupPixelConverter {
    @Override
    protected byte[][] buildPixelLookup(int[] argbPalette) {
        final byte[][] lookup = new byte[256][];
        final int bytesPerIndex = bytesPerPixel * entriesPerByte;
        for (int index = 0; index < lookup.length; index++) {
            lookup[index] = new byte[bytesPerIndex];
            int outOffset = 0;
            for (int i = 0; i < entriesPerByte; i++) {
                // Indices are read from the highest bits first; with 8-bit indices each byte is
                // one index, so each entry holds a single four-byte color.
                final int pixel = argbPalette[(index >> (8 - (i + 1) * destBitsPerPixel)) & indexMask];
                final byte a = (byte) (pixel >> 24);
                final byte r = (byte) ((pixel >> 16) & 0xFF);
                final byte g = (byte) ((pixel >> 8) & 0xFF);
                final byte b = (byte) (pixel & 0xFF);
                lookup[index][outOffset++] = r;
                lookup[index][outOffset++] = g;
                lookup[index][outOffset++] = b;
                lookup[index][outOffset++] = a;
            }
        }

        return lookup;
    }
}

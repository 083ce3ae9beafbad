/*
 * Builds a 256-entry table that turns each source byte into three-byte blue, green, red colors,
 * one for every palette index packed in it; the alpha channel is dropped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class Bgr24Packer extends LookupPixelConverter {
    @Override
    protected byte[][] buildPixelLookup(int[] argbPalette) {
        final byte[][] lookup = new byte[256][];
        final int bytesPerIndex = bytesPerPixel * entriesPerByte;
        for (int index = 0; index < lookup.length; index++) {
            lookup[index] = new byte[bytesPerIndex];
            int outOffset = 0;
            for (int i = 0; i < entriesPerByte; i++) {
                // Indices are read from the high bits down, so with 2-bit indices the byte 0xE4
                // yields palette[3], palette[2], palette[1] and palette[0].
                final int pixel = argbPalette[(index >> (8 - (i + 1) * destBitsPerPixel)) & indexMask];
                final byte b = (byte) (pixel & 0xFF);
                final byte g = (byte) ((pixel >> 8) & 0xFF);
                final byte r = (byte) ((pixel >> 16) & 0xFF);
                lookup[index][outOffset++] = b;
                lookup[index][outOffset++] = g;
                lookup[index][outOffset++] = r;
            }
        }
        return lookup;
    }
}

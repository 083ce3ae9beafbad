/*
 * Fills the byte-to-pixels table for the shared palette decoding with four-byte pixels. For each
 * source byte value it extracts every packed index and looks up its palette color. It writes bits
 * 16-23, 8-15 and 0-7 of the color in that order, followed by the top byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.palette.Palette;

class PaletteAbgrRowDecoder extends PaletteRowDecoder {

    public PaletteAbgrRowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat, ChannelLayout alphaChannelLayout, int bitsPerComponent, Palette palette) {
        super(width, height, bitDepth, colorChannelLayout, colorPixelFormat.copy(), alphaChannelLayout, bitsPerComponent, palette);
    }

    @Override
    protected byte[][] buildLookup(int[] expandedPalette) {
        byte[][] lookup = new byte[256][];
        int colors = groupBytes * indexesPerByte;
        for (int r = 0; r < 256; r++) {
            lookup[r] = new byte[colors];
            int index = 0;
            for (int i = 0; i < indexesPerByte; i++) {
                final int color = expandedPalette[(r >> (8 - ((i + 1) * destinationBitsPerPixel))) & indexMask];
                byte c0 = (byte) (color >> 24);
                byte c1 = (byte) ((color >> 16) & 0xFF);
                byte c2 = (byte) ((color >> 8) & 0xFF);
                byte c3 = (byte) (color & 0xFF);
                lookup[r][index++] = c1;
                lookup[r][index++] = c2;
                lookup[r][index++] = c3;
                // Writes four bytes per index, so table rows fit only when groupBytes is 4. For
                // example, a color 0x80FF4020 becomes 0xFF, 0x40, 0x20, 0x80.
                lookup[r][index++] = c0;
            }
        }
        return lookup;
    }
}

/*
 * Fills the byte-to-pixels table for the shared palette decoding with three-byte pixels. Each
 * pixel holds the low three bytes of a palette color, lowest byte first, and the top byte of the
 * color is dropped. Indexes are unpacked from each source byte starting at its high bits.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.palette.Palette;

public class PaletteBgrRowDecoder extends PaletteRowDecoder {

    public PaletteBgrRowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat, ChannelLayout alphaChannelLayout,
            int bitsPerComponent, Palette palette) {
        super(width, height, bitDepth, colorChannelLayout, colorPixelFormat.copy(), alphaChannelLayout, bitsPerComponent, palette);
    }

    @Override
    protected byte[][] buildLookup(int[] palette) {
        byte[][] lookup = new byte[256][];
        int colors = groupBytes * indexesPerByte;
        for (int r = 0; r < 256; r++) {
            lookup[r] = new byte[colors];
            int index = 0;
            for (int i = 0; i < indexesPerByte; i++) {
                final int color = palette[(r >> (8 - ((i + 1) * destinationBitsPerPixel))) & indexMask];
                byte c1 = (byte) ((color >> 16) & 0xFF);
                byte c2 = (byte) ((color >> 8) & 0xFF);
                byte c3 = (byte) (color & 0xFF);
                lookup[r][index++] = c3;
                lookup[r][index++] = c2;
                // Writes three bytes per index, so rows fit only when groupBytes is 3. A color
                // 0x80FF4020 gives 0x20, 0x40, 0xFF.
                lookup[r][index++] = c1;
            }
        }
        return lookup;
    }
}

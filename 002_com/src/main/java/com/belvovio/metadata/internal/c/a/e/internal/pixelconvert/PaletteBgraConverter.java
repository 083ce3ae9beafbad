/*
 * Builds the 256-row lookup used by PaletteConverterBase, turning each possible source byte into
 * the output bytes for every palette index packed in it.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.mime.internal.palette.Palette;

class PaletteBgraConverter extends PaletteConverterBase {
    public PaletteBgraConverter(int width, int height, int sourceStride, PixelFormat sourceFormat, Rectangle sourceRect, PixelFormat destinationFormat, int stride, Palette palette) {
        super(width, height, sourceStride, sourceFormat, sourceRect.copy(), destinationFormat, stride, palette);
    }

    @Override
    protected byte[][] buildLookup(int[] colors) {
        byte[][] table = new byte[256][];
        int bpp = this.outputChannels * this.pixelsPerEntry;
        for (int i = 0; i < 256; i++) {
            table[i] = new byte[bpp];
            int p = 0;
            for (int j = 0; j < this.pixelsPerEntry; j++) {
                // Index j is taken from the high bits first: with 4-bit indices and i = 0x2F, j 0
                // gives index 2 and j 1 gives index 15.
                int k = i >> (8 - ((j + 1) * this.sourceBitsPerPixel)) & this.sourceMask;
                int color = colors[k];
                byte a = (byte) (color >> 24);
                byte r = (byte) ((color >> 16) & 0xff);
                byte g = (byte) ((color >> 8) & 0xff);
                byte b = (byte) (color & 0xff);
                // Each pixel is written as four bytes, r, g, b, a, taken from the ARGB int. The
                // byte casts keep only the low eight bits of each shifted value.
                table[i][p++] = r;
                table[i][p++] = g;
                table[i][p++] = b;
                table[i][p++] = a;
            }
        }
        return table;
    }
}

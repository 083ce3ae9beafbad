/*
 * Builds the byte-to-pixels table for the shared palette row decoding, producing two-byte 5-5-5
 * pixels. For each possible source byte it unpacks every packed index from the high bits down and
 * looks up its palette color. It then packs the color's three low bytes into 5-bit fields, written
 * low byte first.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.palette.Palette;

public class Palette16RowDecoder extends PaletteRowDecoder {

    public Palette16RowDecoder(int width, int height, int bitDepth, ChannelLayout colorChannelLayout,
            PixelFormat colorPixelFormat, ChannelLayout alphaChannelLayout, int bitsPerComponent, Palette palette) {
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
                // Pack the 8-bit channels into 5 bits each
                int val = (int)((color & 0xFF) / 8.225806451612904 + 0.5)
                        | ((int)(((color >> 8) & 0xFF) / 8.225806451612904 + 0.5) << 5)
                        | ((int)(((color >> 16) & 0xFF) / 8.225806451612904 + 0.5) << 10);
                lookup[r][index++] = (byte) (val & 0xFF);
                // Writes two bytes per index, so each table row of groupBytes times indexesPerByte
                // bytes is filled only when groupBytes is 2. A color 0x00FFFFFF packs to 0x7FFF
                // and gives the bytes 0xFF, 0x7F.
                lookup[r][index++] = (byte) (((val & 0xFF00) >> 8) & 0xFF);
            }
        }
        return lookup;
    }
}

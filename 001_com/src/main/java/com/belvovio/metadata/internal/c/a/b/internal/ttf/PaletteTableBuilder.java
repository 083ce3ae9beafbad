/*
 * Builds a 256-entry table that turns one byte of packed palette indices into gray bytes. Each
 * index in the byte, highest bits first, is looked up in the palette, reduced to a Rec. 709 luma
 * value and written three times. For example, with 2-bit indices the byte 0xE4 holds indices 3, 2,
 * 1, 0.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;

public class PaletteTableBuilder extends PaletteConverter {
    @Override
    protected byte[][] buildColorTable(int[] palette) {
        byte[][] table = new byte[256][];

        int gparam = outputBytesPerPixel * pixelsPerByte;

        for (int colorIndex = 0; colorIndex < 256; colorIndex++) {
            table[colorIndex] = new byte[gparam];
            int outIndex = 0;

            for (int i = 0; i < pixelsPerByte; i++) {
                int inIndex = (colorIndex >> (8 - (i + 1) * sourceBitsPerPixel)) & indexMask;
                int color = palette[inIndex];
                // Red, green and blue come from bits 16–23, 8–15 and 0–7 of the color; the top
                // byte is ignored.
                byte r = (byte) ((color >> 16) & 0xff);
                byte g = (byte) ((color >> 8) & 0xff);
                byte b = (byte) (color & 0xff);
                byte gray = BitMath.toByte(0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff), 14);
                table[colorIndex][outIndex++] = gray;
                table[colorIndex][outIndex++] = gray;
                table[colorIndex][outIndex++] = gray;
            }
        }

        return table;
    }
}

/*
 * Supplies PaletteRowConverter with a 256-entry table that turns one byte of packed palette
 * indices into four-byte output pixels. Each pixel takes bits 16 to 23, 8 to 15, 0 to 7 and then
 * 24 to 31 of its palette entry, in that order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

class IndexedToArgb32RowConverter extends PaletteRowConverter {
    public IndexedToArgb32RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry, ColorModel2 colorModel2, int colorModel, ColorPalette colorPalette) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry.getType(), colorModel2, colorModel, colorPalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] bufferPrivate) {
        byte[][] aArray = new byte[256][];
        // Each entry holds bytesPerGroup bytes for every index in the byte. The loop writes four
        // bytes per index, so bytesPerGroup must be 4.
        int arrayArrayArrayInternalSpecial = this.bytesPerGroup * this.samplesPerByte;
        for (int i = 0; i < 256; ++i) {
            aArray[i] = new byte[arrayArrayArrayInternalSpecial];
            int aIndex = 0;
            // Indices are taken from the most significant bits first. With 4-bit samples, byte
            // 0x3A yields index 3, then index 10 once the shift drops to 0.
            int bPixelsWorks = 8 - this.bitsPerSample;
            for (int j = 0; j < this.samplesPerByte; ++j) {
                int by = bufferPrivate[(i >> bPixelsWorks) & this.sampleMask];
                // The byte cast keeps only bits 24 to 31 after the shift.
                byte a = (byte) (by >> 24);
                byte r = (byte) (by >> 16 & 255);
                byte g = (byte) (by >> 8 & 255);
                byte b = (byte) (by & 255);
                aArray[i][aIndex++] = r;
                aArray[i][aIndex++] = g;
                aArray[i][aIndex++] = b;
                aArray[i][aIndex++] = a;
                bPixelsWorks -= this.bitsPerSample;
            }
        }
        return aArray;
    }
}

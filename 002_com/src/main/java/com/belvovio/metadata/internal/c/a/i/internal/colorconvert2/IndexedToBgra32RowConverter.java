/*
 * Builds the 256-entry lookup table for PaletteRowConverter, giving each possible source byte the
 * four-byte pixels of all palette indices packed in it. Each pixel is written as bits 0 to 7, 8 to
 * 15, 16 to 23 and then 24 to 31 of the palette entry.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class IndexedToBgra32RowConverter extends PaletteRowConverter {
    public IndexedToBgra32RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorSpace, ArrayEntry arrayEntry, ColorModel2 colorModel2, int colorModel, ColorPalette colorPalette) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorSpace, arrayEntry.getType(), colorModel2, colorModel, colorPalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] argbPalette) {
        byte[][] lookupTable = new byte[256][];
        // Four bytes are written per index, so bytesPerGroup must be 4 for the entry to be filled
        // exactly. A smaller value would run past the end of the entry.
        int bytesCount = this.bytesPerGroup * this.samplesPerByte;
        for (int startByteColor = 0; startByteColor < 256; ++startByteColor) {
            lookupTable[startByteColor] = new byte[bytesCount];
            int byteIndex = 0;
            // Indices are walked from the high bits down. With 1-bit samples the shift runs from 7
            // to 0, and byte 0x80 gives index 1 followed by seven 0s.
            int shift = 8 - this.bitsPerSample;
            for (int i = 0; i < this.samplesPerByte; ++i) {
                int by = argbPalette[(startByteColor >> shift) & this.sampleMask];
                byte a = (byte) (by >> 24);
                byte r = (byte) (by >> 16 & 255);
                byte g = (byte) (by >> 8 & 255);
                byte b = (byte) (by & 255);
                lookupTable[startByteColor][byteIndex++] = b;
                lookupTable[startByteColor][byteIndex++] = g;
                lookupTable[startByteColor][byteIndex++] = r;
                lookupTable[startByteColor][byteIndex++] = a;
                shift -= this.bitsPerSample;
            }
        }
        return lookupTable;
    }
}

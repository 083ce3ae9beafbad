/*
 * Builds the 256-entry lookup table used by PaletteRowConverter. It maps each source byte value to
 * three-byte pixels for the palette indices packed in it, each written as bits 0 to 7, 8 to 15,
 * then 16 to 23 of the palette entry.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class IndexedToBgr24RowConverter extends PaletteRowConverter {
    public IndexedToBgr24RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorSpace, ArrayEntry arrayEntry, ColorModel2 colorModel2, int colorModel, ColorPalette colorPalette) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorSpace, arrayEntry.getType(), colorModel2, colorModel, colorPalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] argbPalette) {
        byte[][] lookupTable = new byte[256][];
        // Three bytes are written per index, so bytesPerGroup must be 3. With 8-bit samples each
        // entry is 3 bytes, and with 1-bit samples it is 24 bytes.
        int bytesCount = this.bytesPerGroup * this.samplesPerByte;
        for (int startByteColor = 0; startByteColor < 256; ++startByteColor) {
            lookupTable[startByteColor] = new byte[bytesCount];
            int byteIndex = 0;
            // The first index comes from the top bits of the byte, and each pass lowers the shift
            // by bitsPerSample. For example, 2-bit samples use shifts 6, 4, 2 and 0.
            int shift = 8 - this.bitsPerSample;
            for (int i = 0; i < this.samplesPerByte; ++i) {
                // The mask keeps one index. With 2-bit samples, byte 0xE4 yields indices 3, 2, 1
                // and 0.
                int argbValue = argbPalette[(startByteColor >> shift) & this.sampleMask];
                byte r = (byte) (argbValue >> 16 & 255);
                byte g = (byte) (argbValue >> 8 & 255);
                byte b = (byte) (argbValue & 255);
                lookupTable[startByteColor][byteIndex++] = b;
                lookupTable[startByteColor][byteIndex++] = g;
                lookupTable[startByteColor][byteIndex++] = r;
                shift -= this.bitsPerSample;
            }
        }
        return lookupTable;
    }
}

/*
 * Builds the PaletteRowConverter table that maps each source byte to two-byte pixels, one per
 * packed palette index, each packing three 8-bit fields of the entry into 5-bit fields. Bits 0 to
 * 7 land in output bits 0 to 4, bits 8 to 15 in bits 5 to 9, and bits 16 to 23 in bits 10 to 14.
 * Bits 24 to 31 are dropped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class IndexedToRgb555RowConverter extends PaletteRowConverter {
    public IndexedToRgb555RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorSpace, ArrayEntry arrayEntry, ColorModel2 colorModel2, int colorModel, ColorPalette colorPalette) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorSpace, arrayEntry.getType(), colorModel2, colorModel, colorPalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] argbPalette) {
        byte[][] lookupTable = new byte[256][];
        // Two bytes are written per index, so bytesPerGroup must be 2.
        int bytesCount = this.bytesPerGroup * this.samplesPerByte;
        for (int startByteColor = 0; startByteColor < 256; ++startByteColor) {
            lookupTable[startByteColor] = new byte[bytesCount];
            int byteIndex = 0;
            int shift = 8 - this.bitsPerSample;
            for (int i = 0; i < this.samplesPerByte; ++i) {
                int by = argbPalette[(startByteColor >> shift) & this.sampleMask];
                // Each 8-bit channel is scaled to 5 bits (255 / 31), rounded
                int x = 31 & (int) ((by & 255) / 8.225806451612904 + 0.5);
                x |= (31 & (int) ((by >> 8 & 255) / 8.225806451612904 + 0.5)) << 5;
                x |= (31 & (int) ((by >> 16 & 255) / 8.225806451612904 + 0.5)) << 10;
                // Each pixel is stored low byte first, so white (all fields 31) gives 0xFF then
                // 0x7F.
                lookupTable[startByteColor][byteIndex++] = (byte) (x & 255);
                lookupTable[startByteColor][byteIndex++] = (byte) ((x & 0xff00) >> 8);
                shift -= this.bitsPerSample;
            }
        }
        return lookupTable;
    }
}

/*
 * Fills the 256-entry table that PaletteRowConverter uses, turning each source byte into
 * three-byte pixels for the palette indices it packs. Each pixel is written as bits 16 to 23, 8 to
 * 15 and 0 to 7 of its palette entry, in that order.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

class IndexedToRgb24RowConverter extends PaletteRowConverter {
    public IndexedToRgb24RowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry, ColorModel2 colorModel, int colorModel2, ColorPalette colorPalette) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry.getType(), colorModel, colorModel2, colorPalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] bUffer) {
        byte[][] bufferToTransferDataByFission = new byte[256][];
        // Three bytes are written per index, so the destination must use 24 bits per pixel for
        // bytesPerGroup to match.
        int bufferIndexCurrent = this.bytesPerGroup * this.samplesPerByte;
        for (int i = 0; i < 256; ++i) {
            bufferToTransferDataByFission[i] = new byte[bufferIndexCurrent];
            int bufferIndex = 0;
            int shiftBitsFission = 8 - this.bitsPerSample;
            for (int j = 0; j < this.samplesPerByte; ++j) {
                // Indices are read from the high bits down. For 8-bit samples the shift is 0 and
                // the byte itself is the index.
                int hex = bUffer[(i >> shiftBitsFission) & this.sampleMask];
                byte B = (byte) (hex >> 16 & 255);
                byte G = (byte) (hex >> 8 & 255);
                byte R = (byte) (hex & 255);
                // The variable named B holds bits 16 to 23, so that field comes first in the
                // output.
                bufferToTransferDataByFission[i][bufferIndex++] = B;
                bufferToTransferDataByFission[i][bufferIndex++] = G;
                bufferToTransferDataByFission[i][bufferIndex++] = R;
                shiftBitsFission -= this.bitsPerSample;
            }
        }
        return bufferToTransferDataByFission;
    }
}

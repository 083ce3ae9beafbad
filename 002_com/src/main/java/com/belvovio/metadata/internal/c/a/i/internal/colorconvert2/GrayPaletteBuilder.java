/*
 * Builds a 256-entry lookup table that maps every possible packed source byte to gray output bytes
 * through a source palette. Each byte is split into samplesPerByte palette indexes of
 * sourceBitsPerPixel bits, most significant first. Each index is looked up in the palette, reduced
 * to one luma value and written three times.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

class GrayPaletteBuilder extends PaletteRowConverter {

    public GrayPaletteBuilder(int width, int height, int alignedStride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                              ColorModel2 destinationModel, int destinationBpc, ColorPalette destinationPalette) {
        super(width, height, alignedStride, sourceModel, sourceBpc.copy(), destinationModel, destinationBpc, destinationPalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] srcPalette) {
        byte[][] lookupTable = new byte[256][];
        // Each table row holds the output for all samples packed in one source byte.
        int rowSize = bytesPerGroup * samplesPerByte;
        for (int i = 0; i < 256; i++) {
            lookupTable[i] = new byte[rowSize];
            int targetRowStart = 0;

            for (int j = 0; j < samplesPerByte; j++) {
                // The shift takes sample j from the high end: with 4-bit samples, byte 0xAB gives
                // 0xA at j=0 (shift 4) and 0xB at j=1 (shift 0), each then masked by sampleMask.
                int color = srcPalette[sampleMask & (i >> (8 - (j + 1) * sourceBitsPerPixel))];
                byte gray = toGrayScale((byte) ((color >> 16) & 0xFF), (byte) ((color >> 8) & 0xFF), (byte) (color & 0xFF));
                lookupTable[i][targetRowStart++] = gray;
                lookupTable[i][targetRowStart++] = gray;
                lookupTable[i][targetRowStart++] = gray;
            }
        }
        return lookupTable;
    }

    private byte toGrayScale(byte r, byte g, byte b) {
        // Rec. 709 luma weights on unsigned channels; the cast truncates, so red 100, green 150,
        // blue 200 gives 142.98 and then 142.
        return (byte) (0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
    }

}

/*
 * Maps three-byte pixels to four-byte outputs through the shared lookup table from PaletteHelper.
 * It indexes that table at the lookup offset plus the first channel plus a term taken from the
 * inherited per-channel tables, and always appends 0xFF.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.internal.jpeg.IntMath;

/**
 * Converts three-channel pixels to RGBA through the lookup tables.
 */
public class LookupToRgbaConverter extends PixelTransformBase {

    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] dest, final int destIndex, final int stride) {
        // The offset and table are fetched once per call and used for every pixel.
        final int baseOffset = PaletteHelper.getLookupOffset();
        final byte[] gamma = PaletteHelper.getLookupTable();

        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = destIndex + (stride * row);
            int sourcePtr = rowStart;

            for (int col = 0; col < width; col++) {
                int red = src[sourcePtr++] & 0xFF;
                int green = src[sourcePtr++] & 0xFF;
                int blue = src[sourcePtr++] & 0xFF;

                // The first output byte uses the third channel through blueTable2, the second the
                // 16-bit-shifted sum of greenTable and blueTable, and the third the second channel
                // through redTable.
                dest[destPtr++] = gamma[baseOffset + red + blueTable2[blue]];
                dest[destPtr++] = gamma[baseOffset + red + IntMath.shiftRight((greenTable[green] + blueTable[blue]), 16)];
                dest[destPtr++] = gamma[baseOffset + red + redTable[green]];

                dest[destPtr++] = (byte) 0xFF;
            }
        }
    }
}

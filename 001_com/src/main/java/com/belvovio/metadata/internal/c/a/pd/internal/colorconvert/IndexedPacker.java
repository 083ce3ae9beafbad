/*
 * Maps three-byte pixels to palette indices and packs several indices into each destination byte,
 * starting from the high bits. convertRowsPalette builds an int from each pixel, with 0xff in the
 * top byte and the first source byte in bits 16-23, and asks palette.findIndex for its entry. It
 * then ORs that index into packBuffer at the current shift. A byte is written when the shift falls
 * below zero or when the row ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.indexed.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

class IndexedPacker extends IndexedPackingConverter {
    /**
     * Holds the bits of the byte being built. It is reset to 0 after each write, and every row
     * ends with a write, so it is 0 at the start of each row.
     */
    private byte packBuffer;

    public IndexedPacker(int width, int height, int bitsPerComponent, ColorModel2 sourceColorSpace, ImageRectangle sourceRect, ColorModel2 destinationColorSpace, int destinationBitsPerComponent, ColorPalette2 palette, int fallbackIndex) {
        super(width, height, bitsPerComponent, sourceColorSpace, sourceRect.getBounds(), destinationColorSpace, destinationBitsPerComponent, palette, fallbackIndex);
    }

    @Override
    protected void convertRowsPalette(byte[] sourceArray, int sourceOffset, int sourceOf, int width, int height, byte[] destinationArray, int destinationOffset, int destinationStride, int SmallKey) {
        for (int i = 0; i < height; ++i) {
            int srcPos = sourceOffset + (sourceLineSize * i);
            int destIx = destinationOffset + (i * destinationStride);
            // SmallKey sets the bit position of the first index in a row; every later byte in the
            // row starts again at bitShiftReset.
            int shift = SmallKey;
            int srcPosi = srcPos;

            for (int c = 0; c < width; c++) {
                int rgb = (0xff << 24)
                    | (sourceArray[srcPosi++] & 0xff) << 16
                    | (sourceArray[srcPosi++] & 0xff) << 8
                    | sourceArray[srcPosi++] & 0xff;
                int entry = palette.findIndex(rgb);

                // Indices above maxIndex don't fit in destBitsPerSample bits, so fallbackIndex is
                // used in their place.
                if (entry > maxIndex)
                    entry = fallbackIndex;

                // The & 0xff keeps only the bits that fall inside the byte.
                packBuffer = (byte) (packBuffer | (byte) ((entry << shift) & 0xff));

                shift -= destBitsPerSample;
                // Example: with a starting shift of 6 and destBitsPerSample 2, four pixels go in
                // at shifts 6, 4, 2 and 0. The shift then reaches -2 and the byte is written. With
                // width 5, the row-end test writes a fifth byte that holds one index in its top
                // bits, the rest being 0.
                if ((shift < 0) || ((c + 1) == width)) {
                    shift = bitShiftReset;
                    destinationArray[destIx++] = packBuffer;
                    packBuffer = 0;
                }
            }
        }
    }

}

package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

/**
 * Maps BGR pixels to nearest palette indices and packs several indices into each output byte, high
 * bits first.
 */
class IndexedColorPacker extends PaletteBitPackerBase {
    // Holds a partially filled output byte until it is written
    private byte bitBuffer;

    @Override
    protected void packIndexedRows(byte[] src, int srcOffset, int dstBitsPerPixel, int width, int y, byte[] trgIt, int trgOffset, int paletteSize, int initialShift) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            // Rows in the destination are paletteSize bytes apart.
            int destPtr = row * paletteSize + trgOffset;
            int sourcePtr = rowStart;
            int shiftBits = initialShift;
            for (int col = 0; col < width; col++) {
                int index = sourcePtr;
                byte B = src[index++];
                byte G = src[index++];
                byte R = src[index++];
                // ARGB with opaque alpha in the high byte
                int color32 = 0xFF << 24 | (R & 0xFF) << 16 | (G & 0xFF) << 8 | (B & 0xFF);
                int colorIndex = palette2.getNearestColorIndex(color32);

                // Indices above the mask are replaced by the fallback index
                if (colorIndex > indexMask) {
                    // An index above indexMask would spill into neighbouring bit fields, so
                    // indexCount is used instead.
                    colorIndex = indexCount;
                }
                // Put the index at the current bit position, filling from the high bits down
                byte bitColor = (byte) (colorIndex << shiftBits);
                bitBuffer |= bitColor;

                shiftBits -= this.srcBitsPerPixel;

                // When the bit index drops below 0 or the row ends, write the byte and start the next one.
                if (shiftBits < 0 || (col + 1 == width)) {
                    shiftBits = startShift;
                    trgIt[destPtr++] = bitBuffer;
                    bitBuffer = 0;
                }

                // Move to the next pixel
                sourcePtr += this.bytesPerRow;
            }
        }
    }

}

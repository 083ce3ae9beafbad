/*
 * Maps 3-byte red, green, blue pixels to palette indices and packs several indices into each
 * destination byte. Palette, index limits, bits per index and the reset shift all come from
 * IndexedPackerBase. startPos gives the first shift within each row.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

class Rgb24ToIndexed extends IndexedPackerBase
{
    /**
     * The instance field holds indices until a byte is complete. It is cleared after each flush,
     * and the last pixel of a row always flushes, so no bits carry into the next row.
     */
    private byte bitBuffer;

    @Override
    protected void convertPacked(byte[] src, int srcOffset, int srcLength, int width, int count, byte[] dest, int destOffset, int destLineSize, int startPos)
    {
        for (int y = 0; y < count; y++)
        {
            int srcPos = srcOffset + y * this.sourceLineSize;
            int destPos = destOffset + y * destLineSize;
            int destBytePos = startPos;

            for (int j = 0, point = srcPos; j < width; j++)
            {
                int r = src[point++] & 0xFF;
                int g = src[point++] & 0xFF;
                int b = src[point++] & 0xFF;
                int argb = 0xFF << 24 | r << 16 | g << 8 | b;
                // Alpha is forced to 0xFF, so palette matching works on opaque colors only.
                int colorIndex = palette.getNearestColorIndex(argb);

                // An index above maxIndex is replaced by paletteEntryCount before packing.
                if (colorIndex > maxIndex)
                {
                    colorIndex = paletteEntryCount;
                }

                // Indices fill from the given shift downward. With destBitsPerPixel 4 and a shift
                // of 4, the first index lands in the high nibble and the second at shift 0. Bits
                // shifted past bit 7 are dropped by the byte cast.
                bitBuffer |= (byte)(colorIndex << destBytePos) & 0xFF;
                destBytePos -= destBitsPerPixel;

                // A byte is written once the shift goes negative, or at the row's last pixel so a
                // partial byte is not lost. For example, width 3 at 4 bits writes two bytes, the
                // second with only its high nibble set.
                if ((destBytePos < 0) || (j + 1 == width))
                {
                    destBytePos = resetShift;
                    dest[destPos++] = bitBuffer;
                    bitBuffer = 0;
                }
            }
        }
    }
}

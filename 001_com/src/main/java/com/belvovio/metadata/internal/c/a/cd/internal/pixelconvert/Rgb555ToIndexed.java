/*
 * Expands 2-byte 5-5-5 pixels to 8-bit red, green, blue, looks up the nearest palette index, and
 * packs indices into destination bytes. Bit width, reset shift, palette and index limits come from
 * IndexedPackerBase. startPos sets the first shift within each row.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb555ToIndexed extends IndexedPackerBase
{
    /**
     * Holds indices for the byte being filled. It is reset after each write, and a row's last
     * pixel always triggers a write, so every row starts from an empty buffer.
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

            for (int j = 0; j < width; j++)
            {
                // The stride comes from the inherited bytesPerPixel rather than a fixed 2. Only
                // the first two bytes of each pixel are read.
                int point = j * bytesPerPixel;
                int val = (src[srcPos + point] & 0xFF) | ((src[srcPos + point + 1] & 0xFF) << 8);

                // Expanded values are ints in 0..255, for example field 16 gives about 132.1
                // before conversion. They are then combined into an opaque ARGB value.
                int r = TypeConverter.toInt32(((val & 0x7C00) >> 10) / 31f * 255f + 0.5);
                int g = TypeConverter.toInt32(((val & 0x3E0) >> 5) / 31f * 255f + 0.5);
                int b = TypeConverter.toInt32((val & 0x1F) / 31f * 255f + 0.5);

                int argb = 0xFF << 24 | r << 16 | g << 8 | b;

                int colorIndex = palette.getNearestColorIndex(argb);

                // An index above maxIndex is replaced by paletteEntryCount before packing.
                if (colorIndex > maxIndex)
                {
                    colorIndex = paletteEntryCount;
                }

                // Indices fill from the current shift downward. For example, with 2 bits per index
                // and a shift of 6, four pixels occupy shifts 6, 4, 2 and 0. Bits above bit 7 are
                // lost to the byte cast.
                bitBuffer |= (byte)(colorIndex << destBytePos) & 0xFF;
                destBytePos -= destBitsPerPixel;

                // The byte is written when the shift drops below 0, or at the last pixel of the
                // row. A short final group leaves its low bits 0.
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

/*
 * Expands 2-byte little-endian 5-5-5 pixels into 4 bytes: blue, green, red, then alpha. Each 5-bit
 * field is scaled to 0..255.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb555ToBgra extends PixelConverter
{
    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int count, byte[] dest, int destOffset, int destLineSize)
    {
        for (int y = 0; y < count; y++)
        {
            int srcPos = srcOffset + y * this.sourceLineSize;
            int destPos = destOffset + y * destLineSize;

            for (int j = 0; j < width; j++)
            {
                int point = j * BYTES_PER_PIXEL;
                // Read low byte first: blue is bits 0-4, green is bits 5-9 and red is bits 10-14.
                // Bit 15 is not used.
                int val = (src[srcPos + point] & 0xFF) | ((src[srcPos + point + 1] & 0xFF) << 8);
                byte b = TypeConverter.toByteWrapped((val & 0x1F) / 31f * 255f + 0.5);
                byte g = TypeConverter.toByteWrapped(((val & 0x3E0) >> 5) / 31f * 255f + 0.5);
                byte r = TypeConverter.toByteWrapped(((val & 0x7C00) >> 10) / 31f * 255f + 0.5);

                dest[destPos++] = b;
                dest[destPos++] = g;
                dest[destPos++] = r;
                // The 5-5-5 input has no alpha, so every output pixel is opaque.
                dest[destPos++] = (byte)255;
            }
        }
    }
}

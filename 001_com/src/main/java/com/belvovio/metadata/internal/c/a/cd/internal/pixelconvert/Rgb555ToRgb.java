/*
 * Expands 2-byte little-endian 5-5-5 pixels into 3 bytes ordered red, green, blue. Each 5-bit
 * field is scaled to 0..255 with 0.5 added before conversion.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb555ToRgb extends PixelConverter
{
    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int count, byte[] dest, int destOffset, int destLineSize)
    {
        for (int y = 0; y < count; y++)
        {
            int srcPos = srcOffset + y * this.sourceLineSize;
            int destPos = destOffset + y * destLineSize;

            for (int j = 0, point = 0; j < width; j++, point += BYTES_PER_PIXEL)
            {
                // Blue is bits 0-4, green bits 5-9 and red bits 10-14 of the word. Bit 15 is
                // ignored.
                int val = (src[srcPos + point] & 0xFF) | ((src[srcPos + point + 1] & 0xFF) << 8);
                byte b = TypeConverter.toByteWrapped((val & 0x1F) / 31f * 255f + 0.5);
                byte g = TypeConverter.toByteWrapped(((val & 0x3E0) >> 5) / 31f * 255f + 0.5);
                byte r = TypeConverter.toByteWrapped(((val & 0x7C00) >> 10) / 31f * 255f + 0.5);

                // The output order is the reverse of the blue, green, red order used by the BGR
                // variant.
                dest[destPos++] = r;
                dest[destPos++] = g;
                dest[destPos++] = b;
            }
        }
    }
}

/*
 * Converts 2-byte little-endian 5-5-5 pixels into one gray byte each. The channels are first
 * expanded to 0..255, then given the same luminance weights as the 24-bit gray converters.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb555ToGray extends PixelConverter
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
                // Blue is bits 0-4, green bits 5-9 and red bits 10-14 of the little-endian word.
                // Bit 15 is ignored.
                int val = (src[srcPos + point] & 0xFF) | ((src[srcPos + point + 1] & 0xFF) << 8);
                byte b = TypeConverter.toByteWrapped((val & 0x1F) / 31f * 255f + 0.5);
                byte g = TypeConverter.toByteWrapped(((val & 0x3E0) >> 5) / 31f * 255f + 0.5);
                byte r = TypeConverter.toByteWrapped(((val & 0x7C00) >> 10) / 31f * 255f + 0.5);
                // The expanded bytes are used, not the 5-bit fields. The weights sum to 1.0, so
                // equal channels keep their value, for example 132 stays 132.
                dest[destPos++] = TypeConverter.toByteWrapped(0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
            }
        }
    }
}

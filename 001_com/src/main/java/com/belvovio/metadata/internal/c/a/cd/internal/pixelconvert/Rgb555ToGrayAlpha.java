/*
 * Converts 2-byte little-endian 5-5-5 pixels into two bytes each: a weighted gray value followed
 * by an opaque alpha byte. Each dest row needs 2 * width bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb555ToGrayAlpha extends PixelConverter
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
                // The low byte comes first. For example, bytes 0x00,0x7C give 0x7C00, which is red
                // 31 with blue and green 0.
                int val = (src[srcPos + point] & 0xFF) | ((src[srcPos + point + 1] & 0xFF) << 8);
                byte b = TypeConverter.toByteWrapped((val & 0x1F) / 31f * 255f + 0.5);
                byte g = TypeConverter.toByteWrapped(((val & 0x3E0) >> 5) / 31f * 255f + 0.5);
                byte r = TypeConverter.toByteWrapped(((val & 0x7C00) >> 10) / 31f * 255f + 0.5);
                dest[destPos++] = TypeConverter.toByteWrapped(0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
                // Alpha is always 255, since the 5-5-5 source carries none.
                dest[destPos++] = (byte) 255;
            }
        }
    }
}

/*
 * Converts rows of 3-byte pixels ordered blue, green, red into one gray byte per pixel. Row starts
 * step by sourceLineSize in src and by destLineSize in dest, so any padding at row ends is left
 * untouched.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Bgr24ToGray extends PixelConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int count, byte[] dest, int destOffset, int destLineSize)
    {
        for (int y = 0; y < count; y++)
        {
            int srcPos = srcOffset + y * this.sourceLineSize;
            int destPos = destOffset + y * destLineSize;

            for (int j = 0, point = srcPos; j < width; j++)
            {
                byte b = src[point++];
                byte g = src[point++];
                byte r = src[point++];
                // The three weights sum to 1.0, so gray stays within 0..255 before conversion:
                // white (255,255,255) gives 255 and black gives 0.
                dest[destPos++] = TypeConverter.toByteWrapped(0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF));
            }
        }
    }
}

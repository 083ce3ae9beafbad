/*
 * Swaps the first and third byte of each 3-byte pixel, turning blue, green, red order into red,
 * green, blue. Pixel size is unchanged, so only row strides can make the source and destination
 * layouts differ.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

class Bgr24ToRgb24 extends PixelConverter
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
                // All three bytes are read before any are written, so the reorder holds even when
                // src and dest share a buffer at the same offset.
                byte b = src[point++];
                byte g = src[point++];
                byte r = src[point++];
                dest[destPos++] = r;
                dest[destPos++] = g;
                dest[destPos++] = b;
            }
        }
    }
}

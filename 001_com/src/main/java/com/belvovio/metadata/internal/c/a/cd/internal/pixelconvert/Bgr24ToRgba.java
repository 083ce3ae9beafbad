/*
 * Reorders 3-byte blue, green, red pixels into 4-byte red, green, blue, alpha pixels, one row per
 * iteration. Each dest row needs 4 * width bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

class Bgr24ToRgba extends PixelConverter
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
                dest[destPos++] = r;
                dest[destPos++] = g;
                dest[destPos++] = b;
                // The input carries no alpha, so the added channel is always fully opaque.
                dest[destPos++] = (byte) 255;
            }
        }
    }
}

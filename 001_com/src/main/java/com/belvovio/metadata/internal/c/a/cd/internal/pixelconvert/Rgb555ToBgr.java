/*
 * Expands 2-byte little-endian 5-5-5 pixels into 3 bytes ordered blue, green, red. Each 5-bit
 * field is scaled to 0..255.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb555ToBgr extends PixelConverter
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
                // Low byte first. For example, bytes 0x1F,0x00 give 0x001F, which is blue 31 with
                // green and red 0; bit 15 is ignored.
                int val = (src[srcPos + point] & 0xFF) | ((src[srcPos + point + 1] & 0xFF) << 8);
                // The 0.5 is added before conversion. For example, field 16 gives 16 / 31 * 255 +
                // 0.5, about 132.1, and field 0 gives 0.5.
                byte b = TypeConverter.toByteWrapped((val & 0x1F) / 31f * 255f + 0.5);
                byte g = TypeConverter.toByteWrapped(((val & 0x3E0) >> 5) / 31f * 255f + 0.5);
                byte r = TypeConverter.toByteWrapped(((val & 0x7C00) >> 10) / 31f * 255f + 0.5);

                dest[destPos++] = b;
                dest[destPos++] = g;
                dest[destPos++] = r;
            }
        }
    }
}

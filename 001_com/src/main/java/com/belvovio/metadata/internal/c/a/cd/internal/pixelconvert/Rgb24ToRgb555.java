/*
 * Packs 3-byte red, green, blue pixels into 2-byte little-endian words with 5 bits per channel.
 * Blue sits in bits 0-4, green in bits 5-9 and red in bits 10-14; bit 15 stays 0.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb24ToRgb555 extends PixelConverter
{
    /**
     * Also serves as the 5-bit maximum, 31, in the scale factor 255 / 31.
     */
    private static final int CHANNEL_MASK = 0x1F;
    private static final int BYTES_PER_PIXEL = 3;

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int count, byte[] dest, int destOffset, int destLineSize)
    {
        for (int y = 0; y < count; y++)
        {
            int srcPos = srcOffset + y * this.sourceLineSize;
            int destPos = destOffset + y * destLineSize;

            for (int j = 0; j < width; j++)
            {
                // The source offset is recomputed from j each time, so point counts only within
                // the current pixel.
                int point = j * BYTES_PER_PIXEL;

                byte r = src[srcPos + point++];
                byte g = src[srcPos + point++];
                byte b = src[srcPos + point];

                // Each byte is divided by about 8.226 and 0.5 is added before conversion. For
                // example, byte 200 gives 24.81. The mask then keeps the low 5 bits.
                int pixel = (CHANNEL_MASK & TypeConverter.toInt32((b & 0xFF) / (255.0 / CHANNEL_MASK) + 0.5)) |
                        ((CHANNEL_MASK & TypeConverter.toInt32((g & 0xFF) / (255.0 / CHANNEL_MASK) + 0.5)) << 5) |
                        ((CHANNEL_MASK & TypeConverter.toInt32((r & 0xFF) / (255.0 / CHANNEL_MASK) + 0.5)) << 10);

                // Low byte first. For example, word 0x7C00 (pure red) is written as 0x00 then
                // 0x7C.
                dest[destPos++] = (byte)(pixel & 0xFF);
                dest[destPos++] = (byte)((pixel & 0xFF00) >> 8);
            }
        }
    }
}

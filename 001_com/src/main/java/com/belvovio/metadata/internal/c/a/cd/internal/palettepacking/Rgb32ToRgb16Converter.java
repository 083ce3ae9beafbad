package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * Packs BGRx pixels into 2-byte RGB555 values with the low byte first; the top bit of each value
 * is always 0.
 */
class Rgb32ToRgb16Converter extends PixelConverter
{
    /**
     * Each 5-bit channel is masked before it is shifted into place.
     */
    private static final int channelMask = 0x1F;
    private static final int bytesPerPixel = 4;

    @Override
    protected void convertRow(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curSrcOffset = startRow + heightIdx * lineSize;
            int curDestOffset = destOffset + heightIdx * destStride;

            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                int offset = curSrcOffset + widthIdx * bytesPerPixel;
                // z, r, g, b appears in RAM as: b, g, r, z
                int b = srcData[offset++] & 0xFF;
                int g = srcData[offset++] & 0xFF;
                int r = srcData[offset] & 0xFF;

                // Scale each channel from 8 bits down to 5 bits
                b = TypeConverter.toInt32((b / (255.0 / 31)) + 0.5);
                g = TypeConverter.toInt32((g / (255.0 / 31)) + 0.5);
                r = TypeConverter.toInt32((r / (255.0 / 31)) + 0.5);

                //Convert to rgb555 -> b in bits 0-4, g in bits 5-9, r in bits 10-14
                int val = ((b) & channelMask) | (((g) & channelMask) << 5) | (((r) & channelMask) << 10);

                // low byte first
                destData[curDestOffset++] = (byte) (val & 0xFF);
                // The masked high byte is at most 0x7F.
                destData[curDestOffset++] = (byte) ((val & 0xFF00) >> 8);
            }
        }
    }
}

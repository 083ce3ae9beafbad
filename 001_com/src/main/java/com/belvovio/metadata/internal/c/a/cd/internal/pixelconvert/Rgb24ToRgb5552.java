/*
 * Scales the first three bytes of each four-byte pixel from 0..255 to 0..31 and packs them into
 * two output bytes. The first source byte goes in bits 0-4, the second in bits 5-9 and the third
 * in bits 10-14.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * A class to convert from 32-bit pixels to RGB555.
 */
class Rgb24ToRgb5552 extends PixelConverter {
    private static final int pixelStride = 4;
    private static final int fiveBitMask = 31;

    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            for (int x = 0; x < width; x++) {
                int i = lineOffset + (x * pixelStride);
                byte b = data[i++];
                byte g = data[i++];
                byte r = data[i];
                // 255 / 31 is about 8.23, so a byte of 128 becomes about 16.06 before toInt32; the
                // mask then keeps each field to five bits.
                int color = (fiveBitMask & TypeConverter.toInt32((b & 255) / (255.0 / fiveBitMask) + 0.5))
                        | ((fiveBitMask & TypeConverter.toInt32((g & 255) / (255.0 / fiveBitMask) + 0.5)) << 5)
                        | ((fiveBitMask & TypeConverter.toInt32((r & 255) / (255.0 / fiveBitMask) + 0.5)) << 10);
                // Bit 15 stays 0. Fields 31, 0 and 0 give 0x001F, which is stored as 0x1F followed
                // by 0x00.
                result[index++] = (byte)(color & 0xff);
                result[index++] = (byte)((color & 0xff00) >> 8);
            }
        }

    }
}

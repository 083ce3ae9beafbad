/*
 * Scales the first three bytes of each four-byte pixel to five bits each and packs them into two
 * output bytes, low byte first.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * A class to convert from RGBA32 to RGB555.
 */
class Rgba32ToRgb555 extends PixelConverter {
    private static final int pixelStride = 4;
    private static final int fiveBitMask = 31;

    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            for (int x = 0; x < width; x++) {
                int i = lineOffset + (x * pixelStride);
                byte r = data[i++];
                byte g = data[i++];
                byte b = data[i];
                // The first source byte lands in bits 10-14 and the third in bits 0-4, the reverse
                // of Rgb24ToRgb5552. A byte of 255 becomes about 31.5 before toInt32.
                int color = (fiveBitMask & TypeConverter.toInt32((b & 255) / (255.0 / fiveBitMask) + 0.5))
                        | ((fiveBitMask & TypeConverter.toInt32((g & 255) / (255.0 / fiveBitMask) + 0.5)) << 5)
                        | ((fiveBitMask & TypeConverter.toInt32((r & 255) / (255.0 / fiveBitMask) + 0.5)) << 10);
                // Bit 15 is always 0, because the three masked fields reach no higher than bit 14.
                result[index++] = (byte)(color & 0xff);
                result[index++] = (byte)((color & 0xff00) >> 8);
            }
        }

    }
}

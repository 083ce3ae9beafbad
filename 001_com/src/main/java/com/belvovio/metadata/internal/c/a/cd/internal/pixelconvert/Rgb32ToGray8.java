/*
 * Reduces each four-byte pixel to one gray byte, taken from a weighted sum of its first three
 * bytes; the fourth byte is skipped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * A class to convert from RGB32 to Grey8
 */
class Rgb32ToGray8 extends PixelConverter {
    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            int i = lineOffset;
            for (int x = 0; x < width; x++) {
                byte b = data[i++];
                byte g = data[i++];
                byte r = data[i++];
                i++;

                // The weights add up to 1, so the sum stays within 0..255; r=100, g=200 and b=50
                // give 167.91 before the byte conversion.
                result[index++] = TypeConverter.toByteWrapped(0.2126 * (r & 255) + 0.7152 * (g & 255) + 0.0722 * (b & 255));
            }
        }

    }
}

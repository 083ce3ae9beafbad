/*
 * Writes two bytes for each four-byte source pixel: a gray value from a weighted sum of the first
 * three bytes, followed by 255.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * A class to convert from RGB32 to Grey16
 */
class Rgb32ToGrayAlpha16 extends PixelConverter {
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

                // Weights 0.0722, 0.7152 and 0.2126 apply to the first, second and third bytes; an
                // all-255 input gives about 255 before the byte conversion.
                result[index++] = TypeConverter.toByteWrapped(0.2126 * (r & 255) + 0.7152 * (g & 255) + 0.0722 * (b & 255));
                result[index++] = -1;
            }
        }
    }
}

/*
 * Writes two bytes for each four-byte pixel: a gray value from the first three bytes, followed by
 * the fourth byte unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * A class to convert from RGBA32 to GrayAlpha16
 */
class Rgba32ToGrayAlpha extends PixelConverter {
    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            int i = lineOffset;
            for (int x = 0; x < width; x++) {
                byte r = data[i++];
                byte g = data[i++];
                byte b = data[i++];
                byte a = data[i++];

                // The first byte is weighted 0.0722, the second 0.7152 and the third 0.2126; bytes
                // 50, 200 and 100 give 167.91 before the byte conversion.
                result[index++] = TypeConverter.toByteWrapped(0.2126 * (b & 255) + 0.7152 * (g & 255) + 0.0722 * (r & 255));
                result[index++] = a;
            }
        }
    }
}

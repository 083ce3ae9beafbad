/*
 * Reduces each four-byte pixel to one gray byte, taken from a weighted sum of its first three
 * bytes; the fourth byte is skipped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgba32ToGray8 extends PixelConverter {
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
                i++;
                // By byte position the weights match Rgb32ToGray8: 0.0722 on the first byte,
                // 0.7152 on the second and 0.2126 on the third.
                result[index++] = TypeConverter.toByteWrapped(0.2126 * (b & 255) + 0.7152 * (g & 255) + 0.0722 * (r & 255));
            }
        }

    }
}

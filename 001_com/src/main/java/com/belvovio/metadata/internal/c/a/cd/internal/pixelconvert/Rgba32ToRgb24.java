/*
 * Keeps the first three bytes of each four-byte pixel in their order and drops the fourth.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

/**
 * A class to convert from RGBA32 to RGB24
 */
class Rgba32ToRgb24 extends PixelConverter {
    private static final int bytesPerPixel = 4;

    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            for (int x = 0; x < width; x++) {
                // Each pixel is found from its x position times bytesPerPixel (4), so the fourth
                // byte is never read; output pixels are packed three bytes apart.
                int i = lineOffset + (x * bytesPerPixel);
                byte r = data[i++];
                byte g = data[i++];
                byte b = data[i];
                result[index++] = r;
                result[index++] = g;
                result[index++] = b;
            }
        }
    }
}

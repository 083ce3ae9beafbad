/*
 * Reduces four-byte blue, green, red, unused pixels to two-byte gray-plus-alpha pixels: a rounded
 * luminance byte followed by an alpha of 0xFF.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class BgrxToLuminanceOpaque extends PixelConverter {
    @Override
    protected void convertRow(byte[] src, int srcOffset, int dstBitsPerPixel, int width, int y, byte[] destinationBytes, int destinationIndex, int stride) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destinationIndex;
            int sourcePtr = rowStart;
            for (int col = 0; col < width; col++) {
                byte b = src[sourcePtr++];
                byte g = src[sourcePtr++];
                byte r = src[sourcePtr++];
                sourcePtr++;
                int luminance = (2126 * (r & 0xFF)) + (7152 * (g & 0xFF)) + (722 * (b & 0xFF));
                // Rounds half up from the scaled sum: red 3 alone gives 6378, and a remainder of
                // 5000 or more adds one, so the pixel is 1.
                byte pixel = (byte) ((luminance / 10000) + ((luminance % 10000) >= 5000 ? 1 : 0));
                destinationBytes[destPtr++] = pixel;

                destinationBytes[destPtr++] = (byte) 0xFF;
            }
        }
    }
}

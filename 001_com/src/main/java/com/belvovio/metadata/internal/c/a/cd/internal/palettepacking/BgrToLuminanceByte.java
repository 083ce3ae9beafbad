/*
 * Turns rows of three-byte pixels, read as blue, green, red, into one luminance byte per pixel.
 * The weights are 0.2126, 0.7152 and 0.0722, held as integers scaled by 10000.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class BgrToLuminanceByte extends PixelConverter {

    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] destinationBytes, final int destinationIndex, final int stride) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destinationIndex;
            int sourcePtr = rowStart;

            for (int col = 0; col < width; col++) {
                final int b = src[sourcePtr++] & 0xFF;
                final int g = src[sourcePtr++] & 0xFF;
                final int r = src[sourcePtr++] & 0xFF;
                final int scaledLuminance = (2126 * r) + (7152 * g) + (722 * b);
                // Dividing by 10000 and adding one when the remainder is at least 5000 rounds half
                // up: green 1 alone gives 7152, so 0 plus 1, and white gives 2550000, exactly 255.
                final int luminance = (scaledLuminance / 10000) + ((scaledLuminance % 10000) >= 5000 ? 1 : 0);

                final byte intensity = (byte) luminance;
                destinationBytes[destPtr++] = intensity;
            }
        }
    }
}

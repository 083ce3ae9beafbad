/*
 * Expands blue, green, red pixels to four-byte red, green, blue, alpha pixels with alpha always
 * 0xFF, so destination rows take four bytes per pixel while the source advances three.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class BgrToRgbaOpaque extends PixelConverter {
    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] destinationBytes, final int destinationIndex, final int stride) {
        for (int row = 0; row < y; row++) {
            int rowStart = srcOffset + (lineSize * row);
            int destPtr = row * stride + destinationIndex;
            int sourcePtr = rowStart;

            for (int col = 0; col < width; col++) {
                byte b = src[sourcePtr++];
                byte g = src[sourcePtr++];
                byte r = src[sourcePtr++];

                // Red is written first, reversing the source order.
                destinationBytes[destPtr++] = r;
                destinationBytes[destPtr++] = g;
                destinationBytes[destPtr++] = b;

                // Use full alpha. 
                destinationBytes[destPtr++] = (byte) 0xFF;
            }
        }
    }
}

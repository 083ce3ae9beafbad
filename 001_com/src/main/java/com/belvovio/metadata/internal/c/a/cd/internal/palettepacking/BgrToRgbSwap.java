/*
 * Reverses the channel order of each three-byte pixel, copying blue, green, red source rows into
 * red, green, blue destination rows; source rows start lineSize bytes apart and destination rows
 * stride bytes apart.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class BgrToRgbSwap extends PixelConverter {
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
                // Bytes are copied untouched, so no masking is needed.
                destinationBytes[destPtr++] = r;
                destinationBytes[destPtr++] = g;
                destinationBytes[destPtr++] = b;
            }
        }
    }
}

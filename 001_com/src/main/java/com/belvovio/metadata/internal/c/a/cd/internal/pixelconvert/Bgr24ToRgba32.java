/*
 * Expands each three-byte pixel to four bytes, swapping the first and third bytes and adding 255
 * as the fourth byte.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

class Bgr24ToRgba32 extends PixelConverter {
    /**
     * BGR to RGBA conversion.
     */
    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            // Source rows are sourceLineSize bytes apart and output rows strideInElement bytes
            // apart; within a row, source pixels are packed three bytes apart.
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            int i = lineOffset;
            for (int x = 0; x < width; x++) {
                byte b = data[i++];
                byte g = data[i++];
                byte r = data[i++];

                result[index++] = r;
                result[index++] = g;
                result[index++] = b;
                result[index++] = -1; // A=255 (Fully opaque.)
            }
        }

    }

}

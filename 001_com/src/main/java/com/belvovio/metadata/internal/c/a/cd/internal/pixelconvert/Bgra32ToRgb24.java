/*
 * Narrows each four-byte pixel to three bytes, swapping the first and third source bytes and
 * dropping the fourth.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

class Bgra32ToRgb24 extends PixelConverter {
    @Override
    protected void convertLine(byte[] data, int srcOffset, int xOffset, int width, int height, byte[] result, int stride, int resultOffset) {
        for (int y = 0; y < height; y++) {
            int lineSrcOffset = srcOffset + (y * sourceLineSize);
            // The seventh parameter, named stride, is where output starts, and the eighth, named
            // resultOffset, is the distance between output rows.
            int lineDstOffset = stride + (y * resultOffset);
            int i = lineSrcOffset;
            for (int x = 0; x < width; x++) {
                byte a = data[i++];
                byte g = data[i++];
                byte b = data[i++];
                i++;

                result[lineDstOffset++] = b;
                result[lineDstOffset++] = g;
                result[lineDstOffset++] = a;
            }
        }

    }
}

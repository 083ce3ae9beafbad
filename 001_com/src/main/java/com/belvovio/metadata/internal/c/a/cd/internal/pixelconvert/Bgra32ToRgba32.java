/*
 * Reorders four-byte pixels by swapping the first and third bytes, while the second and fourth
 * bytes keep their places.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

class Bgra32ToRgba32 extends PixelConverter {
    @Override
    protected void convertLine(byte[] data, int srcOffset, int xOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            // The second parameter, named srcOffset, is where source data starts; source rows then
            // lie sourceLineSize bytes apart.
            int lineSrcOffset = srcOffset + (y * sourceLineSize);
            int lineDstOffset = resultOffset + (y * strideInElement);
            int i = lineSrcOffset;
            for (int x = 0; x < width; x++) {
                byte b = data[i++];
                byte g = data[i++];
                byte r = data[i++];
                byte a = data[i++];

                result[lineDstOffset++] = r;
                result[lineDstOffset++] = g;
                result[lineDstOffset++] = b;
                result[lineDstOffset++] = a;
            }
        }
    }

}

/*
 * Swaps the first and third bytes of each packed four-byte pixel, giving red, green, blue, alpha
 * from blue, green, red, alpha.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class BgraConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            // Output keeps four bytes per pixel, so each output row, starting at outOffset + i *
            // linesToDecode, needs width * 4 bytes.
            int lineOffset = outOffset + (i * linesToDecode);
            int sourceIndex = line;

            for (int j = 0; j < width; j++) {
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                byte a = source[sourceIndex++];
                output[lineOffset++] = r;
                output[lineOffset++] = g;
                output[lineOffset++] = b;
                output[lineOffset++] = a;
            }
        }
    }
}

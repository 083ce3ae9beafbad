/*
 * Reduces packed blue, green, red pixels with an ignored fourth byte to one gray byte each, using
 * integer weights 2126, 7152 and 722 that total 10000.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class GrayConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            int lineOffset = outOffset + (i * linesToDecode);
            int sourceIndex = line;

            for (int j = 0; j < width; j++) {
                int b = (int)source[sourceIndex++] & 0xFF;
                int g = (int)source[sourceIndex++] & 0xFF;
                int r = (int)source[sourceIndex++] & 0xFF;
                sourceIndex++; // skip alpha
                int luma = (2126 * r) + (7152 * g) + (722 * b);
                // Rounds half up: green 1 alone gives 7152, which is 0 remainder 7152, so 1, while
                // red 1 alone gives 2126 and stays 0.
                int roundedHundredths = ((luma / 10000) + (((luma % 10000) >= 5000) ? 1 : 0));
                output[lineOffset++] = (byte)roundedHundredths;
            }
        }
    }
}

/*
 * Turns packed blue, green, red, alpha pixels into two-byte gray-plus-alpha output, computing gray
 * as an integer weighted sum and passing alpha through unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts 4-byte BGRA pixels to GrayAlpha (luma from ITU-R BT.709 coefficients,
 * alpha preserved).
 */
class GrayAlphaConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            int lineOffset = outOffset + (i * linesToDecode);
            int sourceIndex = line;

            for (int j = 0; j < width; j++) {
                int b = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int r = source[sourceIndex++] & 0xFF;
                int a = source[sourceIndex++] & 0xFF;

                int luma = (2126 * r) + (7152 * g) + (722 * b);
                // The weights total 10000, so this division rounds half up into 0..255; pure red
                // gives 542130, which is 54 remainder 2130, so 54.
                int roundedHundredths = ((luma / 10000) + ((luma % 10000) >= 5000 ? 1 : 0));

                output[lineOffset++] = (byte) roundedHundredths;
                output[lineOffset++] = (byte) a;
            }
        }
    }
}

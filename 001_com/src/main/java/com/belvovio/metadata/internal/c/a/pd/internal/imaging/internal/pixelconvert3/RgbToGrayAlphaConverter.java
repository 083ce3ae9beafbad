/*
 * Each three-byte pixel yields two output bytes: a gray value with BT.709 weights computed in
 * integers, and a constant 255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * RGB to grayscale + alpha (alpha forced to 255).
 * Converts RGB to grayscale and forces alpha to 255 (opaque).
 */
class RgbToGrayAlphaConverter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                // grayscale
                int blue = source[sourceIndex++] & 0xFF;
                int green = source[sourceIndex++] & 0xFF;
                int red = source[sourceIndex++] & 0xFF;

                // The weights sum to 10000, and the remainder test rounds half up; bytes 0,0,255
                // (weighted as blue, green, red) give 542130, written as 54, while white gives
                // exactly 255.
                int gray = 2126 * red + 7152 * green + 722 * blue;
                intermediate[intermediateRowOffset++] = (byte) (gray / 10000 + (gray % 10000 >= 5000 ? 1 : 0));

                // alpha
                intermediate[intermediateRowOffset++] = (byte) 255;
            }
        }
    }
}

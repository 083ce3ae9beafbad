/*
 * Widening copy: source pixels are three bytes apart and output pixels four, so each output row
 * needs width times four bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * RGB to RGBA converter (4 bytes per pixel: R,G,B,A with A=255).
 * Forces alpha to 255 (fully opaque).
 */
class RgbToRgbaConverter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        for (int y = 0; y < height; y++) {
            // Source rows step by the rowStride field, and output rows step by extractStride
            // starting from intermediateStride.
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                byte r = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte b = source[sourceIndex++];
                intermediate[intermediateRowOffset++] = r;
                intermediate[intermediateRowOffset++] = g;
                intermediate[intermediateRowOffset++] = b;
                intermediate[intermediateRowOffset++] = (byte) 0xFF; // alpha channel
            }
        }
    }
}

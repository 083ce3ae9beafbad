/*
 * Walks the image row by row and writes each pixel's three bytes back out in reverse order; output
 * pixels stay three bytes wide, so only the row positions differ between the two buffers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts 3-byte sequences from BGR ordering to RGB ordering by swapping Blue and Red channels.
 */
class BgrReorderConverter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        for (int y = 0; y < height; y++) {
            // Source rows start rowStride bytes apart, and output rows start extractStride bytes
            // apart from intermediateStride, so padding in either buffer is skipped.
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                intermediate[intermediateRowOffset++] = red;
                intermediate[intermediateRowOffset++] = green;
                intermediate[intermediateRowOffset++] = blue;
            }
        }
    }
}

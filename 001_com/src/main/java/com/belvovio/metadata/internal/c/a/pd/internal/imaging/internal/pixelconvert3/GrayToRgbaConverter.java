package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Grayscale to RGBA converter (8-bit grayscale to 32-bit RGBA).
 * Replicates gray value to R,G,B channels and sets alpha to original gray value.
 */
class GrayToRgbaConverter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        // Each source byte is one pixel, and each pixel writes 4 bytes.
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                // The source is read as sourceIndex + x and the output as intermediateRowOffset +
                // 4x, so neither running index is advanced.
                byte gray = source[sourceIndex + x];
                int intermediateIndex = intermediateRowOffset + x * 4;
                intermediate[intermediateIndex++] = gray;
                intermediate[intermediateIndex++] = gray;
                intermediate[intermediateIndex++] = gray;
                // The fourth byte is the gray value itself, not 255. Black pixels therefore come
                // out fully transparent.
                intermediate[intermediateIndex++] = gray;
            }
        }
    }
}

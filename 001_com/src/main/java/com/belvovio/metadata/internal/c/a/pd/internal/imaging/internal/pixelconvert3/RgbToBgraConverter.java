package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * RGB to BGRA converter (4 bytes per pixel: B,G,R,A with A=255).
 * Swaps R and B and forces alpha to 255.
 */
class RgbToBgraConverter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        // The bytes are read in R, G, B order and written as B, G, R, 255. Each pixel reads 3
        // bytes and writes 4.
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                byte r = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte b = source[sourceIndex++];
                intermediate[intermediateRowOffset++] = b;
                intermediate[intermediateRowOffset++] = g;
                intermediate[intermediateRowOffset++] = r;
                intermediate[intermediateRowOffset++] = (byte) 0xFF; // alpha channel
            }
        }
    }
}

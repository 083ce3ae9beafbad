package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * RGB to grayscale converter.
 * Converts RGB pixel to a single luminance byte using integer arithmetic and writes one byte per pixel.
 */
class RgbToGrayscaleConverter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        // The bytes are read in B, G, R order. Each pixel reads 3 bytes and writes 1 byte.
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                int blue = source[sourceIndex++] & 0xFF;
                int green = source[sourceIndex++] & 0xFF;
                int red = source[sourceIndex++] & 0xFF;
                int gray = 2126 * red + 7152 * green + 722 * blue;
                // The weights add up to 10000, so dividing and rounding half up keeps the result
                // in 0..255. For example, R=100 alone gives 212600, which becomes 21 with
                // remainder 2600 and stays 21.
                intermediate[intermediateRowOffset++] = (byte) (gray / 10000 + (gray % 10000 >= 5000 ? 1 : 0));
            }
        }
    }
}

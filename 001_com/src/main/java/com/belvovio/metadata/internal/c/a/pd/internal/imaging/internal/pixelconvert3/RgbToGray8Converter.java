package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts RGB to grayscale (8-bit) using the ITU-R BT.709 luma weights.
 * Outputs 1 byte per pixel and uses the same luma coefficients as RgbToGrayscaleConverter.
 */
class RgbToGray8Converter extends PixelConverter {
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
                // The weights are scaled by 10000 and add up to 10000, so the maximum is 2550000
                // and fits in an int.
                int gray = 2126 * red + 7152 * green + 722 * blue;
                // This rounds half up to 0..255. For example, G=200 alone gives 1430400, which
                // becomes 143.
                intermediate[intermediateRowOffset++] = (byte) (gray / 10000 + (gray % 10000 >= 5000 ? 1 : 0));
            }
        }

    }
}

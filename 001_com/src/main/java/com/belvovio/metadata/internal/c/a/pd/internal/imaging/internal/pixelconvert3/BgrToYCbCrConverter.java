package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts BGR 3-byte sequences to YCbCr (3-byte output). Uses a precomputed fixed-point table from {@link YccTableBase}, writes Y, Cb and Cr sequentially.
 * Reads from the start of the source and writes from the start of the output buffer.
 */
class BgrToYCbCrConverter extends YccTableBase {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        // The offset, intermediateStride and extractStride parameters are not used. Output is
        // packed tightly from index 0 and source rows start at rowStride * y.
        int intermediateIndex = 0;
        for (int y = 0; y < height; y++) {
            int sourceIndex = rowStride * y; // index of the first pixel of the row
            for (int x = 0; x < width; x++) {
                // The bytes are read in B, G, R order, and each row reads 3 bytes per pixel.
                int b = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int r = source[sourceIndex++] & 0xFF;

                // RGB to YCbCr conversion; table sections: Y at 0/256/512, Cb at 768/1024/1280, Cr at 1280/1536/1792
                intermediate[intermediateIndex++] = (byte) ((this.yccTable[r]
                        + this.yccTable[256 + g] + this.yccTable[512 + b]) >> 16);

                intermediate[intermediateIndex++] = (byte) ((this.yccTable[768 + r]
                        + this.yccTable[1024 + g] + this.yccTable[1280 + b]) >> 16);

                intermediate[intermediateIndex++] = (byte) ((this.yccTable[1280 + r]
                        + this.yccTable[1536 + g] + this.yccTable[1792 + b]) >> 16);
            }
        }
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts BGR 3-byte sequences to YCbCr (3-byte output). Uses a precomputed fixed-point table from {@link YccTableBase}, writes Y, Cb and Cr sequentially.
 * Reads each source row from the given offset and writes each output row at the given output offset and row stride.
 */
class BgrToYCbCrConverter extends YccTableBase {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        // Source rows start at offset + rowStride * y and output rows at intermediateStride +
        // extractStride * y, as in the sibling converters.
        for (int y = 0; y < height; y++) {
            int intermediateIndex = y * extractStride + intermediateStride;
            int sourceIndex = offset + rowStride * y; // index of the first pixel of the row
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

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts 4-byte pixel sequences to YCbCr (3 bytes).
 * Reads 4 bytes per pixel (three color bytes and one skipped byte) and writes 3 bytes (Y, Cb, Cr).
 */
class BgraToYCbCrConverter extends YccTableBase {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        // Each pixel reads 4 bytes and writes 3. The first three bytes are used as R, G, B and the
        // fourth is skipped.
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                int r = source[sourceIndex++] & 0xFF;
                int g = source[sourceIndex++] & 0xFF;
                int b = source[sourceIndex++] & 0xFF;
                sourceIndex++; // skip alpha channel

                // RGB to YCbCr conversion; table sections: Y at 0/256/512, Cb at 768/1024/1280, Cr at 1280/1536/1792
                intermediate[intermediateRowOffset++] = (byte) ((this.yccTable[r]
                        + this.yccTable[256 + g] + this.yccTable[512 + b]) >> 16);

                // The table sections are shared with YccTableBase, and Cr's red term reads the
                // same section as Cb's blue term, starting at 1280.
                intermediate[intermediateRowOffset++] = (byte) ((this.yccTable[768 + r]
                        + this.yccTable[1024 + g] + this.yccTable[1280 + b]) >> 16);

                intermediate[intermediateRowOffset++] = (byte) ((this.yccTable[1280 + r]
                        + this.yccTable[1536 + g] + this.yccTable[1792 + b]) >> 16);
            }
        }
    }
}

package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

// Converts four-byte pixels to three bytes through a pre-computed lookup table:
// each output byte is the sum of three table entries, one per source byte, shifted right by 16.
class TableRgbConverter extends TableConverter {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;
            for (int col = 0; col < width; col++) {
                // BGRA source: B at +0, G at +1, R at +2, A at +3
                byte b = src[srcY++];
                byte g = src[srcY++];
                byte r = src[srcY++];
                // skip alpha
                srcY++;

                // Each table block holds 256 entries addressed by a byte value. The sum is shifted
                // right by 16, so entries carry 16 fractional bits.
                dst[dstIdx++] = (byte) (lookupTable[(r & 0xFF) + 0] + lookupTable[(g & 0xFF) + 256] + lookupTable[(b & 0xFF) + 512] >> 16);
                // The same layout applies as above, using the next three table blocks for this
                // output byte.
                dst[dstIdx++] = (byte) (lookupTable[(r & 0xFF) + 768] + lookupTable[(g & 0xFF) + 1024] + lookupTable[(b & 0xFF) + 1280] >> 16);
                dst[dstIdx++] = (byte) (lookupTable[(r & 0xFF) + 1280] + lookupTable[(g & 0xFF) + 1536] + lookupTable[(b & 0xFF) + 1792] >> 16);
            }
        }
    }
}

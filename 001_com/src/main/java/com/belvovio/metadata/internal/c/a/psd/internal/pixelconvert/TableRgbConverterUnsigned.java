package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

class TableRgbConverterUnsigned extends TableConverter {

    // Converts four-byte pixels to three bytes through the lookup table: each output byte is the sum
    // of three table entries, one per source byte, shifted right by 16.
    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcIdx = srcOffset + srcStride * y;
            int dstIdx = y * dstStride + dstOffset;
            int srcY = srcIdx;
            for (int col = 0; col < width; col++) {
                // BGRA source with unsigned byte extraction: B at +0, G at +1, R at +2, A at +3
                int bb = src[srcY++] & 0xFF;  // B
                int gg = src[srcY++] & 0xFF;  // G
                int rr = src[srcY++] & 0xFF;  // R
                // skip alpha
                srcY++;

                // The sum is shifted right by 16, so table entries carry 16 fractional bits.
                dst[dstIdx++] = (byte) (lookupTable[bb + 0] + lookupTable[gg + 256] + lookupTable[rr + 512] >> 16);
                dst[dstIdx++] = (byte) (lookupTable[bb + 768] + lookupTable[gg + 1024] + lookupTable[rr + 1280] >> 16);
                dst[dstIdx++] = (byte) (lookupTable[bb + 1280] + lookupTable[gg + 1536] + lookupTable[rr + 1792] >> 16);
            }
        }
    }
}

package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

/**
 * Converts three-byte pixels through the inherited lookup table into three output bytes per pixel.
 */
class YCbCrLookupToBgr extends LutConverter {
    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] destinationBytes, final int destinationIndex, final int stride) {
        // Reads each line from srcOffset and writes each row at destinationIndex plus the row stride
        int target;

        for (int row = 0; row < y; row++) {
            // The source starts at srcOffset for each row and the output row starts at
            // destinationIndex advanced by the stride.
            int sourcePtr = srcOffset + lineSize * row;
            target = destinationIndex + stride * row;
            for (int col = 0; col < width; col++) {
                int i = src[sourcePtr++] & 0xFF;
                int j = src[sourcePtr++] & 0xFF;
                int k = src[sourcePtr++] & 0xFF;

                destinationBytes[target++] = (byte) ((conversionTable[k + 0] + conversionTable[j + 256] + conversionTable[i + 512]) >> 16);
                destinationBytes[target++] = (byte) ((conversionTable[k + 768] + conversionTable[j + 1024] + conversionTable[i + 1280]) >> 16);
                destinationBytes[target++] = (byte) ((conversionTable[k + 1280] + conversionTable[j + 1536] + conversionTable[i + 1792]) >> 16);
            }
        }
    }
}

package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

/**
 * Converts three-byte pixels through the inherited lookup table into three output bytes per pixel.
 */
class YCbCrLookupToBgr extends LutConverter {
    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] destinationBytes, final int destinationIndex, final int stride) {
        // Reads from the start of each line and writes from the start of the destination
        int target = 0;

        for (int row = 0; row < y; row++) {
            // srcOffset and destinationIndex are not applied here; the source starts at zero for
            // each row and the output is packed with no stride gap.
            int sourcePtr = lineSize * row;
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

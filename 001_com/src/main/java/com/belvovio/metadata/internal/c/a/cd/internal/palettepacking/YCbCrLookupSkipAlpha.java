/*
 * Converts four-byte pixels to three bytes through the inherited conversionTable. Each output sums
 * one entry from each of three 256-entry slices and shifts right by 16, and the fourth source byte
 * is dropped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

class YCbCrLookupSkipAlpha extends LutConverter {

    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] destinationBytes, final int destinationIndex, final int stride) {
        for (int row = 0; row < y; row++) {
            int sourcePtr = srcOffset + lineSize * row;

            int destPtr = stride * row + destinationIndex;
            for (int col = 0; col < width; col++) {
                int i = src[sourcePtr++] & 0xFF;
                int j = src[sourcePtr++] & 0xFF;
                int k = src[sourcePtr++] & 0xFF;
                sourcePtr++;

                // The outputs use slices 0 to 2, 3 to 5 and 5 to 7, so the slice at 1280 feeds
                // both the second and third bytes.
                destinationBytes[destPtr++] = (byte) ((conversionTable[i + 0] + conversionTable[j + 256] + conversionTable[k + 512]) >> 16);
                destinationBytes[destPtr++] = (byte) ((conversionTable[i + 768] + conversionTable[j + 1024] + conversionTable[k + 1280]) >> 16);
                destinationBytes[destPtr++] = (byte) ((conversionTable[i + 1280] + conversionTable[j + 1536] + conversionTable[k + 1792]) >> 16);
            }
        }
    }
}

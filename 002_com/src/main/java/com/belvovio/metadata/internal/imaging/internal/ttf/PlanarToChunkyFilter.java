/*
 * Interleaves separate sample planes into one chunky buffer, one byte per plane per pixel.
 */
package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;

public class PlanarToChunkyFilter extends PixelConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destinationOffset, int destinationLineSize) {

    }

    /**
     * Reads index y * destLineByteCount + x from every plane and writes the bytes in plane order
     * starting at destination index 0. With 3 planes and a 10-byte line, pixel (2, 1) reads index
     * 12 of each plane and writes 3 bytes.
     */
    @Override
    protected void convertPlanarRows(IntRect strip, byte[][] planes, int sourceOffset, int sourceLineSize, int sourceBitDepth, int bitsPerSample, byte[] destination, int destinationOffset, int destinationSize, int destLineByteCount) {
        int destStart = 0;
        int planeCount = destFormat.getPlaneCount();
        for (int y = strip.getTop(); y < strip.getBottom(); y++) {
            int rowStart = y * destLineByteCount;
            for (int x = strip.getLeft(); x < strip.getRight(); x++) {
                for (int i = 0; i < planeCount; i++)
                    destination[destStart++] = planes[i][rowStart + x];
            }
        }
    }
}

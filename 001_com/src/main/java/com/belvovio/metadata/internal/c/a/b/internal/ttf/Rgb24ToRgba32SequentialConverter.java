/*
 * Widens three-byte pixels to four bytes by copying the three bytes in order and appending 0xFF,
 * walking the source with a running index.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

public class Rgb24ToRgba32SequentialConverter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        int srcIdx;
        int dstIdx;
        for (int i = 0; i < rows; i++) {
            // Rows begin at sourceIndex plus the sourceRowStride field times the row number, so
            // any padding after a row's width*3 bytes is skipped.
            srcIdx = sourceIndex + sourceRowStride * i;
            dstIdx = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                byte r = sourceBuffer[srcIdx++];
                byte g = sourceBuffer[srcIdx++];
                byte b = sourceBuffer[srcIdx++];
                destinationBuffer[dstIdx++] = r;
                destinationBuffer[dstIdx++] = g;
                destinationBuffer[dstIdx++] = b;
                destinationBuffer[dstIdx++] = -1;
            }
        }
    }
}

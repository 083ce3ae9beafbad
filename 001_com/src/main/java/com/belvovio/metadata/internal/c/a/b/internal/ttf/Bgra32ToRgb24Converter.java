/*
 * Converts 4-byte pixels to 3-byte pixels. The first three source bytes are written in reverse
 * order and the fourth byte is discarded, so source bytes 10 20 30 40 become 30 20 10.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

public class Bgra32ToRgb24Converter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        int srcIdx;
        int dstIdx;
        for (int i = 0; i < rows; i++) {
            // Each source row starts at sourceIndex plus the sourceRowStride field times the row
            // number, and each destination row starts at its own stride, so padding at the end of
            // a row is skipped on both sides.
            srcIdx = sourceIndex + sourceRowStride * i;
            dstIdx = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                byte b = sourceBuffer[srcIdx++];
                byte g = sourceBuffer[srcIdx++];
                byte r = sourceBuffer[srcIdx++];
                // skip alpha
                srcIdx++;
                destinationBuffer[dstIdx++] = r;
                destinationBuffer[dstIdx++] = g;
                destinationBuffer[dstIdx++] = b;
            }
        }
    }
}

/*
 * Expands each gray byte into a four-byte pixel whose first three bytes repeat the gray value and
 * whose last byte is 0xFF.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

public class GrayToRgba32Converter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        for (int i = 0; i < rows; i++) {
            int srcIdx = sourceIndex + sourceRowStride * i;
            int dstIdx = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                // The three indices of the chained assignment are taken left to right, so three
                // consecutive bytes are filled before the alpha byte.
                destinationBuffer[dstIdx++] = destinationBuffer[dstIdx++] = destinationBuffer[dstIdx++]
                        = sourceBuffer[srcIdx + x];
                destinationBuffer[dstIdx++] = -1;
            }
        }
    }
}

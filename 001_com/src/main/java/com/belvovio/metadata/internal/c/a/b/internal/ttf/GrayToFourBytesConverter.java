/*
 * Expands each one-byte gray sample into four identical consecutive bytes.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

public class GrayToFourBytesConverter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        for (int i = 0; i < rows; i++) {
            int srcIdx = sourceIndex + sourceRowStride * i;
            int dstIdx = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                // Java evaluates each array index left to right before the assigned value, so the
                // chain writes dstIdx, dstIdx+1, dstIdx+2 and dstIdx+3 in that order, and all four
                // receive the source byte.
                destinationBuffer[dstIdx++] = destinationBuffer[dstIdx++] = destinationBuffer[dstIdx++]
                        = destinationBuffer[dstIdx++] = sourceBuffer[srcIdx + x];
            }
        }
    }
}

/*
 * Narrows four-byte pixels to three bytes by copying the first three in order and dropping the
 * fourth, so bytes 10 20 30 40 become 10 20 30.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

public class Rgba32ToRgb24Converter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        int iIndex;
        int oIndex;
        for (int i = 0; i < rows; i++) {
            // Source and destination rows each start from their own stride, so padded rows may
            // differ in length.
            iIndex = sourceIndex + sourceRowStride * i;
            oIndex = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                byte r = sourceBuffer[iIndex++];
                byte g = sourceBuffer[iIndex++];
                byte b = sourceBuffer[iIndex++];
                // skip alpha
                iIndex++;
                destinationBuffer[oIndex++] = r;
                destinationBuffer[oIndex++] = g;
                destinationBuffer[oIndex++] = b;
            }
        }
    }
}

/*
 * Widens three-byte pixels to four bytes, keeping the first three bytes in order and adding 0xFF
 * as the fourth.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

public class Rgb24ToRgba32Converter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        int srcIdx;
        int dstIdx;
        for (int i = 0; i < rows; i++) {
            srcIdx = sourceIndex + sourceRowStride * i;
            dstIdx = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                // The pixel offset is computed as the row start plus three bytes per pixel instead
                // of being advanced byte by byte, so pixel 5 of a row begins at byte 15.
                int l = srcIdx + x * 3;
                byte r = sourceBuffer[l++];
                byte g = sourceBuffer[l++];
                byte b = sourceBuffer[l];
                destinationBuffer[dstIdx++] = r;
                destinationBuffer[dstIdx++] = g;
                destinationBuffer[dstIdx++] = b;
                destinationBuffer[dstIdx++] = -1;
            }
        }
    }
}

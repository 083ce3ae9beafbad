/*
 * Computes one luma byte per three-byte pixel with Rec. 709 weights: 0.2126 for the third byte,
 * 0.7152 for the second and 0.0722 for the first.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;

public class Rgb24ToLumaConverter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        int srcIdx;
        int dstIdx;
        for (int i = 0; i < rows; i++) {
            srcIdx = sourceIndex + sourceRowStride * i;
            dstIdx = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                byte b = sourceBuffer[srcIdx++];
                byte g = sourceBuffer[srcIdx++];
                byte r = sourceBuffer[srcIdx++];
                // A pixel with bytes 0, 255, 0 gives about 182, the largest single contribution of
                // the three weights.
                destinationBuffer[dstIdx++] = BitMath.toByte(0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff), 14);
            }
        }
    }
}

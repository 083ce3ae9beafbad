/*
 * Reduces three-byte pixels to one luma byte each with Rec. 709 weights, treating the first source
 * byte as blue and the third as red.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;

public class Rgb24ToGrayConverter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        int srcIdx;
        int dstIdx;
        for (int i = 0; i < rows; i++) {
            srcIdx = sourceIndex + sourceRowStride * i;
            dstIdx = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                // So 0.0722 applies to the first byte and 0.2126 to the third; bytes 0, 0, 255
                // give about 54.
                byte b = sourceBuffer[srcIdx++];
                byte g = sourceBuffer[srcIdx++];
                byte r = sourceBuffer[srcIdx++];
                destinationBuffer[dstIdx++] = BitMath.toByte(
                        0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff), 14);
            }
        }
    }
}

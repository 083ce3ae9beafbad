/*
 * Packs three-byte pixels into 15-bit values stored as two bytes, low byte first. The first source
 * byte goes into bits 10–14, the second into bits 5–9 and the third into bits 0–4.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;

public class Rgb24ToRgb555Converter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        int srcIdx;
        int dstIdx;
        for (int i = 0; i < rows; i++) {
            srcIdx = sourceIndex + sourceRowStride * i;
            dstIdx = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                // conversion to 5 bits for each color
                double s = 8.225806451612904;
                int l = srcIdx + x * 3;
                byte r = sourceBuffer[l++];
                byte g = sourceBuffer[l++];
                int rgb = (0x1f & BitMath.toInt32((sourceBuffer[l] & 0xff) / s + 0.5, 14))
                        | ((0x1f & BitMath.toInt32((g & 0xff) / s + 0.5, 14)) << 5)
                        | ((0x1f & BitMath.toInt32((r & 0xff) / s + 0.5, 14)) << 10);
                // For example, a packed value of 0x7C00, with the first-byte field at 31, is
                // stored as 0x00 then 0x7C.
                destinationBuffer[dstIdx++] = (byte) (rgb & 0xff);
                destinationBuffer[dstIdx++] = (byte) ((rgb & 0xff00) >> 8);
            }
        }
    }
}

/*
 * Converts four-byte CMYK-style pixels to three-byte color pixels. Each output channel is 255
 * times the product of its ink byte and the fourth byte, both scaled to 0..1. The outputs are
 * written blue, green, red, so the value derived from the third source byte comes first.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.MathUtils;

public class CmykToRgb24Converter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        // rowStartIdx moves forward by the sourceRowStride field after each row instead of being
        // recomputed by multiplication.
        int rowStartIdx = sourceIndex;
        for (int i = 0; i < rows; i++) {
            int oIndex = i * destinationBufferStride + destinationIndex;
            int iIndex = rowStartIdx;
            for (int x = 0; x < width; x++) {
                double c = 1D - (sourceBuffer[iIndex++] & 0xff) / 255D;
                double m = 1D - (sourceBuffer[iIndex++] & 0xff) / 255D;
                double y = 1D - (sourceBuffer[iIndex++] & 0xff) / 255D;
                double k1 = 1D - (sourceBuffer[iIndex++] & 0xff) / 255D;

                // Both factors lie in 0..1, so the product already stays within 0..255 before the
                // clamp; for example, bytes 255 and 255 give exactly 255.
                double r = MathUtils.max(0, MathUtils.min(255, 255 * (1 - c) * (1 - k1)));
                double g = MathUtils.max(0, MathUtils.min(255, 255 * (1 - m) * (1 - k1)));
                double b = MathUtils.max(0, MathUtils.min(255, 255 * (1 - y) * (1 - k1)));

                destinationBuffer[oIndex++] = BitMath.toByte(b, 14); //b
                destinationBuffer[oIndex++] = BitMath.toByte(g, 14); //g
                destinationBuffer[oIndex++] = BitMath.toByte(r, 14); //r
            }
            rowStartIdx += sourceRowStride;
        }
    }
}

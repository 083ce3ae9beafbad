/*
 * Turns four-byte CMYK-style pixels into two-byte gray-plus-alpha pixels: each pixel is first
 * turned into red, green and blue values, then reduced to one luma byte with the Rec. 709 weights,
 * and followed by a fully opaque alpha byte.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.MathUtils;

public class CmykToGrayAlphaConverter extends ImageConverter {
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        int iIndex;
        int oIndex;
        for (int i = 0; i < rows; i++) {
            iIndex = sourceIndex + sourceRowStride * i;
            oIndex = i * destinationBufferStride + destinationIndex;
            for (int x = 0; x < width; x++) {
                // Each channel is inverted into 0..1 here and inverted back in the formula below,
                // so red works out to 255 × (first byte / 255) × (fourth byte / 255); for bytes
                // 255 and 128 that is about 128.
                double c = 1 - (sourceBuffer[iIndex++] & 0xff) / 255D;
                double m = 1 - (sourceBuffer[iIndex++] & 0xff) / 255D;
                double y = 1 - (sourceBuffer[iIndex++] & 0xff) / 255D;
                double k1 = 1 - (sourceBuffer[iIndex++] & 0xff) / 255D;

                double r = MathUtils.max(0, MathUtils.min(255, 255 * (1 - c) * (1 - k1)));
                double g = MathUtils.max(0, MathUtils.min(255, 255 * (1 - m) * (1 - k1)));
                double b = MathUtils.max(0, MathUtils.min(255, 255 * (1 - y) * (1 - k1)));
                destinationBuffer[oIndex++] = BitMath.toByte(0.2126 * r + 0.7152 * g + 0.0722 * b, 14); // luma
                // -1 is the byte 0xFF, an opaque alpha.
                destinationBuffer[oIndex++] = -1; //a
            }
        }
    }
}

/*
 * Converts 3-byte RGB pixels into 4-byte CMYK-style output row by row. Each channel is inverted
 * into a fraction, the smallest of the three becomes K, and the others are rescaled by 1 - K. All
 * four values are then scaled back to 0..255 with clamping and written in the order Y, M, C, K.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;

/**
 * Converts pixels from RGB to CMYK.
 */
public class RgbToCmykConverter extends PixelConverterBase {

    public RgbToCmykConverter(int srcComponentCount, int destComponentCount, int srcLineSize,
                              PixelFormat srcFormat, Rectangle srcRectangle,
                              PixelFormat destFormat, int destLineBits) {

        super(srcComponentCount, destComponentCount, srcLineSize, srcFormat,
                srcRectangle.copy(), destFormat, destLineBits);
    }

    @Override
    protected void convertLine(byte[] data, int inOffset, int inStride, int pixelCount, int lines, byte[] outData, int outOffset, int outStride) {
        // R/G/B colors
        double R, G, B, K, C, Y, M;

        for (int y = 0; y < lines; y++) {
            // for each scan line..
            int off = inOffset + y * srcRowStride;
            int outOff = y * outStride + outOffset;
            int i = off;
            for (int x = 0; x < pixelCount; x++) {
                {
                    // Masking with 0xff reads each byte as an unsigned value from 0 to 255.
                    R = data[i++] & 0xff;
                    G = data[i++] & 0xff;
                    B = data[i++] & 0xff;
                }
                /** K = (1 - MAX(R, G, B)) */


                C = 1 - (R / 255);
                M = 1 - (G / 255);
                Y = 1 - (B / 255);


                // Including 1 in the nested minimum keeps K at no more than 1.
                K = MathUtils.min(MathUtils.min(MathUtils.min(1, Y), M), C);

                // C = (1 - R - K) / (1-K)
                if (MathUtils.abs(K - 1) < 0.001) {
                    // Pure black, where K is within 0.001 of 1, takes this branch. This keeps the
                    // division by 1 - K below from dividing by zero or near zero. Black then
                    // writes 0, 0, 0, 255.
                    Y = 0;
                    M = 0;
                    C = 0;
                } else {
                    // Example, pure blue (R 0, G 0, B 255): C is 1, M is 1, Y is 0 and K is 0. The
                    // division leaves them unchanged.
                    Y = (Y - K) / (1 - K);
                    M = (M - K) / (1 - K);
                    C = (C - K) / (1 - K);
                }
                // Output order is Y, M, C, K, so pure blue writes 0, 255, 255, 0. Clamping keeps
                // out-of-range values from wrapping on the byte cast.
                outData[outOff++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * Y));
                outData[outOff++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * M));
                outData[outOff++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * C));
                outData[outOff++] = (byte) MathUtils.max(0, MathUtils.min(255, 255 * K));
            }
        }
    }
}

/*
 * Writes four-byte pixels from one-byte source samples by deriving cyan, magenta, yellow and black
 * values, each clamped to 0 to 255. The same source byte feeds r, g and b, so k equals each of
 * them and the three chromatic values come out 0. The output is therefore 0, 0, 0 and roughly 255
 * minus the sample.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToCmykRowConverter extends PixelConverter {
    public RgbToCmykRowConverter(int bitsPerSample, int bitsPerPixel, int width, ColorModel2 sourceColorModel, ArrayEntry arrayEntry2, ColorModel2 colorModel, int colorModel2) {
        super(bitsPerSample, bitsPerPixel, width, sourceColorModel, arrayEntry2.getType(), colorModel, colorModel2);
    }

    @Override
    protected void convert(byte[] sourceArray, int startBufferIndexFission, int startBufferIndexFission2, int remainderedFissionRowByFissionColumns, int outputFissionRowByFissionColumns, byte[] targetArray, int bufferIndexFission, int totalBytesFissionByStride) {
        for (int i = 0; i < outputFissionRowByFissionColumns; ++i) {
            int inputOffset = startBufferIndexFission + this.sourceStride * i;
            int outputOffset = i * totalBytesFissionByStride + bufferIndexFission;
            for (int j = 0; j < remainderedFissionRowByFissionColumns; ++j) {
                byte dd = sourceArray[j + inputOffset];
                // Values are inverted, so sample 0 gives 1.0 and sample 255 gives 0.0.
                double r = 1.0 - (dd & 255) / 255.0;
                double g = 1.0 - (dd & 255) / 255.0;
                double b = 1.0 - (dd & 255) / 255.0;
                double maxim;
                double c;
                double m = maxim = c = 0.0;
                // k starts at 1.0 and ends as the smallest of the three inverted values.
                double k = 1.0;
                k = MathHelper.min(k, g);
                k = MathHelper.min(k, b);
                k = MathHelper.min(k, r);
                // Pure black leaves the chromatic components at zero
                if (MathHelper.abs(k - 1.0) >= 1.0E-3) {
                    // These divisions are reached only when k differs from 1 by at least 0.001, so
                    // the divisor is never near zero.
                    c = (g - k) / (1.0 - k);
                    m = (b - k) / (1.0 - k);
                    maxim = (r - k) / (1.0 - k);
                }

                // Clamping keeps each value in 0 to 255 before the cast. For sample 0, k is 1.0
                // and black is 255, stored as 0xFF; for sample 255, k is 0 and black is 0.
                double cyan = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * c));
                double magenta = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * m));
                double yellow = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * maxim));
                double black = MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * k));
                targetArray[outputOffset++] = (byte) cyan;
                targetArray[outputOffset++] = (byte) magenta;
                targetArray[outputOffset++] = (byte) yellow;
                targetArray[outputOffset++] = (byte) black;
            }
        }
    }
}

/*
 * Converts each three-byte pixel into four bytes, C, M, Y and K, each scaled to 0..255, working in
 * doubles on inverted channel values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * RGB to CMYK converter.
 * Uses standard RGB->CMYK transformation on normalized channel values: K = 1 - max(R', G', B'); CMY channels are computed by dividing (1 - channel - K) by (1 - K).
 */
public class RgbToCmykConverter extends PixelConverter {
    @Override
    protected void convert(byte[] source, int offset, int stride, int width, int height, byte[] intermediate, int intermediateStride, int extractStride) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = offset + rowStride * y;
            int intermediateRowOffset = y * extractStride + intermediateStride;
            for (int x = 0; x < width; x++) {
                // Each channel is inverted into 0..1, so a source byte of 255 gives 0.0 and a byte
                // of 0 gives 1.0.
                double redNormalized = 1.0 - ((source[sourceIndex++] & 0xFF) / 255.0);
                double greenNormalized = 1.0 - ((source[sourceIndex++] & 0xFF) / 255.0);
                double blueNormalized = 1.0 - ((source[sourceIndex++] & 0xFF) / 255.0);
                // Key is the smallest inverted channel; the extra min with 1.0 never changes it,
                // because inverted values are at most 1.
                double key = MathUtils.min(MathUtils.min(MathUtils.min(1.0, redNormalized), greenNormalized), blueNormalized);
                double c, m, yCmyk;
                // A black pixel, 0,0,0, inverts to 1,1,1 and gives key 1, so it is written as
                // 0,0,0,255 without any division.
                if (MathUtils.abs(key - 1.0) < 0.001) // avoid dividing by a near-zero (1 - key)
                {
                    c = 0;
                    m = 0;
                    yCmyk = 0;
                } else {
                    // Example: bytes 255,0,0 invert to 0,1,1 with key 0, giving c 0, m 1 and yCmyk
                    // 1, written as 0,255,255,0.
                    c = (redNormalized - key) / (1.0 - key);
                    m = (greenNormalized - key) / (1.0 - key);
                    yCmyk = (blueNormalized - key) / (1.0 - key);
                }
                // Clamping keeps every value passed to doubleToByteMasked within 0..255.
                intermediate[intermediateRowOffset++] = ValueConverter.doubleToByteMasked(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * c)));
                intermediate[intermediateRowOffset++] = ValueConverter.doubleToByteMasked(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * m)));
                intermediate[intermediateRowOffset++] = ValueConverter.doubleToByteMasked(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * yCmyk)));
                intermediate[intermediateRowOffset++] = ValueConverter.doubleToByteMasked(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * key)));
            }
        }
    }
}

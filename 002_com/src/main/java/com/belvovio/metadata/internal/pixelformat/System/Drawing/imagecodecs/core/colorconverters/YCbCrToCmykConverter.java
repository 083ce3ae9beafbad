/*
 * Each pixel goes from YCbCr to floating-point RGB using the usual chroma offsets of 128. It is
 * then split into three color fractions and a black fraction, taken as their minimum, and written
 * as four bounded bytes.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.port.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/**
 * Converts packed YCbCr triplets to four-byte CMYK, row by row from the given offsets.
 */
public class YCbCrToCmykConverter extends ColorConverter {
    public YCbCrToCmykConverter(int dataWidth, int dataHeight, int sourceLineSize,
                                ColorModel2 sourceFormat, FrameContext frameContext,
                                ColorModel2 destinationFormat, int padding) {
        super(dataWidth, dataHeight, sourceLineSize,
                sourceFormat, frameContext.getFrameInfo(),
                destinationFormat, padding);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int lineStride,
                               int lineWidth, int numOfLines,
                               byte[] result, int resultOffset, int lineStrideResult) {
        float r, g, b, k, k1, k2, k3;
        short y, cb, cr;
        for (int row = 0; row < numOfLines; row++) {
        int ptr = resultOffset + row * lineStrideResult;

        for (int i = sourceOffset + row * sourceLineSize, end = i + lineWidth * 3; i < end; i += 3) {
            y = (short) (source[i] & 0xFF);
            cb = (short) (source[i + 1] & 0xFF);
            cr = (short) (source[i + 2] & 0xFF);

            // These values are not clamped, so saturated inputs can fall below 0 or rise above
            // 255; for example, Y 255 with Cr 255 gives an r of about 433.
            r = (float) (y + 1.402D * (cr - 128));
            g = (float) (y - 0.34414D * (cb - 128) - 0.71414D * (cr - 128));
            b = (float) (y + 1.772D * (cb - 128));

            k1 = 1.f - r / 255.f;
            k2 = 1.f - g / 255.f;
            k3 = 1.f - b / 255.f;
            // The black fraction is the smallest of the three and never exceeds 1. It turns
            // negative when any of r, g or b exceeds 255.
            k = MathHelper.min(MathHelper.min(MathHelper.min(1.f, k1), k2), k3);

            // For near-black pixels, where k is within 0.001 of 1, the code skips dividing by (1 -
            // k), which would be zero or tiny, and sets the three fractions to 0.
            if (MathHelper.abs(k - 1.f) < 0.001) {
                k1 = k2 = k3 = 0.f;
            } else {
                k1 = (k1 - k) / (1.f - k);
                k2 = (k2 - k) / (1.f - k);
                k3 = (k3 - k) / (1.f - k);
            }

            // Because each fraction was normalised as (k1 - k) / (1 - k), 255 × (1 - k1) × (1 - k)
            // reduces back to r, so the first three bytes are r, g and b bounded to 0..255. For
            // white (Y 255, Cb = Cr = 128), all four bytes are 255; for black (Y 0), all four are
            // 0.
            result[ptr++] = (byte) MathHelper.max(0.f, MathHelper.min(255.f, 255.f * (1.f - k1) * (1.f - k)));
            result[ptr++] = (byte) MathHelper.max(0.f, MathHelper.min(255.f, 255.f * (1.f - k2) * (1.f - k)));
            result[ptr++] = (byte) MathHelper.max(0.f, MathHelper.min(255.f, 255.f * (1.f - k3) * (1.f - k)));
            // The fourth byte, 255 × (1 - k), works out to the largest of r, g and b, bounded to
            // 0..255.
            result[ptr++] = (byte) MathHelper.max(0.f, MathHelper.min(255.f, 255.f * (1.f - k)));
        }
        }
    }
}

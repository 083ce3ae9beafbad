/*
 * Turns rows of four-byte pixels into four bytes holding c, m, y and k. Each of the first three
 * bytes is inverted to a fraction in 0..1, with c taken from the third byte and y from the first.
 * k is the smallest of the three, and the others are rescaled against 1 - k. All four are written
 * as bytes clamped to 0..255, and the fourth source byte is skipped.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/// <summary>
/// Converts 32 bits per pixel RGB data (ARGB) to 32 bits per pixel CMYK data.
/// </summary>
public class Rgb32ToIndexed4Converter extends ColorConverter {
    public Rgb32ToIndexed4Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext frameContext, ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, frameContext.getPixelFormat(), destinationFormat, reserved);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        for (int row = 0; row < byteCount; row++) {
            int sourceRowPointer = sourceOffset + (row * this.sourceStride);
            int destinationRowPointer = destinationOffset + (row * destinationStride);
            int sourceIndex = sourceRowPointer;
            for (int column = 0; column < scanlineWidth; column++) {
                byte b = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte r = source[sourceIndex++];
                // Skip alpha
                sourceIndex++;

                // A byte of 255 gives 0 and a byte of 0 gives 1.
                double c = 1d - ((r & 0xFF) / 255d);
                double m = 1d - ((g & 0xFF) / 255d);
                double y = 1d - ((b & 0xFF) / 255d);
                // c is at most 1, so this min only seeds k, which ends as the smallest of c, m and
                // y.
                double k = MathHelper.min(1d, c);
                k = MathHelper.min(k, m);
                k = MathHelper.min(k, y);
                if (MathHelper.abs(k - 1d) < 0.001) {
                    // k at 1 would make the divisor below zero, so the three colour values are
                    // zeroed. Example: bytes 0,0,0 are written as 0,0,0,255.
                    c = 0;
                    m = 0;
                    y = 0;
                } else {
                    // Example: a third byte of 255 and first two of 0 give c=0, m=1, y=1 and k=0,
                    // written as 0,255,255,0.
                    c = (c - k) / (1d - k);
                    m = (m - k) / (1d - k);
                    y = (y - k) / (1d - k);
                }

                // 255 is stored as byte -1, which reads back as 0xFF.
                destination[destinationRowPointer++] = (byte) MathHelper.max(0d, (MathHelper.min(255d, (255d * c))));
                destination[destinationRowPointer++] = (byte) MathHelper.max(0d, MathHelper.min(255d, (255d * m)));
                destination[destinationRowPointer++] = (byte) MathHelper.max(0d, MathHelper.min(255d, 255d * y));
                destination[destinationRowPointer++] = (byte) MathHelper.max(0d, MathHelper.min(255d, 255d * k));
            }
        }
    }
}

/*
 * Turns rows of four-byte pixels into four bytes holding c, m, y and k. convertRows inverts the
 * first three bytes of each pixel to fractions in 0..1 and takes the smallest as k. It rescales
 * the other three against 1 - k and writes all four as clamped bytes; the fourth source byte is
 * skipped. It processes byteCount rows, located by the inherited sourceStride and the passed
 * destinationStride.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.common.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.common.runtime.ms.core.System.Drawing.imagecodecs.core.FrameContext;

/// <summary>
/// Converts 32 bpp BGR data with alpha pixel data (ARGB) to 32 bpp CMYK data.
/// </summary>
public class Bgr32ToIndexed4Converter extends ColorConverter {
    public Bgr32ToIndexed4Converter(int sourceStride, int sourceScanlineSize, int destinationStride, ColorModel2 sourceFormat, FrameContext frameContext, ColorModel2 destinationFormat, int reserved) {
        super(sourceStride, sourceScanlineSize, destinationStride, sourceFormat, frameContext.getPixelFormat(), destinationFormat, reserved);
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int sourceBitOffset, int scanlineWidth, int byteCount, byte[] destination, int destinationOffset, int destinationStride) {
        this.sourceFormat.getChannelsCount();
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

                // c comes from the first byte, m from the second and y from the third. A byte of
                // 255 gives 0 and a byte of 0 gives 1.
                double c = 1d - ((b & 0xFF) / 255d);
                double m = 1d - ((g & 0xFF) / 255d);
                double y = 1d - ((r & 0xFF) / 255d);
                // c never exceeds 1, so the min with 1 changes nothing and k ends as the smallest
                // of c, m and y.
                double k = MathHelper.min(1d, c);
                k = MathHelper.min(k, m);
                k = MathHelper.min(k, y);
                //Check for full black, assign zeros.
                if (MathHelper.abs(k - 1d) < 0.001) {
                    // With k at 1 the else branch would divide by zero, so all three are zeroed
                    // and only k carries the black. Example: bytes 0,0,0 give c=m=y=k=1, written
                    // as 0,0,0,255.
                    c = 0;
                    m = 0;
                    y = 0;
                } else {
                    // Example: bytes 255,0,0 give c=0, m=1, y=1 and k=0, so the divisor is 1 and
                    // the output is 0,255,255,0.
                    c = (c - k) / (1d - k);
                    m = (m - k) / (1d - k);
                    y = (y - k) / (1d - k);
                }

                // Each value is scaled to 0..255 and clamped before the cast. 255 is stored as
                // byte -1, which reads back as 0xFF.
                destination[destinationRowPointer++] = (byte) MathHelper.max(0d, (MathHelper.min(255d, (255d * c))));
                destination[destinationRowPointer++] = (byte) MathHelper.max(0d, MathHelper.min(255d, (255d * m)));
                destination[destinationRowPointer++] = (byte) MathHelper.max(0d, MathHelper.min(255d, 255d * y));
                destination[destinationRowPointer++] = (byte) MathHelper.max(0d, MathHelper.min(255d, 255d * k));
            }
        }
    }
}

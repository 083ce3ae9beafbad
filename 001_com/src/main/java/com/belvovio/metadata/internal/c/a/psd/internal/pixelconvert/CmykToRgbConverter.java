/*
 * Reads three bytes per pixel and inverts each one to a 0..1 value. It takes the smallest as k,
 * then writes four bytes per pixel: three components rescaled against k, followed by k itself.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MathHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;

public class CmykToRgbConverter extends PixelConverter {
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset,
                                 int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcY = srcOffset + rowStride * y;
            int dstY = y * dstStride + dstOffset;
            for (int x = 0, xs = srcY; x < width; x++) {
                // Each byte is inverted, so 0 becomes 1.0 and 255 becomes 0.0.
                double c = 1.0 - (src[xs++] & 0xff) / 255.0;
                double m = 1.0 - (src[xs++] & 0xff) / 255.0;
                double ye = 1.0 - (src[xs++] & 0xff) / 255.0;

                // k is the smallest of the three inverted values, capped at 1.0.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c), m), ye);

                double r = 0, g = 0, b = 0;
                // When k is about 1, the divisor 1 - k is near zero, so all three components are
                // forced to 0 instead of dividing.
                if (MathHelper.abs(k - 1.0d) < 0.001d) {
                    r = 0.0d;
                    g = 0.0d;
                    b = 0.0d;
                } else {
                    // Example: inputs 0, 128 and 255 give c=1.0, m≈0.498 and ye=0.0. Then k=0, so
                    // r=1.0, g≈0.498 and b=0.
                    r = (c - k) / (1.0d - k);
                    g = (m - k) / (1.0d - k);
                    b = (ye - k) / (1.0d - k);
                }

                // Each value is scaled to 0..255 and clamped before ByteRounder.toByte. The fourth
                // byte written is 255*k.
                dst[dstY++] = ByteRounder.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0 * r)));
                dst[dstY++] = ByteRounder.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0 * g)));
                dst[dstY++] = ByteRounder.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0 * b)));
                dst[dstY++] = ByteRounder.toByte(MathHelper.max(0.0d, MathHelper.min(255.0d, 255.0 * k)));
            }
        }
    }
}

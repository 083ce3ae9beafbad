/*
 * Turns 3-byte pixels into 4-byte pixels. Each byte is inverted to a fraction, and the smallest
 * fraction is taken as k. The three fractions are rescaled against k and written in reverse order,
 * and k itself goes into the fourth byte.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.ported.core.internal.common.PixelFormat;
import com.belvovio.metadata.internal.imaging.ported.core.internal.common.Rectangle2;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;

public class CmykToRgbaConverter extends PixelConverter {
    public CmykToRgbaConverter(int srcStride, int srcFlags, int flags, PixelFormat srcColorDataFormat, Rectangle2 srcDrawRect, PixelFormat dstColorDataFormat, int dstFlags) {
        super(srcStride, srcFlags, flags, srcColorDataFormat, srcDrawRect.toRectangle(), dstColorDataFormat, dstFlags);
    }

    @Override
    protected void convert(byte[] srcColorData, int srcIndex, int srcY, int width, int height, byte[] dstColorData,
                           int dstIndex, int dstStride) {
        byte c, m, y;
        double k;
        double aR, aG, aB;
        double c_percent, m_percent, y_percent;
        int r = 0, g = 0, b = 0, a = 0;

        for (int py = 0; py < height; py++) {
            int srcPosition = srcIndex + srcStride * py;
            int destPosition = py * dstStride + dstIndex;
            for (int px = 0; px < width; px++) {
                c = srcColorData[srcPosition++];
                m = srcColorData[srcPosition++];
                y = srcColorData[srcPosition++];
                k = 1.0;
                // Each byte maps to 1 minus value/255, so 0 gives 1.0 and 255 gives 0.0.
                c_percent = 1.0 - ((c & 0xff) / 255.0);
                m_percent = 1.0 - ((m & 0xff) / 255.0);
                y_percent = 1.0 - ((y & 0xff) / 255.0);
                k = MathHelper.min(k, y_percent);
                k = MathHelper.min(k, m_percent);
                k = MathHelper.min(k, c_percent);
                // When all three bytes are 0, k is 1 and the division by 1 - k would be by zero,
                // so the colour bytes are set to 0.
                if (MathHelper.abs(k - 1.0) < 0.001) {
                    aR = 0;
                    aG = 0;
                    aB = 0;
                }
                else {
                    // The first output comes from the third input byte and the third output from
                    // the first. For example, bytes 0, 0, 255 give fractions 1, 1, 0 and k 0, so
                    // the output is 0, 255, 255, 0.
                    aR = (y_percent - k) / (1 - k);
                    aG = (m_percent - k) / (1 - k);
                    aB = (c_percent - k) / (1 - k);
                }
                // Values are clamped to 0..255 before the cast. The cast goes through int, so
                // 255.0 becomes byte -1, and the later (byte) cast writes 0xFF.
                r = (byte) (MathHelper.max((double) 0, MathHelper.min((double) 255, aR * 255.0)));
                g = (byte) (MathHelper.max((double) 0, MathHelper.min((double) 255, aG * 255.0)));
                b = (byte) (MathHelper.max((double) 0, MathHelper.min((double) 255, aB * 255.0)));
                a = (byte) (MathHelper.max((double) 0, MathHelper.min((double) 255, k * 255.0)));
                dstColorData[destPosition++] = (byte) r;
                dstColorData[destPosition++] = (byte) g;
                dstColorData[destPosition++] = (byte) b;
                dstColorData[destPosition++] = (byte) a;
            }
        }
    }
}

/*
 * Maps each 8-bit gray byte to four bytes using the general RGB-to-CMYK formula. Because the three
 * inputs are identical, the first three output bytes always come out 0 and the fourth carries the
 * darkness. Values are computed as fractions from 0 to 1, scaled to 0..255, clamped, and truncated
 * into bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;

/**
 * Converts Gray-8bpp to CMYK-32bpp color format
 */
public class GrayToCmyk extends PixelConverterBase {

    public GrayToCmyk(int sourceLineSize, int destLineSize, int destLastLineByte, PixelFormat2 targetFormat, Rectangle2 destBounds, PixelFormat2 sourceFormat, int sourceLastLineByte) {
        super(sourceLineSize, destLineSize, destLastLineByte, targetFormat, destBounds.copy(), sourceFormat, sourceLastLineByte);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLineBits) {
        for (int y = 0; y < height; y++) {
            int spos = sourceOffset + srcLineSize * y;
            int opos = (y * destLineBits) + destOffset;
            for (int x = 0; x < width; ++x) {
                byte gray = source[x + spos];
                // r, g and b are equal, so k becomes the inverted gray level and c, m and y1 reduce to 0 or
                // the 0/0 guard below.
                double r = 1 - (gray & 0xFF) / 255.0;
                double g = 1 - (gray & 0xFF) / 255.0;
                double b = 1 - (gray & 0xFF) / 255.0;

                double c, m, y1, k;
                // Including 1 in the minimum caps k at 1. Since r, g and b are equal, k equals
                // each of them.
                k = MathUtils.min(MathUtils.min(MathUtils.min(1d, g), b), r);
                // Only gray 0 reaches this branch. It gives k = 1, which would make the divisor
                // below zero. Gray 1 already gives k of about 0.996, which is outside the 0.001
                // window.
                if (MathUtils.abs(k - 1) < 0.001) {
                    c = m = y1 = 0;
                } else {
                    // For any other gray, g - k is 0, so c, m and y1 are all 0. For gray 255, k =
                    // 0 and c = 0 / 1.
                    c = (g - k) / (1 - k);
                    m = (b - k) / (1 - k);
                    y1 = (r - k) / (1 - k);
                }

                // The clamps keep each value within 0..255 before the cast. The cast truncates, so
                // 255 * k for gray 128 lands on 127 or just below it before truncation.
                c = MathUtils.max(0, MathUtils.min(255, 255 * c));
                m = MathUtils.max(0, MathUtils.min(255, 255 * m));
                y1 = MathUtils.max(0, MathUtils.min(255, 255 * y1));
                k = MathUtils.max(0, MathUtils.min(255, 255 * k));

                // Values from 128 to 255 are stored as negative bytes, but the bit pattern is the
                // same as the unsigned value.
                destination[opos++] = (byte) c;
                destination[opos++] = (byte) m;
                destination[opos++] = (byte) y1;
                destination[opos++] = (byte) k;
            }
        }
    }
}

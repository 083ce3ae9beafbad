/*
 * The first three bytes of each four-byte pixel are inverted to fractions c, m and y, and the
 * smallest of them becomes k. The fourth source byte is skipped, and c, m, y and k are written as
 * four clamped bytes.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;
import com.belvovio.metadata.internal.c.a.psd.internal.mathutil.MathHelper;

public class RgbToCmyk  extends com.belvovio.metadata.internal.c.a.psd.internal.pixelconvert.PixelConverter  {

    @Override
    protected void packRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
            for (int y = 0; y < height; y++)
            {
                int srcY = srcOffset + srcStride * y;
                int dstY = y * dstStride + dstOffset;

                // index counts bytes within the row and steps four per pixel, one step being the
                // skipped fourth byte.
                int index = 0;
                for (int x = 0; x < width; x++)
                {
                    // get rgb components
                    final byte r = src[srcY + index++];
                    final byte g = src[srcY + index++];
                    final byte b = src[srcY + index++];
                    index++; //alpha

                    // Get normalized c, m, y values
                    double c = 1.0 - (r & 0xFF) / 255.0;
                    double m = 1.0 - (g & 0xFF) / 255.0;
                    double yv = 1.0 - (b & 0xFF)/ 255.0;

                    // Get ratio of black component
                    double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c), m), yv);

                    // pure black: no c, m, y
                    if (com.belvovio.metadata.internal.c.a.psd.internal.mathutil.MathHelper.abs(k - 1.0) < 0.001)
                    {
                        m= 0.0;
                        yv= 0.0;
                        c= 0.0;
                    }
                    else
                    {
                        // normalize by the black component
                        c = (c - k) / (1.0 - k);
                        m = (m - k) / (1.0 - k);
                        yv = (yv - k) / (1.0 - k);
                    }

                    // rescale to range 0-255 with clipping support
                    dst[dstY++] = ByteRounder.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * c)));
                    dst[dstY++] = ByteRounder.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * m)));
                    dst[dstY++] = ByteRounder.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * yv)));
                    dst[dstY++] = ByteRounder.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255 * k)));
                }
            }
    }
}

/*
 * Converts 4-byte pixels, read as red, green, blue and a skipped byte, into four bytes c, m, y and
 * k. Each value is a fraction scaled by 255 and clamped to 0..255, and k is one minus the
 * brightest channel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class RgbToCmykConverter extends PixelConverter
{
    @Override
    protected void convertRow(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curSrcOffset = startRow + heightIdx * this.lineSize;
            int curDestOffset = destOffset + heightIdx * destStride;

            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                // 0 - r
                // 1 - g
                // 2 - b
                // 3 - a

                byte r = srcData[curSrcOffset++];
                byte g = srcData[curSrcOffset++];
                byte b = srcData[curSrcOffset++];
                curSrcOffset++;

                // Convert r, g and b to c, m, y and k
                double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, 1 - (r & 255) / 255.0), 1 - (g & 255) / 255.0), 1 - (b & 255) / 255.0);
                double c;
                double m;
                double y;

                // Channels are whole numbers, so k exceeds 0.999 only when all three are 0. Such
                // pixels get c, m and y of 0, which avoids dividing by a zero 1 - k.
                if (MathUtils.abs(k - 1) < 0.001)
                {
                    c = 0;
                    m = 0;
                    y = 0;
                }
                else
                {
                    // For example, r=255, g=128, b=0 gives k=0, c=0, m about 0.498 and y=1.
                    c = ((1 - ((r & 255) / 255.0)) - k) / (1 - k);
                    m = ((1 - ((g & 255) / 255.0)) - k) / (1 - k);
                    y = ((1 - ((b & 255) / 255.0)) - k) / (1 - k);
                }

                // Before byte conversion that example gives 0, 127, 255 and 0, while pure black
                // gives 0, 0, 0 and 255.
                destData[curDestOffset++] = TypeConverter.toByte(MathUtils.max(0, MathUtils.min(255, c * 255)), 14);
                destData[curDestOffset++] = TypeConverter.toByte(MathUtils.max(0, MathUtils.min(255, m * 255)), 14);
                destData[curDestOffset++] = TypeConverter.toByte(MathUtils.max(0, MathUtils.min(255, y * 255)), 14);
                destData[curDestOffset++] = TypeConverter.toByte(MathUtils.max(0, MathUtils.min(255, k * 255)), 14);
            }
        }
    }
}

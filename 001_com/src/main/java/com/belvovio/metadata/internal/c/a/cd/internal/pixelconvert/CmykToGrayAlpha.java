/*
 * Converts 4-byte pixels into a gray byte plus an opaque alpha byte. The first three bytes are
 * each scaled by the fourth byte over 255, then combined with the same luminance weights used by
 * the other gray converters.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CmykToGrayAlpha extends PixelConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int count, byte[] dest, int destOffset, int destLineSize)
    {
        for (int y = 0; y < count; y++)
        {
            int srcPos = srcOffset + y * this.sourceLineSize;
            int destPos = destOffset + y * destLineSize;

            for (int j = 0, point = srcPos; j < width; j++)
            {
                // Each byte is inverted into 0.0..1.0, so byte 255 gives 0.0 and byte 0 gives 1.0.
                double cyan = 1.0 - (src[point++] & 0xFF) / 255.0;
                double magenta = 1.0 - (src[point++] & 0xFF) / 255.0;
                double yellow = 1.0 - (src[point++] & 0xFF) / 255.0;
                double black = 1.0 - (src[point++] & 0xFF) / 255.0;

                // Undoing the inversion makes each result equal to channel byte times fourth byte
                // / 255. For example, bytes 128 and 255 give 128, while a fourth byte of 0 forces
                // 0. Clamping keeps the value in 0..255.
                double resC = MathUtils.max(0.0, MathUtils.min(255, 255 * (1.0 - cyan) * (1.0 - black)));
                double resM = MathUtils.max(0.0, MathUtils.min(255, 255 * (1.0 - magenta) * (1.0 - black)));
                double resY = MathUtils.max(0.0, MathUtils.min(255, 255 * (1.0 - yellow) * (1 - black)));
                dest[destPos++] = TypeConverter.toByteWrapped(0.2126 * resC + 0.7152 * resM + 0.0722 * resY);
                dest[destPos++] = (byte) 255;
            }
        }
    }
}

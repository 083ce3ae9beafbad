/*
 * Reads 3 bytes per pixel and writes 4 bytes per pixel. Each byte is inverted to 0..1, the
 * smallest of the three becomes black, and the rest are rescaled by 1 - black. The three rescaled
 * values and black are then written as bytes in 0..255.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CmykToRgb extends PixelConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int count, byte[] dest, int destOffset, int destLineSize)
    {
        this.sourceFormat.getChannelsCount();

        for (int y = 0; y < count; y++)
        {
            int srcPos = srcOffset + y * this.sourceLineSize;
            int destPos = destOffset + y * destLineSize;

            for (int j = 0, point = srcPos; j < width; j++)
            {
                // The pointer advances three bytes per pixel, so the source pixel stride here is
                // 3.
                double cyan = 1.0 - (src[point++] & 0xFF) / 255.0;
                double magenta = 1.0 - (src[point++] & 0xFF) / 255.0;
                double yellow = 1.0 - (src[point++] & 0xFF) / 255.0;
                // Black is the smallest inverted value, capped at 1. For example, bytes
                // (255,128,0) invert to (0, 0.498, 1), so black is 0.
                double black = MathUtils.min(MathUtils.min(MathUtils.min(1, cyan), magenta), yellow);

                double resC;
                double resM;
                double resY;

                // When all three input bytes are 0, black is 1 and 1 - black would be zero. The
                // tolerance test catches that case and writes zeros instead of dividing.
                if (MathUtils.abs(black - 1.0) < 0.001)
                {
                    resC = 0.0;
                    resM = 0.0;
                    resY = 0.0;
                }
                else
                {
                    // With black 0 from the example above, the results stay (0, 0.498, 1). They
                    // become bytes 0, about 127 and 255.
                    resC = (cyan - black) / (1 - black);
                    resM = (magenta - black) / (1 - black);
                    resY = (yellow - black) / (1 - black);
                }
                byte r = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255, 255 * resC)));
                byte g = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255, 255 * resM)));
                byte b = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255, 255 * resY)));
                // The fourth output byte carries black scaled to 0..255. In the example above,
                // that is 0.
                byte a = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255, 255 * black)));
                dest[destPos++] = r;
                dest[destPos++] = g;
                dest[destPos++] = b;
                dest[destPos++] = a;
            }
        }
    }
}

/*
 * Expands 2-byte little-endian 5-5-5 pixels to 8-bit red, green, blue, then writes 4 bytes per
 * pixel. Pure black and pure white take fixed shortcuts. Every other color is inverted, split into
 * a black part and three rescaled channels, and written as four bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Rgb555ToCmyk extends PixelConverter
{
    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int count, byte[] dest, int destOffset, int destLineSize)
    {
        for (int y = 0; y < count; y++)
        {
            int srcPos = srcOffset + y * this.sourceLineSize;
            int destPos = destOffset + y * destLineSize;

            for (int j = 0, point = 0; j < width; j++, point += BYTES_PER_PIXEL)
            {
                // The pointer advances by two bytes per pixel and is used relative to the row
                // start srcPos.
                int val = (src[srcPos + point] & 0xFF) | ((src[srcPos + point + 1] & 0xFF) << 8);
                byte b = TypeConverter.toByteWrapped((val & 0x1F) / 31f * 255f + 0.5);
                byte g = TypeConverter.toByteWrapped(((val & 0x3E0) >> 5) / 31f * 255f + 0.5);
                byte r = TypeConverter.toByteWrapped(((val & 0x7C00) >> 10) / 31f * 255f + 0.5);

                // All-zero input would make black exactly 1 below, and 1 - black would then be
                // zero in the divisions. This branch writes four zero bytes instead.
                if (((b & 0xFF) == 0) && ((g & 0xFF) == 0) && ((r & 0xFF) == 0))
                {
                    dest[destPos++] = (byte)0;
                    dest[destPos++] = (byte)0;
                    dest[destPos++] = (byte)0;
                    dest[destPos++] = (byte)0;
                }
                else if (((b & 0xFF) == 255) && ((g & 0xFF) == 255) && ((r & 0xFF) == 255))
                {
                    // When all three expanded bytes are 255, every output byte is 255.
                    dest[destPos++] = (byte)255;
                    dest[destPos++] = (byte)255;
                    dest[destPos++] = (byte)255;
                    dest[destPos++] = (byte)255;
                }
                else
                {
                    // Each channel is inverted into 0.0..1.0. At least one channel is neither all
                    // 0 nor all 255 here, and since not all are zero, black stays below 1 and the
                    // divisions are defined.
                    double blue = 1.0 - (b & 0xFF) / 255.0;
                    double green = 1.0 - (g & 0xFF) / 255.0;
                    double red = 1.0 - (r & 0xFF) / 255.0;

                    // The smallest inverted value becomes black. For example, expanded bytes
                    // r=255, g=0, b=0 invert to red 0, green 1, blue 1, so black is 0.
                    double black = MathUtils.min(MathUtils.min(MathUtils.min(1, red), green), blue);
                    // The remaining part of each channel is rescaled to the non-black range. In
                    // the example, cyan is 0 while magenta and yellow are 1.
                    double cyan = (red - black) / (1.0 - black);
                    double magenta = (green - black) / (1.0 - black);
                    double yellow = (blue - black) / (1.0 - black);

                    // The example gives resC 255 with resM and resY 0. Clamping keeps each value
                    // in 0..255 before conversion.
                    byte resC = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255, 255 * (1.0 - cyan) * (1.0 - black))));
                    byte resM = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255, 255 * (1.0 - magenta) * (1.0 - black))));
                    byte resY = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255, 255 * (1.0 - yellow) * (1.0 - black))));
                    // The fourth byte is 255 minus the scaled black. In the example it is 255.
                    byte resK = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255, 255 * (1.0 - black))));

                    dest[destPos++] = resC;
                    dest[destPos++] = resM;
                    dest[destPos++] = resY;
                    dest[destPos++] = resK;
                }
            }
        }
    }
}

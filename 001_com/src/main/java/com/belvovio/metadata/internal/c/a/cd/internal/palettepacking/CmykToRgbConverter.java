/*
 * Turns 3-byte pixels into 4-byte pixels: each input byte is inverted to a fraction, and the
 * smallest of the three fractions becomes the fourth output channel. The three others are rescaled
 * by that value, then all four are clamped to 0..255 and written. Rows start at srcX + lineSize *
 * line in src and at dstX + dstY * line in dst, so dstY acts as the destination row step.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class CmykToRgbConverter extends PixelConverter {
    @Override
    protected void convertRow(byte[] src, int srcX, int srcY, int width, int height, byte[] dst, int dstX, int dstY) {
        pixelFormat.validate();
        for (int line = 0; line < height; line++) {
            int srcIndex = srcX + lineSize * line;
            int dstIndex = dstX + dstY * line;
            int srcOffset = srcIndex;
            for (int i = 0; i < width; i++) {
                // Each input byte b becomes 1 - b/255, so 0 gives 1.0 and 255 gives 0.0.
                double cyan = 1 - (src[srcOffset++] & 0xFF) / 255d;
                double magenta = 1 - (src[srcOffset++] & 0xFF) / 255d;
                double yellow = 1 - (src[srcOffset++] & 0xFF) / 255d;
                double alpha = 1;

                alpha = MathUtils.min(alpha, cyan);
                alpha = MathUtils.min(alpha, magenta);
                alpha = MathUtils.min(alpha, yellow);

                double red;
                double green;
                double blue;
                // When all three inputs are 0, alpha is 1 and 1 - alpha is zero, so this branch
                // writes black instead of dividing by zero. Example: input 0,0,0 gives output
                // 0,0,0,255.
                if (MathUtils.abs(alpha - 1) < 0.001) {
                    red = 0;
                    green = 0;
                    blue = 0;
                }
                else {
                    // Example: input 255,128,0 gives cyan 0, magenta about 0.498, yellow 1 and
                    // alpha 0, so the channels before scaling are 0, about 0.498 and 1.
                    red = (cyan - alpha) / (1 - alpha);
                    green = (magenta - alpha) / (1 - alpha);
                    blue = (yellow - alpha) / (1 - alpha);
                }

                dst[dstIndex++] = (byte)TypeConverter.toByteWrapped(MathUtils.max(0.0,
                        MathUtils.min(255.0, (255 * red))));
                dst[dstIndex++] = (byte)TypeConverter.toByteWrapped(MathUtils.max(0.0,
                        MathUtils.min(255.0, (255 * green))));
                dst[dstIndex++] = (byte)TypeConverter.toByteWrapped(MathUtils.max(0.0,
                        MathUtils.min(255.0, (255 * blue))));
                dst[dstIndex++] = (byte)TypeConverter.toByteWrapped(MathUtils.max(0.0,
                        MathUtils.min(255.0, (255 * alpha))));
            }
        }
    }
}

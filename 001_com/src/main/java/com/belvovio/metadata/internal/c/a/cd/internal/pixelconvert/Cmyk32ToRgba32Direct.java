/*
 * Turns the first three bytes of each four-byte pixel into four output bytes, c, m, y and k, each
 * scaled to 0..255; the fourth source byte is skipped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Cmyk32ToRgba32Direct extends PixelConverter {
    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            int i = lineOffset;
            for (int x = 0; x < width; x++) {
                byte cb = data[i++];
                byte mb = data[i++];
                byte yb = data[i++];
                i++;
                double c, m, yellow, k;
                double r = 1.0 - ((cb & 0xff) / 255.0);
                double g = 1.0 - ((mb & 0xff) / 255.0);
                double b = 1.0 - ((yb & 0xff) / 255.0);
                // Example: bytes 51, 102 and 204 give r 0.8, g 0.6, b 0.2 and k 0.2, then c 0.75,
                // m 0.5 and yellow 0. The outputs are then 191.25, 127.5, 0 and 51 before the byte
                // conversion.
                k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, r), g), b);
                // k is within 0.001 of 1 only when all three bytes are 0. Dividing by 1 - k would
                // then give NaN, so the colour parts become 0 and the outputs are 0, 0, 0 and 255.
                if (MathUtils.abs(k - 1) < 0.001) {
                    c = m = yellow = 0.0;
                }
                else {
                    c = (r - k) / (1.0 - k);
                    m = (g - k) / (1.0 - k);
                    yellow = (b - k) / (1.0 - k);
                }
                result[index++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255 * c))));
                result[index++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255 * m))));
                result[index++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255 * yellow))));
                result[index++] = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255 * k))));
            }
        }
    }
}

/*
 * Turns pixels whose first three bytes are read as c, m and y into four output bytes through a
 * floating-point formula. The all-0 and all-255 inputs take fixed results instead. Any source
 * bytes past the third are skipped.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class Cmyk32ToRgba32 extends PixelConverter {
    @Override
    protected void convertLine(byte[] data, int xOffset, int bitXOffset, int width, int height, byte[] result, int resultOffset, int strideInElement) {
        for (int y = 0; y < height; y++) {
            int lineOffset = xOffset + (y * sourceLineSize);
            int index = resultOffset + (y * strideInElement);
            int i = lineOffset;
            for (int x = 0; x < width; x++) {
                byte c = data[i++];
                byte m = data[i++];
                byte yb = data[i++];
                // Skip the rest of the source pixel, so pixels wider than 32 bits work too
                i += (sourceBitsPerPixel - 24) / 8;
                // When all three bytes are 0, cyan, magenta and yellow are all 1.0, so k is 1.0
                // and the formula below would divide by zero; this branch writes four zeros
                // instead.
                if (((c & 0xff) == 0) && ((m & 0xff) == 0) && ((yb & 0xff) == 0)) {
                    result[index++] = 0;
                    result[index++] = 0;
                    result[index++] = 0;
                    result[index++] = 0;
                }
                else if (((c & 0xff) == 255) && ((m & 0xff) == 255) && ((yb & 0xff) == 255)) {
                    result[index++] = -1;
                    result[index++] = -1;
                    result[index++] = -1;
                    result[index++] = -1;
                }
                else {
                    double cyan = 1.0 - ((c & 0xff) / 255.0);
                    double magenta = 1.0 - ((m & 0xff) / 255.0);
                    double yellow = 1.0 - ((yb & 0xff) / 255.0);
                    // k is the smallest of the three values, never above 1. Example: c=51, m=102,
                    // yb=204 give cyan 0.8, magenta 0.6 and yellow 0.2, so k is 0.2, b is 0, g is
                    // 0.5 and r is 0.75.
                    double k = MathUtils.min(MathUtils.min(MathUtils.min(1.0, yellow), magenta), cyan);
                    double b = (yellow - k) / (1.0 - k);
                    double g = (magenta - k) / (1.0 - k);
                    double r = (cyan - k) / (1.0 - k);
                    // Continuing the example, the outputs are about 204, 102, 51 and 204 before
                    // the byte conversion; each value is first clamped to 0..255.
                    byte cb = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1.0 - b) * (1.0 - k)))));
                    byte cg = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1.0 - g) * (1.0 - k)))));
                    byte cr = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1.0 - r) * (1.0 - k)))));
                    byte ca = TypeConverter.toByteWrapped(MathUtils.max(0.0, MathUtils.min(255.0, (255.0 * (1.0 - k)))));
                    result[index++] = cb;
                    result[index++] = cg;
                    result[index++] = cr;
                    result[index++] = ca;
                }
            }
        }

    }
}

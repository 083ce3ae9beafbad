/*
 * Converts interleaved RGB bytes to four-byte CMYK pixels. Each channel is inverted to the range
 * 0..1, black is the smallest inverted value, and cyan, magenta and yellow are what remains of
 * each channel after black, divided by 1 - k. Every channel is clamped to 0..255 before being
 * stored.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.imaging.core.ms.System.MathHelper;

/**
 * Converter for RGB data into CMYK representation
 *
 */
public class RgbToCmyk extends ColorConverter {

    @Override
    protected void convertLine(byte[] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length) {
        this.destFormat.channelCount();

        for (int i = 0; i < height; i++) {
            int srcIdx = startRow + (lineSize * i);
            int destIdx = startCol + (length * i);
            for (int j = 0; j < width; j++) {
                // Inversion makes full intensity 0, e.g. 255 becomes 0.0 and 0 becomes 1.0.
                double r = 1.0 - (input[srcIdx++] & 0xFF) / 255.0;
                double g = 1.0 - (input[srcIdx++] & 0xFF) / 255.0;
                double b = 1.0 - (input[srcIdx++] & 0xFF) / 255.0;

                // Black is the smallest ink value; RGB (255, 128, 0) gives r 0, g about 0.498, b
                // 1, so k is 0, c 0, m about 0.498 and y 1.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, r), g), b);
                double c;
                double m;
                double y;
                // Near-pure black would divide by almost zero, so it maps straight to C, M, Y of 0
                // and K of 255.
                if (MathHelper.abs(k - 1.0) < 0.001) {
                    c = 0.0;
                    m = 0.0;
                    y = 0.0;
                } else {
                    c = (r - k) / (1.0 - k);
                    m = (g - k) / (1.0 - k);
                    y = (b - k) / (1.0 - k);
                }

                // Clamping keeps rounding drift from leaving the byte range.
                output[destIdx++] = com.belvovio.metadata.internal.convert.TypeConverter.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * c)), 14);
                output[destIdx++] = com.belvovio.metadata.internal.convert.TypeConverter.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * m)), 14);
                output[destIdx++] = com.belvovio.metadata.internal.convert.TypeConverter.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * y)), 14);
                output[destIdx++] = com.belvovio.metadata.internal.convert.TypeConverter.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * k)), 14);
            }
        }
    }
}

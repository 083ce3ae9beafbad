/*
 * Packs 4-byte pixels into 16-bit values with five bits per channel. The first three source bytes
 * are read as blue, green, red and the fourth is skipped. Each channel is scaled from 0..255 to
 * 0..31 with rounding, and the result is stored low byte first.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgb24ToRgb16Converter extends PixelConverter {

    public Rgb24ToRgb16Converter(int width, int height, int stride, ColorModel2 sourceModel, ArrayEntry sourceBpc, ColorModel2 desinationModel,
                                 int destinationBpc) {
        super(width, height, stride, sourceModel, sourceBpc.copy(), desinationModel, destinationBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target,
                           int targetOffset, int targetStride) {

        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + (y * targetStride);
            int i = sourceRowStart;

            for (int x = 0; x < width; x++) {
                byte blue = source[i++];
                byte green = source[i++];
                byte red = source[i++];
                i++;

                double sourceRed = (red & 0xFF);
                double sourceGreen = (green & 0xFF);
                double sourceBlue = (blue & 0xFF);

                // Dividing by 255/31 (about 8.23) and adding 0.5 before truncation rounds: 255
                // gives 31, 128 gives 16.06 and then 16.
                sourceRed = (int) (sourceRed / (255 / 31d) + 0.5d);
                sourceGreen = (int) (sourceGreen / (255 / 31d) + 0.5d);
                sourceBlue = (int) (sourceBlue / (255 / 31d) + 0.5d);

                // Red in bits 0-4, green in 5-9, blue in 10-14; bit 15 stays zero.
                int rgb16 = (((int) sourceRed & 0x1F) | (((int) sourceGreen & 0x1F) << 5) | (((int) sourceBlue & 0x1F) << 10));

                // Little-endian order: low byte first, then high byte.
                target[targetRowStart++] = (byte) (rgb16 & 0xff);
                target[targetRowStart++] = (byte) ((rgb16 & 0xff00) >> 8);
            }
        }
    }

}

/*
 * Packs 4-byte pixels into 16-bit values with five bits per channel, stored low byte first. The
 * first source byte is read as red, the second as green and the third as blue, and each is scaled
 * to 0..31 with rounding.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Rgba32ToRgb16Converter extends PixelConverter {

    public Rgba32ToRgb16Converter(int width, int height, int stride, ColorModel2 sourceModel, ArrayEntry sourceBpc,
                                  ColorModel2 targetModel, int targetBpc) {
        super(width, height, stride, sourceModel, sourceBpc.copy(), targetModel, targetBpc);
    }

    @Override
    protected void convert(byte[] source, int sourceOffset, int srcX, int width, int height, byte[] target,
                           int targetOffset, int targetStride) {

        for (int y = 0; y < height; y++) {
            int sourceRowStart = sourceOffset + rowStride * y;
            int targetRowStart = targetOffset + y * targetStride;

            for (int x = 0; x < width; x++) {
                // Each pixel's offset is computed from x, four bytes apart, so the fourth byte is
                // never read.
                int i = sourceRowStart + x * 4;
                int sourceRed = (source[i++] & 0xff);
                int sourceGreen = (source[i++] & 0xff);
                int sourceBlue = (source[i] & 0xff);

                // Example: 200 divided by about 8.23 is 24.31; adding 0.5 and truncating gives 24.
                sourceRed = (int) (sourceRed / (255 / 31d) + 0.5d);
                sourceGreen = (int) (sourceGreen / (255 / 31d) + 0.5d);
                sourceBlue = (int) (sourceBlue / (255 / 31d) + 0.5d);

                // Blue in bits 10-14, green in 5-9, red in 0-4.
                int value = ((sourceBlue & 0x1F) << 10) | ((sourceGreen & 0x1F) << 5) | (sourceRed & 0x1F);

                target[targetRowStart++] = (byte) (value & 0xff);
                target[targetRowStart++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }

}

/*
 * Converts packed four-byte pixels, read as red, green, blue and an ignored fourth byte, into four
 * bytes of cyan, magenta, yellow and black. Each channel is inverted to a 0..1 ink amount, black
 * takes the smallest of the three, and the other inks are rescaled by the share black leaves over.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Converts 4-byte pixels to CMYK using arithmetic UCR (undercolor removal).
 */
public class CmykConverter extends PixelConverter {

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            int lineOffset = outOffset + (i * linesToDecode);
            int sourceIndex = line;

            for (int j = 0; j < width; j++) {
                byte r = source[sourceIndex++];
                byte g = source[sourceIndex++];
                byte b = source[sourceIndex++];
                sourceIndex++; // skip alpha

                double cyan = 1.0 - ((double) (r & 0xFF) / 255.0);
                double magenta = 1.0 - ((double) (g & 0xFF) / 255.0);
                double yellow = 1.0 - ((double) (b & 0xFF) / 255.0);
                double black = MathUtils.min(MathUtils.min(MathUtils.min(1.0, cyan), magenta), yellow);

                // A black of about 1 would make the divisor 1 - black reach zero, so pure black
                // zeroes the other inks instead; a gray of 51 gives 0.8 for all three, black 0.8
                // and 0 for the rest.
                if (MathUtils.abs(black - 1.0) < 0.001) {
                    cyan = 0.0;
                    magenta = 0.0;
                    yellow = 0.0;
                } else {
                    cyan = (cyan - black) / (1.0 - black);
                    magenta = (magenta - black) / (1.0 - black);
                    yellow = (yellow - black) / (1.0 - black);
                }

                // Scales each 0..1 ink to 0..255 and clamps it before the byte conversion, so
                // black 0.8 becomes 204.
                output[lineOffset++] = ValueConverter.doubleToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * cyan)));
                output[lineOffset++] = ValueConverter.doubleToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * magenta)));
                output[lineOffset++] = ValueConverter.doubleToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * yellow)));
                output[lineOffset++] = ValueConverter.doubleToByte(MathUtils.max(0.0, MathUtils.min(255.0, 255.0 * black)));
            }
        }
    }
}

/*
 * Packs 24-bit colour pixels into 16-bit values with five bits per channel, stored low byte first.
 * The first source byte lands in bits 10..14, the second in bits 5..9 and the third in bits 0..4.
 * Bit 15 is always zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;

public class Rgb24ToRgb555Converter extends BaseColorConverter {
    private static final int maxChannelValue = 31;
    private static final int bytesPerPixel = 3;

    public Rgb24ToRgb555Converter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;

            for (int x = 0; x < width; x++) {
                byte red = sourceBuffer[sourceIndex++];
                byte green = sourceBuffer[sourceIndex++];
                byte blue = sourceBuffer[sourceIndex++];

                // reduce each 8-bit channel to 5 bits
                int redQuantized = (0x1F & (int) ((red & 0xff) / 8.225806451612904 + 0.5)) << 10;
                // The divisor is 255/31, and adding 0.5 before truncation rounds to the nearest of
                // 32 levels. So 255 becomes 31, 128 becomes 16 (15.56 + 0.5), and 0 stays 0.
                int greenQuantized = (0x1F & (int) ((green & 0xff) / 8.225806451612904 + 0.5)) << 5;
                int value = 0x1F & (int) ((blue & 0xff) / 8.225806451612904 + 0.5) | greenQuantized | redQuantized;

                // The 16-bit value is written little-endian: a white pixel, 0x7FFF, is stored as
                // 0xFF then 0x7F. Each pixel takes two destination bytes.
                destinationBuffer[destIndex++] = (byte) (value & 0xFF);
                destinationBuffer[destIndex++] = (byte) ((value & 0xFF00) >> 8);
            }
        }
    }
}

/*
 * Decodes 16-bit pixels with five bits per channel into three-byte pixels. Each little-endian
 * pixel's fields are scaled to 0..255 with rounding. They are then converted to cyan, magenta,
 * yellow and black fractions and converted back with 255*(1-c)*(1-k). The round trip reproduces
 * the scaled values apart from floating-point error before the truncating casts. Results are
 * clamped to 0..255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colorconvert;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorModel2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class Rgb555ToRgbConverter extends BaseColorConverter {
    private static final int bytesPerPixel = 2;

    public Rgb555ToRgbConverter(int srcBPC, int destBPC, int npixels, ColorModel2 sourceColorModel, ImageRectangle part, ColorModel2 destinationColorModel, int newBitsPerComponent) {
        super(srcBPC, destBPC, npixels, sourceColorModel, part.getBounds(), destinationColorModel, newBitsPerComponent);
    }

    @Override
    protected void convertLine(byte[] sourceBuffer, int sourceOffset, int sourceLine, int width, int height, byte[] destinationBuffer, int destOffset, int bufferWidth) {
        for (int y = 0; y < height; y++) {
            int sourceIndex = sourceOffset + sourceLineSize * y;
            int destIndex = destOffset + bufferWidth * y;
            for (int indexInLine = 0; indexInLine < 2 * width; indexInLine += 2) {
                int pixelValue = (sourceBuffer[sourceIndex + indexInLine] & 0xFF) | ((sourceBuffer[sourceIndex + indexInLine + 1] & 0xFF) << 8);

                // scale the 5-bit channels to 0..255
                byte red = (byte) ((8.225806451612904 * ((pixelValue & 0x7C00) >> 10)) + 0.5);
                // The factor is 255/31, and adding 0.5 rounds: a field of 16 gives 132, and the
                // smallest nonzero field, 1, gives 8.
                byte green = (byte) ((8.225806451612904 * ((pixelValue & 0x03E0) >> 5)) + 0.5);
                byte blue = (byte) ((8.225806451612904 * (pixelValue & 0x001F)) + 0.5);

                double convertedCyan = 1.0 - ((red & 0xFF) / 255.0);
                double convertedMagenta = 1.0 - ((green & 0xFF) / 255.0);
                double convertedYellow = 1.0 - ((blue & 0xFF) / 255.0);
                // Including 1.0 in the minimum caps K at 1, although the inverted values already
                // lie in 0..1.
                double minCMY = MathHelper.min(MathHelper.min(MathHelper.min(1.0, convertedCyan), convertedMagenta), convertedYellow);
                double k = minCMY;
                // A scaled value of at least 8 keeps K no higher than about 0.969. So this branch
                // is taken only when all three fields are zero, and it gives K=1 and an output of
                // 0,0,0.
                if (MathHelper.abs(1 - k) < 0.001) {
                    convertedCyan = 0;
                    convertedMagenta = 0;
                    convertedYellow = 0;
                } else {
                    convertedCyan = (convertedCyan - k) / (1 - k);
                    convertedMagenta = (convertedMagenta - k) / (1 - k);
                    convertedYellow = (convertedYellow - k) / (1 - k);
                }

                // Since 1 - (c-k)/(1-k) equals (1-c)/(1-k), multiplying by 1-K gives back 1-c, the
                // channel's own fraction. A scaled value of 132 gives c of about 0.482 and returns
                // about 132. Values just below a whole number truncate down.
                destinationBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255.0, 255 * (1.0 - convertedCyan) * (1.0 - k)));
                destinationBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255.0, 255 * (1.0 - convertedMagenta) * (1.0 - k)));
                destinationBuffer[destIndex++] = (byte) MathHelper.max(0, MathHelper.min(255.0, 255 * (1.0 - convertedYellow) * (1.0 - k)));
            }
        }
    }
}

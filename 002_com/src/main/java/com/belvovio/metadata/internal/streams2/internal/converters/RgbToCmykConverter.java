/*
 * Turns packed RGB pixels into four CMYK bytes per pixel for a CMYK-format JPEG writer, with every
 * channel stored inverted so that 255 means no ink.
 */
package com.belvovio.metadata.internal.streams2.internal.converters;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.streams2.internal.output.ImageTarget;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.JpegPixelWriter;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class RgbToCmykConverter extends JpegPixelWriter {
    public RgbToCmykConverter(ImageTarget output) {
        this.output = output;
        this.pixelFormat = ColorModel2.getCmyk();
    }

    @Override
    protected void convertToBytes(int[] colors, byte[] data) {
        int i = 0;
        for (int col : colors) {
            byte r = (byte) ((col >> 16) & 0xff);
            byte g = (byte) ((col >> 8) & 0xff);
            byte b = (byte) (col & 0xff);
            double rD = 1.0 - (r & 0xff) / 255.0;
            double gD = 1.0 - (g & 0xff) / 255.0;
            double bD = 1.0 - (b & 0xff) / 255.0;

            // K is the smallest of the three inverted channels, which is one minus the brightest
            // of r, g and b.
            double K = MathHelper.min(MathHelper.min(MathHelper.min(1.0, rD), gD), bD);
            double C = 0.0;
            double M = 0.0;
            double Y = 0.0;

            // Pure black gives a K of 1, where the division below would be by zero, so C, M and Y
            // are set to 0 instead.
            if (MathHelper.abs(K - 1.0) < 0.001) {
                C = 0.0;
                M = 0.0;
                Y = 0.0;
            } else {
                C = (rD - K) / (1.0 - K);
                M = (gD - K) / (1.0 - K);
                Y = (bD - K) / (1.0 - K);
            }
            C = 1.0 - C;
            M = 1.0 - M;
            Y = 1.0 - Y;

            // Multiplying the inverted C by 1 - K cancels algebraically to r/255. The first three
            // bytes therefore equal r, g and b up to truncation, and the fourth equals the largest
            // of them. Red (255, 0, 0) gives 255, 0, 0, 255, and black gives all zeros.
            data[i++] = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, C * 255.0 * (1.0 - K)));
            data[i++] = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, M * 255.0 * (1.0 - K)));
            data[i++] = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, Y * 255.0 * (1.0 - K)));
            data[i++] = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - K)));
        }
    }
}

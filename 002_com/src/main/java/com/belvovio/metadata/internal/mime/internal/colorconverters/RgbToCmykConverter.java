/*
 * Converts packed RGB pixels to four bytes each. It derives cyan, magenta, yellow and a shared
 * black component, then writes each colorant as 255 times its complement scaled by one minus
 * black, and the last byte as 255 times one minus black.
 */
package com.belvovio.metadata.internal.mime.internal.colorconverters;

import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.mime.internal.colorspaces.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.mime.internal.pixels.PixelSink;

/**
 * Represents converter for <strong>RGB</strong> to <strong>CMYK</strong> component format.
 */
public class RgbToCmykConverter extends ColorConverter {
    //  Constructors
    /**
     * Initializes a new instance of the {@link RgbToCmykConverter} class.
     *
     * @param sink The pixel stream.
     */
    public RgbToCmykConverter(PixelSink sink) {
        this.sink = sink;
        pixelFormat = PixelFormat.getCmyk();
    }

    //  Methods
    @Override
    protected void convert(int[] input, byte[] output) {
        int index = 0;
        for (int offset = 0; offset < input.length; offset++) {
            int pixel = input[offset];
            byte r = (byte) ((pixel >> 16) & 0xff);
            byte g = (byte) ((pixel >> 8) & 0xff);
            byte b = (byte) (pixel & 0xff);
            double c = 1.0 - (double) (r & 0xff) / 255.0;
            double m = 1.0 - (double) (g & 0xff) / 255.0;
            double y = 1.0 - (double) (b & 0xff) / 255.0;

            double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c), m), y);
            // When black is within 0.001 of 1, the pixel is near black and the division below
            // would be by almost zero, so the colorants are cleared instead.
            if (MathHelper.abs(k - 1.0) < 0.001) {
                c = 0;
                m = 0;
                y = 0;
            } else {
                c = (c - k) / (1.0 - k);
                m = (m - k) / (1.0 - k);
                y = (y - k) / (1.0 - k);
            }

            // Algebraically the first three bytes reduce to the original red, green and blue, and
            // the fourth to their maximum. For 255, 128, 0, black is 0 and the output is 255,
            // about 128, 0 and 255, with each double truncated by the cast.
            output[index++] = (byte) MathHelper.max(0, MathHelper.min(255, (255 * (1 - c) * (1 - k))));
            output[index++] = (byte) MathHelper.max(0, MathHelper.min(255, (255 * (1 - m) * (1 - k))));
            output[index++] = (byte) MathHelper.max(0, MathHelper.min(255, (255 * (1 - y) * (1 - k))));
            output[index++] = (byte) MathHelper.max(0, MathHelper.min(255, (255 * (1 - k))));
        }
    }
}

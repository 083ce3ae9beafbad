/*
 * Turns RGB input into CmykColor values, either by a direct integer formula or through a
 * ColorSpace conversion whose results are rounded and clamped to 0..255.
 */
package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.common.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.color.ColorSpace;

public class ColorConverter {

    public static CmykColor fromRgb(int rgb) {
        int r = rgb & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = (rgb >> 16) & 0xff;
        // Black is the smallest of the three inverted channels; cyan is then taken from bits 16–23
        // and yellow from the low byte. For 0x0000FF the low byte is 255, so k = 0 and the result
        // is cyan 255, magenta 255, yellow 0.
        int k = MathHelper.min(MathHelper.min(255 - r, 255 - g), 255 - b); // black
        // k reaches 255 only when all three channels are 0; that case skips the formula, whose
        // divisor 255 - k would be zero.
        if (k < 255) {
            return CmykColor.fromCmyk(
                    255 * (255 - b - k) / (255 - k),
                    255 * (255 - g - k) / (255 - k),
                    255 * (255 - r - k) / (255 - k),
                    k);
        }

        return CmykColor.fromCmyk(0, 0, 0, k);
    }

    public static CmykColor fromColorSpace(int cmyk, int r, int g, int b, ColorSpace colorSpace) {
        double[] rgba = new double[3];
        rgba[0] = (double) r / 255.0;
        rgba[1] = (double) g / 255.0;
        rgba[2] = (double) b / 255.0;
        boolean hasBlack = colorSpace.getComponentCount() != 3;
        double[] cmyka = hasBlack ? new double[4] : new double[3];
        colorSpace.convert(rgba, cmyka);
        int cR = Math.max(0, Math.min(255, ByteRounder.round(255.0 * cmyka[0])));
        int mR = Math.max(0, Math.min(255, ByteRounder.round(255.0 * cmyka[1])));
        int yR = Math.max(0, Math.min(255, ByteRounder.round(255.0 * cmyka[2])));
        if (hasBlack) {
            int kR = Math.max(0, Math.min(255, ByteRounder.round(255.0 * cmyka[3])));
            return CmykColor.fromCmyk(cR, mR, yR, kR);
        }

        return ColorConverter.fromRgb(ArgbColor.of(255, cR, mR, yR).toInt());
    }
}

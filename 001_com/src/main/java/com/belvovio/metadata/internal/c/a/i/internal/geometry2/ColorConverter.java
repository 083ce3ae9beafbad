/*
 * Converts colours between HSV, RGB, grayscale and CMYK, with RgbColor as the shared form.
 * RgbColor channels are integers scaled by 255, while HSV, gray and CMYK components are floats or
 * doubles normally in 0 to 1, so each conversion multiplies or divides by 255. rgbToCmyk reuses
 * toRgbDoubles and cmykToRgb reuses fromRgbDoubles, and the methods with several outputs return
 * them through caller-supplied single-element arrays.
 */
package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.external.vendor.imaging.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.colors.RgbColor;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.util.MathUtils;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.helpers.ColorMath;
import com.belvovio.metadata.internal.external.vendor.imaging.internal.helpers.StringEnumMap;

public final class ColorConverter {
    private static final StringEnumMap colorSpaceNames;

    static {
        colorSpaceNames = new StringEnumMap("DeviceGray", "DeviceRGB", "DeviceCMYK");
    }

    public static RgbColor hsvToRgb(final float hue, final float saturation, final float value) {
        int r = 0;
        int g = 0;
        int b = 0;
        // Zero saturation is a gray: all three channels take 255 * value and hue is ignored.
        if (saturation == 0.0f) {
            r = (g = (b = ColorMath.round(255.0f * value + 0.5f)));
        }
        else {
            // Only the fractional part of hue is used, so 1.25 acts like 0.25; multiplying by 6
            // gives the sector position, here n = 1.5.
            final float n = (hue - (float) MathUtils.floor(hue)) * 6.0f;
            // f is the fraction within the sector, 0.5 for n = 1.5; p, t and q are the three
            // channel levels built from value, saturation and f.
            final float f = n - (float) MathUtils.floor(n);
            final float p = value * (1.0f - saturation);
            final float t = value * (1.0f - saturation * f);
            final float q = value * (1.0f - saturation * (1.0f - f));
            // Each case assigns value, p, q or t to the three channels; in case 0 red is at full
            // value, green is q and blue is p.
            switch (ColorMath.round(n)) {
                case 0: {
                    r = ColorMath.round(255.0f * value + 0.5f);
                    g = ColorMath.round(255.0f * q + 0.5f);
                    b = ColorMath.round(255.0f * p + 0.5f);
                    break;
                }
                case 1: {
                    r = ColorMath.round(255.0f * t + 0.5f);
                    g = ColorMath.round(255.0f * value + 0.5f);
                    b = ColorMath.round(255.0f * p + 0.5f);
                    break;
                }
                case 2: {
                    r = ColorMath.round(255.0f * p + 0.5f);
                    g = ColorMath.round(255.0f * value + 0.5f);
                    b = ColorMath.round(255.0f * q + 0.5f);
                    break;
                }
                case 3: {
                    r = ColorMath.round(255.0f * p + 0.5f);
                    g = ColorMath.round(255.0f * t + 0.5f);
                    b = ColorMath.round(255.0f * value + 0.5f);
                    break;
                }
                case 4: {
                    r = ColorMath.round(255.0f * q + 0.5f);
                    g = ColorMath.round(255.0f * p + 0.5f);
                    b = ColorMath.round(255.0f * value + 0.5f);
                    break;
                }
                case 5: {
                    r = ColorMath.round(255.0f * value + 0.5f);
                    g = ColorMath.round(255.0f * p + 0.5f);
                    b = ColorMath.round(255.0f * t + 0.5f);
                    break;
                }
            }
        }
        return RgbColor.fromRgb(r, g, b);
    }

    public static float[] rgbToHsv(final int rgb) {
        // The packed int is read as red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7;
        // higher bits are dropped by the byte cast. For 0xFF8000, r is 255, g 128 and b 0.
        final byte r = (byte)(rgb >> 16);
        final byte g = (byte)(rgb >> 8);
        final byte b = (byte)rgb;
        // Java bytes are signed, so every comparison masks with 0xFF and v is masked after
        // selection; unmasked, 255 would compare as -1. v ends as the largest channel and m below
        // as the smallest.
        int v = (r & 0xFF) > (g & 0xFF) ? r : g;
        v &= 0xFF;
        if ((b & 0xFF) > v) {
            v = (b & 0xFF);
        }
        int m = (r & 0xFF) < (g & 0xFF) ? r : g;
        m &= 0xFF;
        if ((b & 0xFF) < m) {
            m = (b & 0xFF);
        }
        final float value = v / 255.0f;
        float sat;
        // Saturation is (max - min) / max, and black, where v is 0, gets 0 to avoid dividing by
        // zero; 0xFF8000 gives sat 1 and value 1.
        if (v != 0) {
            sat = (v - m) / (float)v;
        }
        else {
            sat = 0.0f;
        }
        float hue;
        if (sat == 0.0f) {
            hue = 0.0f;
        }
        else {
            // rc, gc and bc measure each channel's distance below the max relative to the range;
            // the channel holding the max selects base 0, 2 or 4.
            final float rc = (v - (r & 0xFF)) / (float)(v - m);
            final float gc = (v - (g & 0xFF)) / (float)(v - m);
            final float bc = (v - (b & 0xFF)) / (float)(v - m);
            if ((r & 0xFF) == v) {
                hue = bc - gc;
            }
            else if ((g & 0xFF) == v) {
                hue = 2.0f + rc - bc;
            }
            else {
                hue = 4.0f + gc - rc;
            }
            // Dividing by 6 scales to 0 to 1 and a negative result is wrapped by adding 1. For
            // 0xFF8000 red is max, bc = 1, gc = 127/255 ≈ 0.498, so hue ≈ 0.502 / 6 ≈ 0.084.
            hue /= 6.0f;
            if (hue < 0.0f) {
                ++hue;
            }
        }
        return new float[] { hue, sat, value };
    }

    public static RgbColor grayToColor(final double value) {
        // value is scaled by 255 and rounded, so 1.0 gives 255 and 0.2 gives 51 for all three
        // channels.
        final int gray = ColorMath.round(MathUtils.round(value * 255.0));
        return RgbColor.fromRgb(gray, gray, gray);
    }

    public static double colorToGray(final RgbColor color) {
        if (color == null) {
            throw new ArgumentNullException2("color");
        }
        // Weights 0.3, 0.59 and 0.11 sum to 1, so after dividing by 255 white gives 1.0, black 0.0
        // and pure red 0.3.
        return (0.3 * color.getRed() + 0.59 * color.getGreen() + 0.11 * color.getBlue()) / 255.0;
    }

    public static RgbColor fromRgbDoubles(final double r, final double g, final double b) {
        return RgbColor.fromRgb(ColorMath.round(255.0 * r), ColorMath.round(255.0 * g), ColorMath.round(255.0 * b));
    }

    public static void toRgbDoubles(final RgbColor color, final double[] r, final double[] g, final double[] b) {
        if (color == null) {
            throw new ArgumentNullException2("color");
        }
        // Results go into index 0 of each supplied array, so every array needs at least one
        // element.
        r[0] = color.getRed() / 255.0;
        g[0] = color.getGreen() / 255.0;
        b[0] = color.getBlue() / 255.0;
    }

    public static RgbColor cmykToRgb(final double c, final double m, final double y, final double k) {
        // Each channel is 1 minus the matching ink plus k, with the sum capped at 1 so the result
        // never drops below 0; c 0.5 with k 0.7 gives red 0.
        return fromRgbDoubles(1.0 - MathUtils.min(1.0, k + c), 1.0 - MathUtils.min(1.0, k + m), 1.0 - MathUtils.min(1.0, k + y));
    }

    public static void rgbToCmyk(final RgbColor color, final double[] c, final double[] m, final double[] y, final double[] k) {
        if (color == null) {
            throw new ArgumentNullException2("color");
        }
        double r = 0.0;
        double g = 0.0;
        double b = 0.0;
        // The zero starting values only seed the output arrays and are overwritten by
        // toRgbDoubles.
        final double[] redOut = { r };
        final double[] greenOut = { g };
        final double[] blueOut = { b };
        toRgbDoubles(color, redOut, greenOut, blueOut);
        r = redOut[0];
        g = greenOut[0];
        b = blueOut[0];
        c[0] = 1.0 - r;
        m[0] = 1.0 - g;
        y[0] = 1.0 - b;
        // k is the smallest inverted channel, then removed from each and clamped to 0 to 1; mid
        // gray 128, 128, 128 gives c, m and y of about 0.498, so k is 0.498 and c, m, y become 0.
        k[0] = MathUtils.min(MathUtils.min(c[0], m[0]), y[0]);
        c[0] = MathUtils.min(1.0, MathUtils.max(0.0, c[0] - k[0]));
        m[0] = MathUtils.min(1.0, MathUtils.max(0.0, m[0] - k[0]));
        y[0] = MathUtils.min(1.0, MathUtils.max(0.0, y[0] - k[0]));
    }
}

/*
 * Provides a CMYK ColorSpace that uses plain subtractive formulas and the sRGB transfer curve
 * rather than a profile. One lazily created instance is shared through getSingleton, and any two
 * instances compare equal. XYZ conversions pass through the JDK's sRGB space.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.colorspace2;

import java.awt.color.ColorSpace;

/**
 * Converts between RGB and CMYK color space
 */
public final class ColorSpaceHelper extends ColorSpace {
    private static ColorSpace singleton = null;
    private ColorSpace linearRgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);
    private static final double SRGB_GAMMA_INVERSE = 1 / 2.4;

    public static final synchronized ColorSpace getSingleton() {
        if (singleton == null) {
            singleton = new ColorSpaceHelper();
        }
        return singleton;
    }

    private ColorSpaceHelper() {
        super(TYPE_CMYK, 4);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof ColorSpaceHelper;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public float[] toRGB(float[] colorvalue) {
        float c = colorvalue[0];
        float m = colorvalue[1];
        float y = colorvalue[2];
        // Each channel is (1 - K)(1 - ink); C = M = Y = 0 with K = 0.5 gives 0.5, which the curve
        // below encodes as about 0.735.
        float k = 1f - colorvalue[3];
        float[] rgb = new float[] { k * (1f - c), k * (1f - m), k * (1f - y) };
        for (int i = 0; i < rgb.length; i++) {
            float f = rgb[i];
            if (f < 0)
                f = 0;
            // Values above 1 always take the power-curve branch, so clamping them there is enough.
            if (f < 0.0031308f)
                rgb[i] = (12.92f * f);
            else {
                if (f > 1)
                    f = 1;
                rgb[i] = (float) (1.055 * Math.pow(f, SRGB_GAMMA_INVERSE) - 0.055);
            }
        }
        return rgb;
    }

    @Override
    public float[] fromRGB(float[] rgbvalue) {
        // Decodes the caller's array in place, overwriting it with linear values.
        for (int i = 0; i < 3; i++) {
            if (rgbvalue[i] < 0.040449936f) {
                rgbvalue[i] = (rgbvalue[i] / 12.92f);
            } else {
                rgbvalue[i] = (float) Math.pow((rgbvalue[i] + 0.055) / 1.055, 2.4);
            }
        }
        float r = 1 - rgbvalue[0];
        float g = 1 - rgbvalue[1];
        float b = 1 - rgbvalue[2];
        float k = Math.min(r, Math.min(g, b));
        float c, m, y;
        // K = 1 is pure black, where 1 - K is zero, so the inks are set to zero rather than
        // divided.
        if (k != 1) {
            float dm = 1 - k;
            c = (r - k) / dm;
            m = (g - k) / dm;
            y = (b - k) / dm;
        } else {
            c = m = y = 0;
        }
        return new float[] { c, m, y, k };
    }

    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        return linearRgb.toCIEXYZ(toRGB(colorvalue));
    }

    @Override
    public float[] fromCIEXYZ(float[] xyzvalue) {
        return fromRGB(linearRgb.fromCIEXYZ(xyzvalue));
    }
}

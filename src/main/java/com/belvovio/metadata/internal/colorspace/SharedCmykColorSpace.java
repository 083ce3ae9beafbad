/*
 * Provides one shared CMYK ColorSpace that converts with fixed formulas instead of device
 * profiles. toRGB multiplies the inverted ink values by 1 − K and sRGB-encodes the result. fromRGB
 * decodes sRGB to linear values and pulls the common dark part out as K. The XYZ methods route
 * through the platform sRGB space.
 */
package com.belvovio.metadata.internal.colorspace;

import java.awt.color.ColorSpace;

/**
 * Encapsulates CMYK color space. This is a naive implementation and is assumed to be identical with all CMYK devices.
 */
public final class SharedCmykColorSpace extends ColorSpace {
    private static ColorSpace instance = null;

    private ColorSpace linearRgb = ColorSpace.getInstance(ColorSpace.CS_sRGB);

    private static final double INVERSE_GAMMA = 1 / 2.4d;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls all get the
     * same instance.
     */
    public static final synchronized ColorSpace shared() {
        if (instance == null) {
            instance = new SharedCmykColorSpace();
        }
        return instance;
    }

    private SharedCmykColorSpace() {
        super(TYPE_CMYK, 4);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof SharedCmykColorSpace;
    }

    @Override
    public int hashCode() {
        // All instances are equal, so they share one hash code
        return getClass().hashCode();
    }

    @Override
    public float[] toRGB(float[] colorvalue) {
        float c = colorvalue[0];
        float m = colorvalue[1];
        float y = colorvalue[2];
        float k = (1 - colorvalue[3]);

        // Example: C = M = Y = 0 and K = 0.5 give a linear 0.5 per channel, encoded as 1.055 ×
        // 0.5^(1/2.4) − 0.055 ≈ 0.735. Negatives are raised to 0, and values above 1 are cut to 1
        // on the power branch.
        float[] rgb = new float[] { k * (1 - c), k * (1 - m), k * (1 - y) };
        for (int i = 0; i < 3; i++) {
            float value = rgb[i];
            if (value < 0f) {
                value = 0f;
            }
            if (value < 0.0031308f) {
                value *= 12.92f;
            } else {
                if (value > 1f) {
                    value = 1f;
                }
                value = (float)(1.055 * Math.pow(value, INVERSE_GAMMA) - 0.055);
            }
            rgb[i] = value;
        }
        return rgb;
    }

    @Override
    public float[] fromRGB(float[] rgbvalue) {
        // Decodes rgbvalue in place, so the caller's array ends up holding the linear values.
        for (int i = 0; i < 3; i++) {
            if (rgbvalue[i] < 0.040449936f) {
                rgbvalue[i] /= 12.92f;
            } else {
                rgbvalue[i] = (float)Math.pow((rgbvalue[i] + 0.055) / 1.055, 2.4);
            }
        }

        float iK = 1 - rgbvalue[0];
        float iC = 1 - rgbvalue[1];
        float iM = 1 - rgbvalue[2];
        float iY = Math.min(iK, Math.min(iC, iM));

        float c;
        float m;
        float y;
        // iY is the smallest inverted channel and becomes K. When iY is 1 (pure black), the
        // division by 1 − iY is skipped and C, M and Y are set to 0. Example: RGB (1, 0, 0) gives
        // iY = 0, C = 0, M = 1 and Y = 1.
        if (iY != 1) {
            float x = 1 - iY;
            c = (iK - iY) / x;
            m = (iC - iY) / x;
            y = (iM - iY) / x;
        } else {
            c = m = y = 0;
        }

        return new float[] { c, m, y, iY };
    }

    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        // toRGB already returns sRGB-encoded values, which is what the platform sRGB space takes
        // as input.
        return linearRgb.toCIEXYZ(toRGB(colorvalue));
    }

    @Override
    public float[] fromCIEXYZ(float[] xyzvalue) {
        return fromRGB(linearRgb.fromCIEXYZ(xyzvalue));
    }
}

/*
 * Provides a lazily created singleton CMYK color space that converts with plain arithmetic instead
 * of a profile. toRGB multiplies the complement of each ink by the complement of K, then applies
 * the sRGB transfer curve. fromRGB undoes that curve and splits the result into three normalized
 * components plus their shared minimum. The XYZ methods wrap both through the sRGB instance.
 */
package com.belvovio.metadata.internal.streams2.internal.colorspaces;

import java.awt.color.ColorSpace;

public final class GammaCmykColorSpace extends java.awt.color.ColorSpace {

    private static java.awt.color.ColorSpace instance;
    private java.awt.color.ColorSpace linearRgb;

    /**
     * synchronized makes the null check and creation atomic, so concurrent first callers all
     * receive the same instance.
     */
    public static final synchronized java.awt.color.ColorSpace getInstance() {
        if (instance == null) {
            instance = new GammaCmykColorSpace();
        }
        return instance;
    }

    private GammaCmykColorSpace() {
        super(9, 4);
        // Type 1000 is ColorSpace.CS_sRGB, used only for the XYZ conversions.
        linearRgb = java.awt.color.ColorSpace.getInstance(1000);
    }

    public boolean equals(Object o) {
        return (o != null && o instanceof GammaCmykColorSpace);
    }

    public int hashCode() {
        // all instances are equal, so the class hash is used
        return GammaCmykColorSpace.class.hashCode();
    }

    public float[] toRGB(float[] colorvalue) {
        float c = colorvalue[0];
        float m = colorvalue[1];
        float y = colorvalue[2];
        float k = 1.0f - colorvalue[3];
        // Example: C = M = Y = 0 with K = 0.5 gives 0.5 per channel, which the curve below encodes
        // as 1.055 * 0.5^(1/2.4) - 0.055, about 0.735.
        float ri = (1.0f - c) * k;
        float gi = (1.0f - m) * k;
        float bi = (1.0f - y) * k;

        float[] rgb = new float[]{ri, gi, bi};

        for (int i = 0; i < 3; i++) {
            float vl = rgb[i];
            // Negatives are raised to 0 before the linear branch, while values above 1 are clamped
            // only in the power branch, the only place they can arrive.
            if (vl < 0.0f) vl = 0.0f;
            if (vl < 0.0031308f) rgb[i] = 12.92f * vl;
            else {
                if (vl > 1.0f) vl = 1.0f;
                rgb[i] = (float) (1.055 * Math.pow((double) vl, 1.0 / 2.4) - 0.055);
            }
        }
        return rgb;
    }

    public float[] fromRGB(float[] rgbvalue) {
        // The decoded values are written back into rgbvalue, so the caller's array holds linear
        // values after the call.
        for (int i = 0; i < 3; i++) {
            if (rgbvalue[i] < 0.040449936f) rgbvalue[i] /= 12.92f;
            else rgbvalue[i] = (float) Math.pow(((double) rgbvalue[i] + 0.055) / 1.055, 2.4);
        }
        float k = 1.0f - rgbvalue[0];
        float c = 1.0f - rgbvalue[1];
        float m = 1.0f - rgbvalue[2];
        // The smallest complement becomes the fourth component. When it equals 1 the division
        // would be by zero, so the other three are set to 0. Example: input {0,0,0} returns
        // {0,0,0,1}, and {1,1,1} returns all zeros.
        float y = Math.min(k, Math.min(c, m));
        if (y != 1.0f) {
            k = (k - y) / (1.0f - y);
            c = (c - y) / (1.0f - y);
            m = (m - y) / (1.0f - y);
        } else k = c = m = 0.0f;
        return new float[]{k, c, m, y};
    }

    public float[] toCIEXYZ(float[] colorvalue) {
        return linearRgb.toCIEXYZ(toRGB(colorvalue));
    }

    public float[] fromCIEXYZ(float[] xyzvalue) {
        return fromRGB(linearRgb.fromCIEXYZ(xyzvalue));
    }
}

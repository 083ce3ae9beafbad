/*
 * Provides one shared CMYK color space that converts with plain ink formulas instead of a profile.
 * toRGB multiplies out the inks in linear light and then sRGB-encodes the result. fromRGB decodes
 * sRGB and takes black as the smallest of the complements. Every instance compares equal and
 * shares one hash code, and the CIEXYZ methods go through the built-in sRGB space.
 */
package com.belvovio.metadata.internal.mime.graphics.engine.internal.colorspace;

import java.awt.color.ColorSpace;

public final class NaiveCmykColorSpace extends ColorSpace
{
    private static ColorSpace instance;
    private ColorSpace linearRgbSpace;

    /**
     * Creation is lazy and runs under the class lock, so concurrent first calls still get a single
     * instance.
     */
    public static final synchronized ColorSpace getInstance() {
        if (NaiveCmykColorSpace.instance == null) {
            NaiveCmykColorSpace.instance = new NaiveCmykColorSpace();
        }
        return NaiveCmykColorSpace.instance;
    }

    private NaiveCmykColorSpace() {
        super(9, 4);
        // 1004 is ColorSpace.CS_LINEAR_RGB.
        this.linearRgbSpace = ColorSpace.getInstance(1004);
    }

    public boolean equals(final Object o) {
        return o != null && (o instanceof NaiveCmykColorSpace);
    }

    public int hashCode() {
        return NaiveCmykColorSpace.class.hashCode();
    }

    public float[] toRGB(final float[] array) {
        final float n = array[0];
        final float n2 = array[1];
        final float n3 = array[2];
        final float n4 = 1.0f - array[3];
        // Each value is (1 − K)(1 − ink) in linear light; for example, C=0 and K=0.5 give 0.5
        // before encoding.
        float[] array2 = { n4 * (1.0f - n), n4 * (1.0f - n2), n4 * (1.0f - n3) };
        // Apply the sRGB transfer curve to each channel.
        for (int i = 0; i < 3; ++i) {
            float n5 = array2[i];
            // Negative values clamp to 0, while values above 1 clamp to 1 only on the power
            // branch. For example, linear 0.5 encodes to about 0.735.
            if (n5 < 0.0f) {
                n5 = 0.0f;
            }
            if (n5 < 0.0031308f) {
                n5 = 12.92f * n5;
            }
            else {
                if (n5 > 1.0f) {
                    n5 = 1.0f;
                }
                n5 = (float)(1.055 * Math.pow(n5, 0.4166666666666667) - 0.055);
            }
            array2[i] = n5;
        }
        return array2;
    }

    public float[] fromRGB(final float[] array) {
        // Undo the sRGB transfer curve in place.
        for (int i = 0; i < 3; ++i) {
            if (array[i] < 0.040449936f) {
                final float[] array2 = array;
                final int n = i;
                array2[n] /= 12.92f;
            }
            else {
                array[i] = (float)Math.pow((array[i] + 0.055) / 1.055, 2.4);
            }
        }
        final float n2 = 1.0f - array[0];
        final float n3 = 1.0f - array[1];
        final float n4 = 1.0f - array[2];
        final float min = Math.min(n2, Math.min(n3, n4));
        float n5;
        float n6;
        float n7;
        // Pure black (K=1) would divide by zero, so C, M and Y are set to 0 in that case. For
        // example, linear (0.5, 0.5, 0.25) gives K=0.5, C=M=0 and Y=0.5, and toRGB maps those back
        // to the same values.
        if (min != 1.0f) {
            final float n8 = 1.0f - min;
            n5 = (n2 - min) / n8;
            n6 = (n3 - min) / n8;
            n7 = (n4 - min) / n8;
        }
        else {
            n7 = 0.0f;
            n6 = 0.0f;
            n5 = 0.0f;
        }
        return new float[] { n5, n6, n7, min };
    }

    public float[] toCIEXYZ(final float[] array) {
        return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(this.toRGB(array));
    }

    public float[] fromCIEXYZ(final float[] array) {
        return this.fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(array));
    }
}

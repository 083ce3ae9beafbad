/*
 * Provides a shared CMYK color space that converts to and from RGB with one-minus formulas plus
 * the sRGB transfer curve. It reaches CIEXYZ through the platform sRGB space. Instances come only
 * from the lazily created shared one, and any two compare equal.
 */
package com.belvovio.metadata.internal.tablestyles.internal.colorspace;

import java.awt.color.ColorSpace;

public final class SimpleCmykColorSpace extends ColorSpace {

    private static ColorSpace sharedInstance = null;
    /**
     * The platform sRGB instance, used as the bridge to and from CIEXYZ.
     */
    private ColorSpace baseColorSpace = getInstance(1000);

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static final synchronized ColorSpace getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SimpleCmykColorSpace();
        }

        return sharedInstance;
    }

    private SimpleCmykColorSpace() {
        super(9, 4);
    }

    @Override
    public boolean equals(Object other) {
        // Any instance of this class equals any other, which is consistent with hashCode depending
        // only on the class.
        return other == null ? false : other instanceof SimpleCmykColorSpace;
    }

    @Override
    public int hashCode() {
        return SimpleCmykColorSpace.class.hashCode();
    }

    @Override
    public float[] toRGB(float[] colorvalue) {
        float cyan = colorvalue[0];
        float magenta = colorvalue[1];
        float yellow = colorvalue[2];
        float key = colorvalue[3];
        // Each channel is one minus its ink, times one minus black, giving linear light. For
        // example, cyan 0.5 with no black gives 0.5 for red.
        float[] rgbtemp = new float[]{(1.0F - key) * (1.0F - cyan), (1.0F - key) * (1.0F - magenta), (1.0F - key) * (1.0F - yellow)};

        // linear values to sRGB gamma
        for(int i = 0; i < 3; ++i) {
            float value = rgbtemp[i];
            if (value < 0.0F) {
                value = 0.0F;
            }

            if (value < 0.0031308F) {
                rgbtemp[i] = 12.92F * value;
            } else {
                if (value > 1.0F) {
                    value = 1.0F;
                }

                // Continuing the example, 0.5 becomes 1.055 × 0.5^(1/2.4) − 0.055, about 0.735.
                // Values above 1 are clamped only on this branch, since small ones take the linear
                // branch.
                rgbtemp[i] = (float)(1.055 * Math.pow((double)value, 0.4166666666666667) - 0.055);
            }
        }

        return rgbtemp;
    }

    /**
     * Callers must not rely on the argument afterwards, because its first three entries are
     * changed.
     */
    @Override
    public float[] fromRGB(float[] rgbvalue) {
        // sRGB gamma to linear values, in place
        for(int i = 0; i < 3; ++i) {
            if (rgbvalue[i] < 0.040449936F) {
                rgbvalue[i] /= 12.92F;
            } else {
                rgbvalue[i] = (float)Math.pow((rgbvalue[i] + 0.055) / 1.055, 2.4);
            }
        }

        float cyan = 1.0F - rgbvalue[0];
        float magenta = 1.0F - rgbvalue[1];
        float yellow = 1.0F - rgbvalue[2];
        // Black is the smallest of the three inks and is removed from each. For linear RGB 0.2,
        // 0.6, 0.6, the inks 0.8, 0.4, 0.4 give black 0.4, cyan 0.4 / 0.6 (about 0.667), and
        // magenta and yellow 0.
        float s_black = Math.min(cyan, Math.min(magenta, yellow));
        float s_yellow;
        float s_magenta;
        float s_cyan;
        // Pure black would divide by zero here, so its three inks are set to 0 instead.
        if (s_black != 1.0F) {
            float blackc = 1.0F - s_black;
            s_cyan = (cyan - s_black) / blackc;
            s_magenta = (magenta - s_black) / blackc;
            s_yellow = (yellow - s_black) / blackc;
        } else {
            s_cyan = 0.0F;
            s_magenta = 0.0F;
            s_yellow = 0.0F;
        }

        return new float[]{s_cyan, s_magenta, s_yellow, s_black};
    }

    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        // CMYK goes to RGB with the formulas above, then to CIEXYZ through the platform sRGB
        // space.
        return this.baseColorSpace.toCIEXYZ(this.toRGB(colorvalue));
    }

    @Override
    public float[] fromCIEXYZ(float[] xyzvalue) {
        return this.fromRGB(this.baseColorSpace.fromCIEXYZ(xyzvalue));
    }
}

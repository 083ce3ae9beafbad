/*
 * Adapts the profiled CMYK space to four-channel YCCK samples, using the built-in CMYK and RGB
 * profiles. toRGB first turns Y, Cb and Cr into inverted RGB ink values, keeps K as black, and
 * then hands that CMYK to the ICC conversion. fromRGB runs in the other order: it converts through
 * ICC to CMYK, then maps the first three channels with forward YCbCr coefficients, clamps them and
 * inverts them.
 */
package com.belvovio.metadata.internal.tablestyles.internal.colorspace;

import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.internal.streams.IccProfiles;

public class YcckColorSpace extends ProfiledColorSpace {

    public YcckColorSpace() {
        super(IccProfiles.cmykProfile().getStream(), IccProfiles.rgbProfile().getStream());
    }

    @Override
    public float[] toRGB(float[] ycck) {
        float Y = ycck[0];
        float Cb = ycck[1];
        float Cr = ycck[2];
        float K = ycck[3];
        // The array holds four values because it is CMYK passed to the ICC step, not the final
        // RGB.
        float[] rgb = new float[4];
        // YCbCr to inverted RGB (CMY), black passed through
        rgb[0] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, ((1.0f * Y + 0.0f * Cb + 1.402f * Cr) + -0.703749f)));
        // For Y, Cb and Cr all 0.5, the green sum is 0.5 - 0.172 - 0.357 + 0.531, about 0.502,
        // which clamps unchanged and inverts to about 0.498.
        rgb[1] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, ((1.0f * Y + -0.34414f * Cb + -0.71414f * Cr) + 0.5312151f)));
        rgb[2] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, ((1.0f * Y + 1.7718f * Cb + 0.0f * Cr) + -0.8894745f)));
        rgb[3] = K;
        return super.toRGB(rgb);
    }

    @Override
    public float[] fromRGB(float[] rgb) {
        float[] cmyk = super.fromRGB(rgb);
        float Cr = cmyk[0];
        float Cg = cmyk[1];
        float Cb = cmyk[2];
        float K = cmyk[3];
        float[] ycc = new float[4];
        // Each channel is clamped to 0..1 before inversion, so ICC output outside the unit range
        // cannot leave it.
        ycc[0] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, ((0.299f * Cr + 0.587f * Cg + 0.114f * Cb + 0.0f))));
        ycc[1] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, ((-0.16874f * Cr + -0.33126f * Cg + 0.50000f * Cb) + 0.5019608f)));
        ycc[2] = 1.0f - MathHelper.max(0.0f, MathHelper.min(1.0f, ((0.50000f * Cr - 0.41869f * Cg - 0.08131f * Cb) + 0.5019608f)));
        ycc[3] = cmyk[3];
        return ycc;
    }
}

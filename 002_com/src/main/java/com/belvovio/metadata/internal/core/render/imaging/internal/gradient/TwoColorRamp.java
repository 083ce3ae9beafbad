/*
 * Builds a ramp of sampleCount entries between two colors and picks one of three paths by the
 * endpoints' alpha. When both endpoints are fully opaque it steps each channel linearly. When both
 * have some alpha it mixes them through ColorBlender.blendColors. When either is fully transparent
 * it keeps the visible endpoint's color and varies only alpha. The linear and blended paths divide
 * by sampleCount, so their last entry stops one step short of value1. The one-sided path divides
 * by sampleCount - 1 and places both endpoints exactly.
 */
package com.belvovio.metadata.internal.core.render.imaging.internal.gradient;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;

/** Builds a fixed-size color ramp between two endpoint colors - per-channel linear for fully-opaque pairs, alpha-weighted blend otherwise. */
public class TwoColorRamp {

    /**
     * Length of every ramp this builds; ColorMap passes 256.
     */
    private final int sampleCount;

    public TwoColorRamp(final int sampleCount) {
        this.sampleCount = sampleCount;
    }

    /** Builds a ramp between the two endpoints. */
    public ColorValue[] buildRamp(final ColorValue value0, final ColorValue value1) {
        // Alpha is read as unsigned, so only 255 counts as opaque.
        if ((value0.getAlpha() & 255) == 255 && (value1.getAlpha() & 255) == 255) {
            return buildLinearRamp(value0, value1);
        }
        return buildMixedRamp(value0, value1);
    }

    /** Per-channel linear interpolation between two fully-opaque endpoints. */
    private ColorValue[] buildLinearRamp(final ColorValue value0, final ColorValue value1) {
        final ColorValue[] colors = new ColorValue[sampleCount];
        // Entry i lies at fraction i/sampleCount; with 256 samples and red going from 0 to 255,
        // the last red is (int)(255*255/256 + 0.5) = 254.
        final float invCount = 1.0F / colors.length;

        final int alpha0 = value0.getAlpha() & 255;
        final int red0 = value0.getRed() & 255;
        final int green0 = value0.getGreen() & 255;
        final int blue0 = value0.getBlue() & 255;
        final int alphaDelta = (value1.getAlpha() & 255) - alpha0;
        final int redDelta = (value1.getRed() & 255) - red0;
        final int greenDelta = (value1.getGreen() & 255) - green0;
        final int blueDelta = (value1.getBlue() & 255) - blue0;

        for (int i = 0; i < colors.length; i++) {
            // Adding 0.5 and truncating rounds each value, and because i stays below sampleCount
            // the results remain between the two endpoint values, so no clamping is applied.
            final int alpha = (int) (alpha0 + i * alphaDelta * invCount + 0.5);
            final int red = (int) (red0 + i * redDelta * invCount + 0.5);
            final int green = (int) (green0 + i * greenDelta * invCount + 0.5);
            final int blue = (int) (blue0 + i * blueDelta * invCount + 0.5);
            colors[i] = ColorValue.fromArgb(alpha, red, green, blue);
        }
        return colors;
    }

    /** Handles ramps where at least one endpoint is not fully opaque. */
    private ColorValue[] buildMixedRamp(final ColorValue value0, final ColorValue value1) {
        final int alpha0 = value0.getAlpha() & 255;
        final int alpha1 = value1.getAlpha() & 255;
        // Endpoints that are both partly visible go to the alpha-weighted blend, and any zero
        // alpha takes the one-sided path.
        if (alpha0 != 0 && alpha1 != 0) {
            return buildBlendedRamp(value0, value1);
        }
        return buildOneSidedRamp(alpha0, alpha1, value0, value1);
    }

    /** Ramp where at least one endpoint is fully transparent. */
    private ColorValue[] buildOneSidedRamp(final int alpha0, final int alpha1, final ColorValue value0, final ColorValue value1) {
        final int lastIdx = sampleCount - 1;
        final ColorValue[] colors = new ColorValue[lastIdx + 1];
        // Signed alpha difference; it is negative when fading out.
        final float alphaStep = alpha1 - alpha0;

        // When both endpoints are transparent, every entry is the ARGB value 0.
        if (alpha0 == 0 && alpha1 == 0) {
            for (int i = 0; i < colors.length; i++) {
                colors[i] = ColorValue.fromArgbValue(0);
            }
        } else if (alpha0 == 0) {
            // When fading in from transparent, only the first entry keeps value0, and the middle
            // entries take value1's color with rising alpha. With alpha1 200 and 256 samples,
            // entry 1 gets (int)(200/255) = 0 and entry 128 gets 100.
            colors[0] = value0;
            colors[lastIdx] = value1;
            for (int i = 1; i < colors.length - 1; i++) {
                colors[i] = ColorValue.withAlpha((int) (alpha0 + alphaStep * (i / (float) lastIdx)) & 255, value1);
            }
        } else if (alpha1 == 0) {
            // When fading out to transparent, the middle entries keep value0's color while alpha
            // falls from alpha0 toward 0, and the last entry is value1 itself.
            colors[0] = value0;
            colors[lastIdx] = value1;
            for (int i = 1; i < colors.length - 1; i++) {
                colors[i] = ColorValue.withAlpha((int) (alpha0 + alphaStep * (i / (float) lastIdx)) & 255, value0);
            }
        }
        return colors;
    }

    /** Alpha-weighted ramp for endpoint pairs that are both partly visible. */
    private ColorValue[] buildBlendedRamp(final ColorValue value0, final ColorValue value1) {
        final ColorValue[] colors = new ColorValue[sampleCount];
        final int alpha0 = value0.getAlpha() & 255;
        final int red0 = value0.getRed() & 255;
        final int green0 = value0.getGreen() & 255;
        final int blue0 = value0.getBlue() & 255;
        final int alpha1 = value1.getAlpha() & 255;
        final int red1 = value1.getRed() & 255;
        final int green1 = value1.getGreen() & 255;
        final int blue1 = value1.getBlue() & 255;

        for (int i = 0; i < colors.length; i++) {
            // step runs from 0 to (n-1)/n, so with 256 samples value1 gets a weight of at most
            // 255/256.
            final float step = (float) i / colors.length;
            // This path is reached only when both alphas are nonzero; the blended alpha shifts
            // each endpoint's color contribution in proportion to that endpoint's alpha.
            colors[i] = ColorBlender.blendColors(
                    alpha0, red0, green0, blue0,
                    alpha1, red1, green1, blue1,
                    1.0F - step, step);
        }
        return colors;
    }

}

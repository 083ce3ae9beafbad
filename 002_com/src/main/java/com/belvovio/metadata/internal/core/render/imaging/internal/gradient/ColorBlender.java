/*
 * Mixes two 8-bit ARGB colors by weight. The result's alpha is the weighted sum of the two alphas,
 * and each color channel is weighted by the share of that alpha each side supplies, so a nearly
 * transparent input barely tints the result. blend unpacks ColorValue channels into the integer
 * form that blendColors takes, and every result passes through createClamped so that its channels
 * land in 0..255. A static initializer also builds two profile chains from the primary and
 * secondary ICC profiles, in opposite orders.
 */
package com.belvovio.metadata.internal.core.render.imaging.internal.gradient;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.core.render.imaging.internal.colorspace.ProfileChain;
import com.belvovio.metadata.internal.c.a.s.internal.streams.IccProfiles;

/** Alpha-weighted color blender with channel clamping. */
public class ColorBlender {

    /** Profile chains built in opposite orders. */
    private static ProfileChain forwardConverter;
    private static ProfileChain reverseConverter;

    static {
        forwardConverter = new ProfileChain();
        forwardConverter.addProfile(IccProfiles.getPrimary().getProfile());
        forwardConverter.addProfile(IccProfiles.getSecondary().getProfile());

        reverseConverter = new ProfileChain();
        reverseConverter.addProfile(IccProfiles.getSecondary().getProfile());
        reverseConverter.addProfile(IccProfiles.getPrimary().getProfile());
    }

    /** Blends two 8-bit ARGB colors using the given weights. */
    public static ColorValue blendColors(
            final int alpha1, final int red1, final int green1, final int blue1,
            final int alpha2, final int red2, final int green2, final int blue2,
            final double weight1, final double weight2) {
        // Alpha is truncated, not rounded; for example, alphas 200 and 100 with weights 0.25 and
        // 0.75 give 50 + 75 = 125.
        final int alpha = (int) (alpha1 * weight1 + alpha2 * weight2);
        // Each side's share of the blended alpha; with the example above the shares are 50/125 =
        // 0.4 and 75/125 = 0.6. The shares sum to 1 when the weighted alpha sum is a whole number.
        final double alphaNorm1 = (alpha1 * weight1) / alpha;
        final double alphaNorm2 = (alpha2 * weight2) / alpha;
        // Adding 0.5 before the cast rounds non-negative values to the nearest integer; reds 255
        // and 0 with shares 0.4 and 0.6 give 102 + 0.5, which becomes 102.
        final int red = (int) (alphaNorm1 * red1 + alphaNorm2 * red2 + 0.5d);
        final int green = (int) (alphaNorm1 * green1 + alphaNorm2 * green2 + 0.5d);
        final int blue = (int) (alphaNorm1 * blue1 + alphaNorm2 * blue2 + 0.5d);
        return createClamped(alpha, red, green, blue);
    }

    /** Blends two ColorValue instances with the given weights. */
    public static ColorValue blend(final ColorValue color1, final ColorValue color2, final double weight1, final double weight2) {
        // The & 255 mask keeps only the low 8 bits, so a channel held as the signed byte -1 is
        // read as 255.
        return blendColors(
                color1.getAlpha() & 255, color1.getRed() & 255, color1.getGreen() & 255, color1.getBlue() & 255,
                color2.getAlpha() & 255, color2.getRed() & 255, color2.getGreen() & 255, color2.getBlue() & 255,
                weight1, weight2);
    }

    /** Clamps a byte value to [0, 255]. */
    private static int clampByte(final int val) {
        // For example, 260 becomes 255 and -3 becomes 0.
        return Math.min(255, Math.max(0, val));
    }

    /** Creates a ColorValue with all channels clamped to byte range. */
    private static ColorValue createClamped(final int a, final int r, final int g, final int b) {
        return ColorValue.fromArgb(clampByte(a), clampByte(r), clampByte(g), clampByte(b));
    }

}

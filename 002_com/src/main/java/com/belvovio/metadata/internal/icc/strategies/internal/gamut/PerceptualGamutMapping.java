/*
 * Tests whether a Lab color lies inside a fixed perceptual gamut boundary and hands colors to a
 * pluggable clipping strategy. mapGamut records the caller's in-gamut predicate in a field. It
 * then passes the strategy an adapter that routes back through isInGamut, which uses that
 * predicate or, when it is null, the built-in boundary check. The boundary is a table of maximum
 * chroma sampled every 10 degrees of hue and 5 units of lightness, read by bilinear interpolation
 * in getMaxChroma, plus a per-hue lightness table read by getMaxLightness.
 */
package com.belvovio.metadata.internal.icc.strategies.internal.gamut;

import com.belvovio.metadata.internal.color.icc.engine.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.color.icc.engine.internal.spaces.ColorMath;

/// <summary>
/// PRMG gamut mapping implementation.
/// </summary>
public class PerceptualGamutMapping implements GamutMapping {
    private final ClippingStrategy clippingStrategy;
    /**
     * Set by each mapGamut call and kept afterwards, so later isInGamut calls keep using the last
     * predicate; it stays null until the first call, or when null is passed, and null selects
     * checkInGamut.
     */
    private InGamutPredicate inGamutTest;

    /**
     * Throws ArgumentNullException for a null strategy, so every constructed instance holds one.
     */
    public PerceptualGamutMapping(ClippingStrategy clippingStrategy) {
        this.clippingStrategy = clippingStrategy;
        if (this.clippingStrategy == null)
            throw new ArgumentNullException("clippingStrategy");
    }

    @Override
    public final void mapGamut(float[] source, InGamutPredicate inGamutTest) {
        // Stored before clip runs so the adapter below, which calls isInGamut, sees this call's
        // predicate rather than an earlier one.
        this.inGamutTest = inGamutTest;
        if (clippingStrategy != null)
            clippingStrategy.clip(source, new InGamutPredicate() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Icc.Strategies.PrmgGamutMappingContext.IsInGamut(System.Single[])";
                }

                @Override
                public boolean test(float[] color) {
                    return PerceptualGamutMapping.this.isInGamut(color);
                }
            }, this);
    }

    public final boolean isInGamut(float[] source) {
        return inGamutTest != null
                ? inGamutTest.test(source)
                : checkInGamut(source);
    }

    @Override
    public final float getMaxChroma(float h, float l) {
        // Out-of-range lightness yields -1, which checkInGamut reads as out of gamut; lightness of
        // exactly 100 is still accepted.
        if ((l < minLightness()) || (l > maxLightness()))
            return -1.0f;

        // Wraps hue into [0, 360); for example -15 becomes 345 and 370 becomes 10.
        while (h < 0.0)
            h += 360;

        while (h >= 360.0)
            h -= 360;

        // Row index for the hue, with hf as the fraction toward the next row; the table has 37
        // rows and the last equals the first, so hues near 360 blend back toward the 0-degree
        // values.
        int hi = TypeConverter.toInt32(h / hueStep(), 13);
        float hf = (float) ((h - hi * hueStep()) / hueStep());
        int li;
        float lf;
        // Column 0 sits at minLightness rather than 0, so the first interval is narrower; for l =
        // 4, lf = (4 - 3.1373) / (5 - 3.1373), about 0.463, blending columns 0 and 1.
        if (l < lightnessStep()) {
            lf = (float) ((l - minLightness()) / (lightnessStep() - minLightness()));
            li = 0;
        } else if (l >= maxLightness()) {
            // Only l = 100 reaches here, since larger values returned earlier; li = 19 with lf = 1
            // selects column 20, which is 0 in every row.
            lf = 1.0f;
            li = gamutBoundary[0].length - 2;
        } else {
            // Column j for j of 1 or more sits at lightness j * 5, so lf is the offset from column
            // li in 5-unit steps.
            li = TypeConverter.toInt32((l - lightnessStep()) / lightnessStep(), 13) + 1;
            lf = (float) ((l - li * lightnessStep()) / lightnessStep());
        }

        // Bilinear blend: lightness interpolation within rows hi and hi + 1, then the two results
        // weighted by hf.
        return (float) ((gamutBoundary[hi][li] * (1.0 - lf) + gamutBoundary[hi][li + 1] * lf) * (1.0 - hf)
                + (gamutBoundary[hi + 1][li] * (1.0 - lf) + gamutBoundary[hi + 1][li + 1] * lf) * hf);
    }

    @Override
    public final float getMaxLightness(float h) {
        while (h < 0.0)
            h += 360;

        while (h >= 360.0)
            h -= 360;

        int hi = TypeConverter.toInt32(h / hueStep(), 13);
        float hf = (float) ((h - hi * hueStep()) / hueStep());
        // Linear interpolation between neighboring hue entries; unlike getMaxChroma there is no
        // lightness input and no -1 result.
        return (float) (maxLightnessByHue[hi] * (1.0 - hf) + maxLightnessByHue[hi + 1] * hf);
    }

    // Converts the color to LCh and compares its chroma with the boundary for its hue and lightness.
    private boolean checkInGamut(float[] source) {
        // Works on a three-element copy so denormalization leaves the caller's array unchanged;
        // source must hold at least three values or arraycopy throws.
        float[] lab = new float[3];
        System.arraycopy(source, 0, lab, 0, lab.length);
        ColorMath.denormalizeLab(lab);

        float[] lch = ColorMath.labToLch(lab);
        // The labToLch output is read as lightness, chroma, hue in that order, so hue and
        // lightness are passed in getMaxChroma's parameter order.
        float maxChroma = getMaxChroma(lch[2], lch[0]);
        // A result of -1 from getMaxChroma means out of gamut; a chroma equal to the boundary
        // counts as inside, and a NaN chroma makes both comparisons false, so it counts as inside
        // too.
        return !(maxChroma < 0.0) && !(lch[1] > maxChroma);
    }

    /**
     * Rows are this many degrees apart, so 37 rows cover 0 through 360 inclusive.
     */
    public final float hueStep() {
        return 10;
    }

    /**
     * Columns are this many lightness units apart; column 0 is at minLightness and column 20 at
     * 100, giving 21 columns.
     */
    public final float lightnessStep() {
        return 5;
    }

    /**
     * Lightness below this makes getMaxChroma return -1; column 0 of the table, which is 0 in
     * every row, stands for this value.
     */
    public final float minLightness() {
        return 3.1373f;
    }

    public final float maxLightness() {
        return 100;
    }

    // Maximum chroma: one row per hue step, one column per lightness step.
    private final float[][] gamutBoundary = {
            new float[]{0, 11, 26, 39, 52, 64, 74, 83, 91, 92, 91, 87, 82, 75, 67, 57, 47, 37, 25, 13, 0},
            new float[]{0, 10, 24, 38, 50, 62, 73, 82, 90, 92, 91, 87, 82, 75, 67, 58, 48, 37, 26, 13, 0},
            new float[]{0, 10, 23, 37, 50, 62, 73, 84, 93, 94, 94, 90, 85, 78, 70, 60, 50, 39, 27, 14, 0},
            new float[]{0, 9, 22, 35, 48, 61, 74, 86, 98, 100, 101, 96, 90, 83, 75, 65, 54, 42, 30, 15, 0},
            new float[]{0, 8, 21, 34, 47, 60, 73, 83, 93, 97, 101, 99, 97, 90, 83, 73, 61, 47, 34, 17, 0},
            new float[]{0, 8, 20, 32, 43, 55, 66, 77, 88, 95, 99, 101, 100, 98, 92, 85, 72, 56, 40, 20, 0},
            new float[]{0, 7, 17, 27, 37, 47, 57, 67, 76, 84, 91, 96, 100, 102, 103, 98, 90, 72, 51, 26, 0},
            new float[]{0, 6, 16, 25, 34, 43, 52, 60, 68, 76, 83, 90, 96, 100, 104, 107, 109, 100, 74, 37, 0},
            new float[]{0, 6, 15, 23, 32, 40, 48, 57, 64, 71, 78, 85, 91, 97, 103, 107, 110, 113, 110, 70, 0},
            new float[]{0, 6, 14, 22, 30, 39, 47, 55, 62, 68, 75, 82, 88, 95, 101, 106, 112, 117, 120, 123, 0},
            new float[]{0, 6, 14, 22, 30, 38, 46, 54, 61, 68, 74, 81, 88, 94, 100, 106, 109, 112, 112, 92, 0},
            new float[]{0, 6, 14, 22, 31, 39, 47, 55, 63, 69, 76, 83, 89, 96, 100, 103, 106, 107, 102, 75, 0},
            new float[]{0, 6, 15, 24, 32, 41, 49, 58, 66, 73, 80, 87, 93, 98, 101, 102, 99, 91, 73, 50, 0},
            new float[]{0, 6, 16, 25, 35, 44, 54, 63, 72, 80, 87, 93, 97, 101, 99, 94, 86, 73, 56, 34, 0},
            new float[]{0, 7, 18, 28, 38, 48, 57, 67, 77, 86, 95, 98, 101, 97, 93, 85, 75, 61, 44, 26, 0},
            new float[]{0, 7, 19, 30, 40, 51, 62, 72, 83, 92, 97, 99, 96, 91, 85, 76, 66, 52, 37, 22, 0},
            new float[]{0, 7, 20, 32, 44, 56, 68, 80, 92, 96, 99, 97, 92, 87, 79, 70, 59, 46, 33, 19, 0},
            new float[]{0, 8, 20, 32, 43, 53, 64, 75, 85, 91, 96, 93, 89, 82, 75, 65, 55, 42, 30, 17, 0},
            new float[]{0, 8, 20, 31, 41, 52, 62, 72, 81, 87, 92, 90, 86, 79, 71, 61, 52, 40, 28, 15, 0},
            new float[]{0, 8, 20, 30, 40, 50, 60, 68, 76, 82, 87, 85, 82, 76, 69, 60, 50, 39, 27, 14, 0},
            new float[]{0, 8, 20, 30, 38, 47, 56, 63, 70, 76, 82, 81, 77, 72, 66, 58, 49, 38, 27, 14, 0},
            new float[]{0, 8, 20, 29, 37, 46, 53, 60, 66, 73, 79, 80, 75, 70, 64, 57, 49, 38, 27, 14, 0},
            new float[]{0, 8, 20, 29, 37, 45, 52, 59, 65, 71, 76, 75, 72, 68, 63, 56, 48, 38, 27, 14, 0},
            new float[]{0, 9, 20, 29, 38, 46, 53, 59, 65, 70, 75, 73, 71, 66, 61, 54, 46, 36, 26, 13, 0},
            new float[]{0, 10, 22, 31, 40, 48, 55, 61, 67, 71, 74, 70, 66, 61, 56, 49, 41, 32, 23, 12, 0},
            new float[]{0, 11, 24, 34, 43, 51, 59, 65, 70, 73, 71, 68, 63, 58, 52, 45, 38, 30, 21, 11, 0},
            new float[]{0, 14, 27, 38, 48, 57, 64, 69, 73, 73, 70, 66, 61, 56, 50, 43, 35, 28, 20, 10, 0},
            new float[]{0, 17, 32, 45, 55, 65, 70, 75, 75, 73, 70, 66, 61, 55, 49, 42, 34, 27, 19, 10, 0},
            new float[]{0, 21, 42, 55, 68, 75, 81, 80, 79, 76, 72, 67, 61, 55, 49, 41, 34, 26, 18, 9, 0},
            new float[]{0, 26, 52, 68, 83, 86, 89, 87, 84, 80, 75, 69, 63, 57, 50, 42, 35, 27, 18, 10, 0},
            new float[]{0, 25, 69, 82, 95, 94, 93, 91, 88, 85, 79, 73, 66, 59, 52, 44, 36, 28, 19, 10, 0},
            new float[]{0, 21, 51, 74, 91, 97, 100, 98, 95, 90, 84, 77, 70, 63, 55, 47, 39, 30, 20, 10, 0},
            new float[]{0, 18, 41, 62, 79, 91, 102, 101, 98, 95, 89, 83, 76, 68, 60, 51, 42, 32, 22, 11, 0},
            new float[]{0, 16, 35, 53, 71, 82, 91, 100, 104, 102, 98, 91, 84, 76, 67, 57, 47, 36, 24, 12, 0},
            new float[]{0, 14, 31, 46, 61, 73, 83, 92, 101, 103, 99, 95, 89, 80, 71, 61, 50, 38, 26, 13, 0},
            new float[]{0, 12, 28, 42, 55, 68, 77, 86, 94, 96, 93, 90, 85, 77, 68, 58, 48, 37, 25, 13, 0},
            new float[]{0, 11, 26, 39, 52, 64, 74, 83, 91, 92, 91, 87, 82, 75, 67, 57, 47, 37, 25, 13, 0}};

    /**
     * One entry per hue row, 37 in all, with the last equal to the first so 360 degrees matches 0.
     */
    private final float[] maxLightnessByHue = new float[]{45, 45, 50, 50, 50, 55, 70, 80, 85, 95, 90, 85, 75, 65, 60, 55, 50, 50, 50, 50, 50, 55, 50, 50, 50, 45, 45, 40, 30, 30, 20, 30, 30, 40, 45, 45, 45};
}

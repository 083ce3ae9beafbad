/*
 * Decides whether Lab colours fall inside a gamut described by two hue-indexed tables, and hands
 * the actual clipping to the AngleRange strategy given at construction. clip stores the caller's
 * Dimensions and passes the strategy both a wrapper that routes back to isInGamut and this object,
 * so the strategy can query maxChroma and lightnessLimit while clipping. isInGamut uses the stored
 * callback when one is set, and otherwise converts the colour to LCh and compares its chroma with
 * the interpolated maxChroma. The callback persists after clip returns.
 */
package com.belvovio.metadata.internal.streams2.internal.gamut;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.color.LabConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class GamutClipper implements compositingMode {

    /**
     * The field is assigned before the null check, so a null strategy still throws
     * ArgumentNullException and no instance is returned.
     */
    public GamutClipper(AngleRange clippingStrategy) {
        this.clippingStrategy = clippingStrategy;
        if (this.clippingStrategy == null) {
            throw new ArgumentNullException("clippingStrategy");
        }
    }

    private final AngleRange clippingStrategy;
    /**
     * Set on each clip call and read by isInGamut, so concurrent clip calls on one instance see
     * each other's callback.
     */
    private Dimensions callback;
    /**
     * Rows are indexed by hue divided by hueStep (0 to 36, so a hue just under 360 still has a row
     * above it), and columns by lightness band (0 to 20). maxChroma interpolates between
     * neighbouring cells.
     */
    private final float[][] chromaTable = new float[][]{new float[]{0, 11, 26, 39, 52, 64, 74, 83, 91, 92, 91, 87, 82, 75, 67, 57, 47, 37, 25, 13, 0}, new float[]{0, 10, 24, 38, 50, 62, 73, 82, 90, 92, 91, 87, 82, 75, 67, 58, 48, 37, 26, 13, 0}, new float[]{0, 10, 23, 37, 50, 62, 73, 84, 93, 94, 94, 90, 85, 78, 70, 60, 50, 39, 27, 14, 0}, new float[]{0, 9, 22, 35, 48, 61, 74, 86, 98, 100, 101, 96, 90, 83, 75, 65, 54, 42, 30, 15, 0}, new float[]{0, 8, 21, 34, 47, 60, 73, 83, 93, 97, 101, 99, 97, 90, 83, 73, 61, 47, 34, 17, 0}, new float[]{0, 8, 20, 32, 43, 55, 66, 77, 88, 95, 99, 101, 100, 98, 92, 85, 72, 56, 40, 20, 0}, new float[]{0, 7, 17, 27, 37, 47, 57, 67, 76, 84, 91, 96, 100, 102, 103, 98, 90, 72, 51, 26, 0}, new float[]{0, 6, 16, 25, 34, 43, 52, 60, 68, 76, 83, 90, 96, 100, 104, 107, 109, 100, 74, 37, 0}, new float[]{0, 6, 15, 23, 32, 40, 48, 57, 64, 71, 78, 85, 91, 97, 103, 107, 110, 113, 110, 70, 0}, new float[]{0, 6, 14, 22, 30, 39, 47, 55, 62, 68, 75, 82, 88, 95, 101, 106, 112, 117, 120, 123, 0}, new float[]{0, 6, 14, 22, 30, 38, 46, 54, 61, 68, 74, 81, 88, 94, 100, 106, 109, 112, 112, 92, 0}, new float[]{0, 6, 14, 22, 31, 39, 47, 55, 63, 69, 76, 83, 89, 96, 100, 103, 106, 107, 102, 75, 0}, new float[]{0, 6, 15, 24, 32, 41, 49, 58, 66, 73, 80, 87, 93, 98, 101, 102, 99, 91, 73, 50, 0}, new float[]{0, 6, 16, 25, 35, 44, 54, 63, 72, 80, 87, 93, 97, 101, 99, 94, 86, 73, 56, 34, 0}, new float[]{0, 7, 18, 28, 38, 48, 57, 67, 77, 86, 95, 98, 101, 97, 93, 85, 75, 61, 44, 26, 0}, new float[]{0, 7, 19, 30, 40, 51, 62, 72, 83, 92, 97, 99, 96, 91, 85, 76, 66, 52, 37, 22, 0}, new float[]{0, 7, 20, 32, 44, 56, 68, 80, 92, 96, 99, 97, 92, 87, 79, 70, 59, 46, 33, 19, 0}, new float[]{0, 8, 20, 32, 43, 53, 64, 75, 85, 91, 96, 93, 89, 82, 75, 65, 55, 42, 30, 17, 0}, new float[]{0, 8, 20, 31, 41, 52, 62, 72, 81, 87, 92, 90, 86, 79, 71, 61, 52, 40, 28, 15, 0}, new float[]{0, 8, 20, 30, 40, 50, 60, 68, 76, 82, 87, 85, 82, 76, 69, 60, 50, 39, 27, 14, 0}, new float[]{0, 8, 20, 30, 38, 47, 56, 63, 70, 76, 82, 81, 77, 72, 66, 58, 49, 38, 27, 14, 0}, new float[]{0, 8, 20, 29, 37, 46, 53, 60, 66, 73, 79, 80, 75, 70, 64, 57, 49, 38, 27, 14, 0}, new float[]{0, 8, 20, 29, 37, 45, 52, 59, 65, 71, 76, 75, 72, 68, 63, 56, 48, 38, 27, 14, 0}, new float[]{0, 9, 20, 29, 38, 46, 53, 59, 65, 70, 75, 73, 71, 66, 61, 54, 46, 36, 26, 13, 0}, new float[]{0, 10, 22, 31, 40, 48, 55, 61, 67, 71, 74, 70, 66, 61, 56, 49, 41, 32, 23, 12, 0}, new float[]{0, 11, 24, 34, 43, 51, 59, 65, 70, 73, 71, 68, 63, 58, 52, 45, 38, 30, 21, 11, 0}, new float[]{0, 14, 27, 38, 48, 57, 64, 69, 73, 73, 70, 66, 61, 56, 50, 43, 35, 28, 20, 10, 0}, new float[]{0, 17, 32, 45, 55, 65, 70, 75, 75, 73, 70, 66, 61, 55, 49, 42, 34, 27, 19, 10, 0}, new float[]{0, 21, 42, 55, 68, 75, 81, 80, 79, 76, 72, 67, 61, 55, 49, 41, 34, 26, 18, 9, 0}, new float[]{0, 26, 52, 68, 83, 86, 89, 87, 84, 80, 75, 69, 63, 57, 50, 42, 35, 27, 18, 10, 0}, new float[]{0, 25, 69, 82, 95, 94, 93, 91, 88, 85, 79, 73, 66, 59, 52, 44, 36, 28, 19, 10, 0}, new float[]{0, 21, 51, 74, 91, 97, 100, 98, 95, 90, 84, 77, 70, 63, 55, 47, 39, 30, 20, 10, 0}, new float[]{0, 18, 41, 62, 79, 91, 102, 101, 98, 95, 89, 83, 76, 68, 60, 51, 42, 32, 22, 11, 0}, new float[]{0, 16, 35, 53, 71, 82, 91, 100, 104, 102, 98, 91, 84, 76, 67, 57, 47, 36, 24, 12, 0}, new float[]{0, 14, 31, 46, 61, 73, 83, 92, 101, 103, 99, 95, 89, 80, 71, 61, 50, 38, 26, 13, 0}, new float[]{0, 12, 28, 42, 55, 68, 77, 86, 94, 96, 93, 90, 85, 77, 68, 58, 48, 37, 25, 13, 0}, new float[]{0, 11, 26, 39, 52, 64, 74, 83, 91, 92, 91, 87, 82, 75, 67, 57, 47, 37, 25, 13, 0}};
    /**
     * Holds one entry per hue row, matching the 37-row layout of chromaTable, and is read only by
     * lightnessLimit.
     */
    private final float[] lightnessTable = new float[]{45, 45, 50, 50, 50, 55, 70, 80, 85, 95, 90, 85, 75, 65, 60, 55, 50, 50, 50, 50, 50, 55, 50, 50, 50, 45, 45, 40, 30, 30, 20, 30, 30, 40, 45, 45, 45};

    @Override
    public void clip(float[] lab, Dimensions callback) {
        this.callback = callback;
        // The wrapper sends the strategy's in-gamut queries back through isInGamut, so the stored
        // callback, when set, overrides the table check.
        if (this.clippingStrategy != null) this.clippingStrategy.clip(lab, new Dimensions() {
            @Override
            public boolean isInGamut(float[] lab) {
                return GamutClipper.this.isInGamut(lab);
            }
        }, this);
    }

    public boolean isInGamut(float[] lab) {
        return (callback != null) ? callback.isInGamut(lab) : isInGamutLab(lab);
    }

    @Override
    public float maxChroma(float hue, float lightness) {
        // Lightness outside minChroma to maxLightness returns -1, which isInGamutLab treats as out
        // of gamut.
        if (lightness < minChroma() || lightness > maxLightness()) return -1;

        while (hue < 0.0) hue += 360.0f;
        while (hue >= 360.0) hue -= 360.0f;

        // perc1 is the fraction of the way from row position1 to the next row. For hue 20, the row
        // is 2 and perc1 is 0, so only row 2 contributes.
        int position1 = ObjectConverter.floatToInt(hue / hueStep());
        float perc1 = (hue - position1 * hueStep()) / hueStep();

        int position2;
        float perc2;
        // Below the first step, the fraction is scaled from minChroma rather than 0. Lightness of
        // exactly 100 uses column 19 with perc2 1, which takes column 20 entirely. Elsewhere,
        // lightness 50 gives (50-5)/5 = 9, so position2 is 10 and perc2 is 0.
        if (lightness < lightnessStep()) {
            position2 = 0;
            perc2 = (lightness - minChroma()) / (lightnessStep() - minChroma());
        } else if (lightness >= maxLightness()) {
            position2 = 19;
            perc2 = 1f;
        } else {
            position2 = ObjectConverter.floatToInt((lightness - lightnessStep()) / lightnessStep()) + 1;
            perc2 = (lightness - position2 * lightnessStep()) / lightnessStep();
        }

        // bilinear interpolation over the hue and lightness grid
        double qw1 = 1.0 - perc2;
        // For hue 20 and lightness 50, both fractions are 0, so the result is exactly
        // chromaTable[2][10].
        return (float) (
                (
                        (chromaTable[position1][position2] * qw1
                                + chromaTable[position1][position2 + 1] * perc2)
                                * (1.0 - perc1)
                ) + (
                        (chromaTable[position1 + 1][position2] * qw1
                                + chromaTable[position1 + 1][position2 + 1] * perc2)
                                * perc1
                ));
    }

    @Override
    public float lightnessLimit(float hue) {
        while (hue < 0.0) hue += 360.0f;
        while (hue >= 360.0) hue -= 360.0f;

        int position1 = ObjectConverter.floatToInt(hue / hueStep());
        float perc1 = (hue - position1 * hueStep()) / hueStep();

        // Uses the same hue interpolation as maxChroma, but over the one-dimensional
        // lightnessTable. Hue 20 returns lightnessTable[2] unchanged.
        return (float) (lightnessTable[position1] * (1.0 - perc1)
                + lightnessTable[position1 + 1] * perc1);
    }

    private boolean isInGamutLab(float[] lab) {
        float[] lch;
        {
            // Only the first three values are copied, so lab needs at least three entries, and
            // decodeLab works on the copy instead of the caller's array.
            float[] clone = new float[3];
            System.arraycopy(lab, 0, clone, 0, clone.length);

            LabConverter.decodeLab(clone);
            lch = LabConverter.labToLch(clone);
        }
        // Index 2 of the LCh result is passed as hue and index 0 as lightness. Index 1 is compared
        // with the limit, so chroma equal to the limit still counts as in gamut.
        float cLimit = maxChroma(lch[2], lch[0]);
        return !(cLimit < 0f) && !(lch[1] > cLimit);
    }

    public float hueStep() {
        return 10f;
    }

    public float lightnessStep() {
        return 5f;
    }

    /**
     * maxChroma uses this value as the lower lightness bound and as the start of the first
     * lightness band.
     */
    public float minChroma() {
        return 3.1373f;
    }

    public float maxLightness() {
        return 100f;
    }
}

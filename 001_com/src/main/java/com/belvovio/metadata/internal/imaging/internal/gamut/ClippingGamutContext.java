/*
 * Models a fixed color gamut in LCh terms and hands the clipping itself to a pluggable strategy.
 * Two lookup tables on a grid of 10-degree hue rows give the largest in-gamut chroma per lightness
 * and the lightness of greatest chroma per hue, and getMaxChroma and getCuspLightness interpolate
 * them. clip records a caller predicate, then gives the strategy a predicate that routes back
 * through isInGamut, plus this object as context, so the strategy can query boundary data while it
 * searches. With no caller predicate, membership is decided by comparing a color's chroma with the
 * interpolated table value.
 */
package com.belvovio.metadata.internal.imaging.internal.gamut;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.LabConverter;

public class ClippingGamutContext implements GamutMappingContext {
    private GamutPredicate gamutTest;
    private final ClippingStrategy clippingStrategy;

    /**
     * One row per hue from 0 to 360 in steps of getHueSectorWidth (37 rows) and 21 columns, where
     * column 0 stands for getMinLightness and column i for lightness i times getLightnessStep up
     * to 100. Every row starts and ends with zero. The 360 row repeats the 0 row, so reading row
     * hueIndex + 1 stays inside the array and interpolation wraps round the hue circle.
     */
    private final float[][] maxChromaTable = {
            {0.0f, 11.0f, 26.0f, 39.0f, 52.0f, 64.0f, 74.0f, 83.0f, 91.0f, 92.0f, 91.0f, 87.0f, 82.0f, 75.0f, 67.0f, 57.0f, 47.0f, 37.0f, 25.0f, 13.0f, 0.0f},//0
            {0.0f, 10.0f, 24.0f, 38.0f, 50.0f, 62.0f, 73.0f, 82.0f, 90.0f, 92.0f, 91.0f, 87.0f, 82.0f, 75.0f, 67.0f, 58.0f, 48.0f, 37.0f, 26.0f, 13.0f, 0.0f},//10
            {0.0f, 10.0f, 23.0f, 37.0f, 50.0f, 62.0f, 73.0f, 84.0f, 93.0f, 94.0f, 94.0f, 90.0f, 85.0f, 78.0f, 70.0f, 60.0f, 50.0f, 39.0f, 27.0f, 14.0f, 0.0f},//20
            {0.0f, 9.0f, 22.0f, 35.0f, 48.0f, 61.0f, 74.0f, 86.0f, 98.0f, 100.0f, 101.0f, 96.0f, 90.0f, 83.0f, 75.0f, 65.0f, 54.0f, 42.0f, 30.0f, 15.0f, 0.0f},//30
            {0.0f, 8.0f, 21.0f, 34.0f, 47.0f, 60.0f, 73.0f, 83.0f, 93.0f, 97.0f, 101.0f, 99.0f, 97.0f, 90.0f, 83.0f, 73.0f, 61.0f, 47.0f, 34.0f, 17.0f, 0.0f},//40
            {0.0f, 8.0f, 20.0f, 32.0f, 43.0f, 55.0f, 66.0f, 77.0f, 88.0f, 95.0f, 99.0f, 101.0f, 100.0f, 98.0f, 92.0f, 85.0f, 72.0f, 56.0f, 40.0f, 20.0f, 0.0f},//50
            {0.0f, 7.0f, 17.0f, 27.0f, 37.0f, 47.0f, 57.0f, 67.0f, 76.0f, 84.0f, 91.0f, 96.0f, 100.0f, 102.0f, 103.0f, 98.0f, 90.0f, 72.0f, 51.0f, 26.0f, 0.0f},//60
            {0.0f, 6.0f, 16.0f, 25.0f, 34.0f, 43.0f, 52.0f, 60.0f, 68.0f, 76.0f, 83.0f, 90.0f, 96.0f, 100.0f, 104.0f, 107.0f, 109.0f, 100.0f, 74.0f, 37.0f, 0.0f},//70
            {0.0f, 6.0f, 15.0f, 23.0f, 32.0f, 40.0f, 48.0f, 57.0f, 64.0f, 71.0f, 78.0f, 85.0f, 91.0f, 97.0f, 103.0f, 107.0f, 110.0f, 113.0f, 110.0f, 70.0f, 0.0f},//80
            {0.0f, 6.0f, 14.0f, 22.0f, 30.0f, 39.0f, 47.0f, 55.0f, 62.0f, 68.0f, 75.0f, 82.0f, 88.0f, 95.0f, 101.0f, 106.0f, 112.0f, 117.0f, 120.0f, 123.0f, 0.0f},//90
            {0.0f, 6.0f, 14.0f, 22.0f, 30.0f, 38.0f, 46.0f, 54.0f, 61.0f, 68.0f, 74.0f, 81.0f, 88.0f, 94.0f, 100.0f, 106.0f, 109.0f, 112.0f, 112.0f, 92.0f, 0.0f},//100
            {0.0f, 6.0f, 14.0f, 22.0f, 31.0f, 39.0f, 47.0f, 55.0f, 63.0f, 69.0f, 76.0f, 83.0f, 89.0f, 96.0f, 100.0f, 103.0f, 106.0f, 107.0f, 102.0f, 75.0f, 0.0f},//110
            {0.0f, 6.0f, 15.0f, 24.0f, 32.0f, 41.0f, 49.0f, 58.0f, 66.0f, 73.0f, 80.0f, 87.0f, 93.0f, 98.0f, 101.0f, 102.0f, 99.0f, 91.0f, 73.0f, 50.0f, 0.0f},//120
            {0.0f, 6.0f, 16.0f, 25.0f, 35.0f, 44.0f, 54.0f, 63.0f, 72.0f, 80.0f, 87.0f, 93.0f, 97.0f, 101.0f, 99.0f, 94.0f, 86.0f, 73.0f, 56.0f, 34.0f, 0.0f},//130
            {0.0f, 7.0f, 18.0f, 28.0f, 38.0f, 48.0f, 57.0f, 67.0f, 77.0f, 86.0f, 95.0f, 98.0f, 101.0f, 97.0f, 93.0f, 85.0f, 75.0f, 61.0f, 44.0f, 26.0f, 0.0f},//140
            {0.0f, 7.0f, 19.0f, 30.0f, 40.0f, 51.0f, 62.0f, 72.0f, 83.0f, 92.0f, 97.0f, 99.0f, 96.0f, 91.0f, 85.0f, 76.0f, 66.0f, 52.0f, 37.0f, 22.0f, 0.0f},//150
            {0.0f, 7.0f, 20.0f, 32.0f, 44.0f, 56.0f, 68.0f, 80.0f, 92.0f, 96.0f, 99.0f, 97.0f, 92.0f, 87.0f, 79.0f, 70.0f, 59.0f, 46.0f, 33.0f, 19.0f, 0.0f},//160
            {0.0f, 8.0f, 20.0f, 32.0f, 43.0f, 53.0f, 64.0f, 75.0f, 85.0f, 91.0f, 96.0f, 93.0f, 89.0f, 82.0f, 75.0f, 65.0f, 55.0f, 42.0f, 30.0f, 17.0f, 0.0f},//170
            {0.0f, 8.0f, 20.0f, 31.0f, 41.0f, 52.0f, 62.0f, 72.0f, 81.0f, 87.0f, 92.0f, 90.0f, 86.0f, 79.0f, 71.0f, 61.0f, 52.0f, 40.0f, 28.0f, 15.0f, 0.0f},//180
            {0.0f, 8.0f, 20.0f, 30.0f, 40.0f, 50.0f, 60.0f, 68.0f, 76.0f, 82.0f, 87.0f, 85.0f, 82.0f, 76.0f, 69.0f, 60.0f, 50.0f, 39.0f, 27.0f, 14.0f, 0.0f},//190
            {0.0f, 8.0f, 20.0f, 30.0f, 38.0f, 47.0f, 56.0f, 63.0f, 70.0f, 76.0f, 82.0f, 81.0f, 77.0f, 72.0f, 66.0f, 58.0f, 49.0f, 38.0f, 27.0f, 14.0f, 0.0f},//200
            {0.0f, 8.0f, 20.0f, 29.0f, 37.0f, 46.0f, 53.0f, 60.0f, 66.0f, 73.0f, 79.0f, 80.0f, 75.0f, 70.0f, 64.0f, 57.0f, 49.0f, 38.0f, 27.0f, 14.0f, 0.0f},//210
            {0.0f, 8.0f, 20.0f, 29.0f, 37.0f, 45.0f, 52.0f, 59.0f, 65.0f, 71.0f, 76.0f, 75.0f, 72.0f, 68.0f, 63.0f, 56.0f, 48.0f, 38.0f, 27.0f, 14.0f, 0.0f},//220
            {0.0f, 9.0f, 20.0f, 29.0f, 38.0f, 46.0f, 53.0f, 59.0f, 65.0f, 70.0f, 75.0f, 73.0f, 71.0f, 66.0f, 61.0f, 54.0f, 46.0f, 36.0f, 26.0f, 13.0f, 0.0f},//230
            {0.0f, 10.0f, 22.0f, 31.0f, 40.0f, 48.0f, 55.0f, 61.0f, 67.0f, 71.0f, 74.0f, 70.0f, 66.0f, 61.0f, 56.0f, 49.0f, 41.0f, 32.0f, 23.0f, 12.0f, 0.0f},//240
            {0.0f, 11.0f, 24.0f, 34.0f, 43.0f, 51.0f, 59.0f, 65.0f, 70.0f, 73.0f, 71.0f, 68.0f, 63.0f, 58.0f, 52.0f, 45.0f, 38.0f, 30.0f, 21.0f, 11.0f, 0.0f},//250
            {0.0f, 14.0f, 27.0f, 38.0f, 48.0f, 57.0f, 64.0f, 69.0f, 73.0f, 73.0f, 70.0f, 66.0f, 61.0f, 56.0f, 50.0f, 43.0f, 35.0f, 28.0f, 20.0f, 10.0f, 0.0f},//260
            {0.0f, 17.0f, 32.0f, 45.0f, 55.0f, 65.0f, 70.0f, 75.0f, 75.0f, 73.0f, 70.0f, 66.0f, 61.0f, 55.0f, 49.0f, 42.0f, 34.0f, 27.0f, 19.0f, 10.0f, 0.0f},//270
            {0.0f, 21.0f, 42.0f, 55.0f, 68.0f, 75.0f, 81.0f, 80.0f, 79.0f, 76.0f, 72.0f, 67.0f, 61.0f, 55.0f, 49.0f, 41.0f, 34.0f, 26.0f, 18.0f, 9.0f, 0.0f},//280
            {0.0f, 26.0f, 52.0f, 68.0f, 83.0f, 86.0f, 89.0f, 87.0f, 84.0f, 80.0f, 75.0f, 69.0f, 63.0f, 57.0f, 50.0f, 42.0f, 35.0f, 27.0f, 18.0f, 10.0f, 0.0f},//290
            {0.0f, 25.0f, 69.0f, 82.0f, 95.0f, 94.0f, 93.0f, 91.0f, 88.0f, 85.0f, 79.0f, 73.0f, 66.0f, 59.0f, 52.0f, 44.0f, 36.0f, 28.0f, 19.0f, 10.0f, 0.0f},//300
            {0.0f, 21.0f, 51.0f, 74.0f, 91.0f, 97.0f, 100.0f, 98.0f, 95.0f, 90.0f, 84.0f, 77.0f, 70.0f, 63.0f, 55.0f, 47.0f, 39.0f, 30.0f, 20.0f, 10.0f, 0.0f},//310
            {0.0f, 18.0f, 41.0f, 62.0f, 79.0f, 91.0f, 102.0f, 101.0f, 98.0f, 95.0f, 89.0f, 83.0f, 76.0f, 68.0f, 60.0f, 51.0f, 42.0f, 32.0f, 22.0f, 11.0f, 0.0f},//320
            {0.0f, 16.0f, 35.0f, 53.0f, 71.0f, 82.0f, 91.0f, 100.0f, 104.0f, 102.0f, 98.0f, 91.0f, 84.0f, 76.0f, 67.0f, 57.0f, 47.0f, 36.0f, 24.0f, 12.0f, 0.0f},//330
            {0.0f, 14.0f, 31.0f, 46.0f, 61.0f, 73.0f, 83.0f, 92.0f, 101.0f, 103.0f, 99.0f, 95.0f, 89.0f, 80.0f, 71.0f, 61.0f, 50.0f, 38.0f, 26.0f, 13.0f, 0.0f},//340
            {0.0f, 12.0f, 28.0f, 42.0f, 55.0f, 68.0f, 77.0f, 86.0f, 94.0f, 96.0f, 93.0f, 90.0f, 85.0f, 77.0f, 68.0f, 58.0f, 48.0f, 37.0f, 25.0f, 13.0f, 0.0f},//350
            {0.0f, 11.0f, 26.0f, 39.0f, 52.0f, 64.0f, 74.0f, 83.0f, 91.0f, 92.0f, 91.0f, 87.0f, 82.0f, 75.0f, 67.0f, 57.0f, 47.0f, 37.0f, 25.0f, 13.0f, 0.0f},//360
    };

    /**
     * 37 entries on the same hue grid as the chroma rows; the last equals the first, so the final
     * sector interpolates back towards the value at hue 0.
     */
    private final float[] cuspLightnessTable = {
            45.0f, 45.0f, 50.0f, 50.0f, 50.0f, 55.0f, 70.0f, 80.0f, 85.0f, 95.0f,
            90.0f, 85.0f, 75.0f, 65.0f, 60.0f, 55.0f, 50.0f, 50.0f, 50.0f, 50.0f,
            50.0f, 55.0f, 50.0f, 50.0f, 50.0f, 45.0f, 45.0f, 40.0f, 30.0f, 30.0f,
            20.0f, 30.0f, 30.0f, 40.0f, 45.0f, 45.0f, 45.0f,
    };

    /**
     * A null strategy is rejected, so clip always has a strategy to call.
     */
    public ClippingGamutContext(ClippingStrategy clippingStrategy) {
        this.clippingStrategy = clippingStrategy;
        if (this.clippingStrategy == null) {
            throw new ArgumentNullException("clippingStrategy");
        }
    }

    /**
     * The predicate is kept in a field that outlives the call, so later isInGamut calls keep using
     * the last one given here, and passing null brings back the table test. The strategy gets a
     * wrapper rather than gamutTest itself, so a null argument still yields a usable predicate.
     */
    public void clip(float[] lab, GamutPredicate gamutTest) {
        this.gamutTest = gamutTest;
        if (this.clippingStrategy != null) {
            // This anonymous subclass is allowed because GamutPredicate's constructor is
            // package-private and this class shares its package.
            this.clippingStrategy.clip(lab, new GamutPredicate() {
                public boolean isInGamut(float[] lab) {
                    return ClippingGamutContext.this.isInGamut(lab);
                }
            }, this);
        }
    }


    /**
     * Before any clip call, or after clip with null, the lookup tables decide.
     */
    public boolean isInGamut(float[] lab) {
        return this.gamutTest != null
                ? this.gamutTest.isInGamut(lab)
                : this.checkGamut(lab);
    }

    /**
     * Degrees between table rows; both lookup methods divide hue by it to find the row.
     */
    @Override
    public float getHueSectorWidth() {
        return 10F;
    }

    /**
     * Lightness between chroma columns from column 1 onward.
     */
    @Override
    public float getLightnessStep() {
        return 5F;
    }

    /**
     * Lowest lightness the chroma table covers; column 0 stands for it, and getMaxChroma returns
     * -1 below it.
     */
    @Override
    public float getMinLightness() {
        return 3.1373f;
    }

    /**
     * At exactly this lightness getMaxChroma reads the last column, which is zero in every row.
     */
    @Override
    public float getMaxLightness() {
        return 100f;
    }

    // Bilinear interpolation in the max chroma table by hue and lightness
    public float getMaxChroma(float hue, float lightness) {
        // Out-of-range lightness is signalled with -1 rather than an exception; checkGamut treats
        // a negative result as out of gamut.
        if (lightness < this.getMinLightness() || lightness > this.getMaxLightness()) {
            return -1;
        }

        // Folds any hue into [0, 360) so the row index stays inside the table, e.g. -30 becomes
        // 330 and 370 becomes 10.
        while (hue < 0.0)
            hue += 360.0f;

        while (hue >= 360.0)
            hue -= 360.0f;

        // hueFrac is the position inside the sector, 0 on a row and nearing 1 at the next; hue 20
        // gives index 2 and fraction 0.
        int hueIndex = TypeCast.castToInt(hue / this.getHueSectorWidth());
        float hueFrac = (hue - hueIndex * this.getHueSectorWidth()) / this.getHueSectorWidth();

        int lightnessIndex;
        float f3;
        // Below the first step the column 0 to 1 interval runs from getMinLightness to 5, not from
        // 0, so f3 is 0 at 3.1373 and 1 at 5.
        if (lightness < this.getLightnessStep()) {
            lightnessIndex = 0;
            f3 = (lightness - this.getMinLightness()) / (this.getLightnessStep() - this.getMinLightness());
        } else if (lightness >= this.getMaxLightness()) {
            lightnessIndex = 19;
            f3 = 1.0f;
        } else {
            // Lightness 40 gives (40 - 5) / 5 = 7, so index 8 and f3 = (40 - 40) / 5 = 0; with hue
            // 20 the result is maxChromaTable[2][8], which is 93.
            lightnessIndex = 1 + TypeCast.castToInt((lightness - this.getLightnessStep()) / this.getLightnessStep());
            f3 = (lightness - lightnessIndex * this.getLightnessStep()) / this.getLightnessStep();
        }

        // Interpolates along lightness in both neighbouring hue rows, then blends the two by
        // hueFrac.
        return (float) ((maxChromaTable[hueIndex][lightnessIndex]
                * (1.0 - f3) + maxChromaTable[hueIndex][1 + lightnessIndex] * f3)
                * (1.0 - hueFrac)
                + (maxChromaTable[1 + hueIndex][lightnessIndex]
                * (1.0 - f3) + maxChromaTable[1 + hueIndex][1 + lightnessIndex] * f3)
                * hueFrac);
    }

    /**
     * Linear interpolation after folding hue into [0, 360); hue 90 gives index 9, fraction 0 and
     * 95. No range check applies here.
     */
    public float getCuspLightness(float hue) {
        while (hue < 0.0f)
            hue += 360.0f;
        while (hue >= 360.0f)
            hue -= 360.0f;
        int hueIndex = TypeCast.castToInt(hue / this.getHueSectorWidth());
        float hueFrac = (float) ((hue - hueIndex * this.getHueSectorWidth())
                / this.getHueSectorWidth());
        return (float) (cuspLightnessTable[hueIndex] * (1.0 - hueFrac) + cuspLightnessTable[1 + hueIndex]
                * hueFrac);
    }

    private boolean checkGamut(float[] lab) {
        // Works on a copy so normalizing leaves the caller's array unchanged.
        float[] labCopy = new float[3];
        System.arraycopy(lab, 0, labCopy, 0, labCopy.length);
        LabConverter.normalizeLab(labCopy);
        float[] lch = LabConverter.labToLch(labCopy);

        // LCh order is lightness, chroma, hue, so hue is passed first.
        float maxC = this.getMaxChroma(lch[2], lch[0]);

        // Lightness outside the table range yields -1 and counts as out of gamut.
        if (maxC < 0.0f)
            return false;

        // Chroma equal to the boundary counts as inside.
        if (lch[1] > maxC) {
            return false;
        }
        return true;
    }
}

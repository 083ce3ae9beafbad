/*
 * Answers gamut questions from a fixed table of maximum chroma per hue and lightness, and drives a
 * pluggable ClippingStrategy with itself as the context. gamutMap stores the caller's in-gamut
 * test and hands the strategy a wrapper that delegates to isInGamut. isInGamut uses that stored
 * test or, when it is null, compares the color's LCH chroma with the table. maxChroma and
 * cuspLightness wrap the hue into [0, 360) and interpolate linearly between neighbouring table
 * entries. hueSegmentWidth, lightnessStep and the lightness bounds define the table's grid.
 */
package com.belvovio.metadata.internal.color.gamut;

import com.belvovio.metadata.internal.core.common.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.graphics.internal.colorspace.ColorSpaceConverter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class GamutClipper implements GamutMappingContext {
    /**
     * The field is assigned before the null check, so a null strategy still ends construction with
     * an ArgumentNullException.
     */
    public GamutClipper(ClippingStrategy clippingStrategy) {
        this.clippingStrategy = clippingStrategy;
        if (clippingStrategy == null)
            throw new ArgumentNullException("clippingStrategy");
    }

    @Override
    public void gamutMap(float[] rgb, final InGamutTest inGamutTest) {
        // Stored in a field so it outlives this call: later isInGamut calls on this instance use
        // the last test passed here, and a null here selects the table check.
        this.inGamutTest = inGamutTest;
        if (clippingStrategy != null) {
            // The wrapper is passed instead of inGamutTest itself so the strategy sees the table
            // fallback when the caller gave no test.
            clippingStrategy.mapGamut(rgb, new InGamutTest() {
                @Override
                public boolean isInGamut(float[] rgb) {
                    return GamutClipper.this.isInGamut(rgb);
                }
            }, this);
        }
    }

    @Override
    public float hueSegmentWidth() {
        // Width in degrees of one hue row in both tables; 36 segments cover the circle.
        return 10f;
    }

    @Override
    public float lightnessStep() {
        // Spacing of the lightness columns: column j (j ≥ 1) sits at lightness 5·j, so column 20
        // is lightness 100.
        return 5;
    }

    @Override
    public float minLightness() {
        // Lightness of column 0 and the lower bound of maxChroma's valid range.
        return 3.1373f;
    }

    @Override
    public float maxLightness() {
        return 100f;
    }

    @Override
    public boolean isInGamut(float[] rgb) {
        return inGamutTest != null ? inGamutTest.isInGamut(rgb) : isInGamutByRgb(rgb);
    }

    @Override
    public float maxChroma(float hue, float lightness) {
        // Outside [3.1373, 100] the result is -1, which isInGamutByRgb reads as out of gamut.
        if (lightness < minLightness() || lightness > maxLightness())
            return (float) -1.0;

        // Loops instead of modulo; hue −370 becomes 350 after two additions.
        while (hue < 0f)
            hue += 360f;
        while (hue >= 360f)
            hue -= 360f;

        // Hue row and the fraction fi of the way to the next row; for hue 23 the quotient is 2.3,
        // giving row 2 and fi 0.3 when toInt32 yields 2.
        int i = TypeConverter.toInt32(Float.valueOf(hue / hueSegmentWidth()), 13);
        float fi = (hue - i * hueSegmentWidth()) / hueSegmentWidth();
        int j;
        float fj;
        // Below lightness 5, the span from minLightness to 5 is stretched over columns 0 and 1;
        // for lightness 4, fj = 0.8627/1.8627 ≈ 0.46.
        if (lightness < lightnessStep()) {
            j = 0;
            fj = (lightness - minLightness()) / (lightnessStep() - minLightness());
        } else if (lightness >= maxLightness()) {
            j = 19;
            fj = 1f;
        } else {
            // For lightness 37, (37−5)/5 = 6.4; with an integer part of 6, j = 7 and fj =
            // (37−35)/5 = 0.4, blending columns 7 and 8.
            j = TypeConverter.toInt32(Float.valueOf((lightness - lightnessStep()) / lightnessStep()), 13) + 1;
            fj = (lightness - j * lightnessStep()) / lightnessStep();
        }

        // Bilinear blend: first between the two lightness columns within rows i and i+1, then
        // between those rows by fi. Row 36 repeats row 0, so hues just under 360 blend back toward
        // the 0° values.
        return (float) ((maxChromaTable[i][j] * (1.0 - fj) + maxChromaTable[i][j + 1] * fj) * (1.0 - fi) +
                (maxChromaTable[i + 1][j] * (1.0 - fj) + maxChromaTable[i + 1][j + 1] * fj) * fi);
    }

    @Override
    public float cuspLightness(float hue) {
        while (hue < 0f)
            hue += 360f;
        while (hue >= 360f)
            hue -= 360f;

        // Same row index and fraction as in maxChroma, applied to the one-dimensional cusp table.
        int h = TypeConverter.toInt32(Float.valueOf(hue / hueSegmentWidth()), 13);
        float fh = (hue - h * hueSegmentWidth()) / hueSegmentWidth();
        // Linear blend of the two neighbouring rows' cusp lightness; entry 36 equals entry 0 (45),
        // so the table closes around the circle.
        return (float) (cuspLightnessTable[h] * (1.0 - fh) + cuspLightnessTable[h + 1] * fh);
    }

    // Private Methods ----------------------------

    private boolean isInGamutByRgb(float[] rgb) {
        // Works on a copy so the caller's array is not converted in place.
        float[] _rgb = new float[3];
        System.arraycopy(rgb, 0, _rgb, 0, _rgb.length);

        ColorSpaceConverter.rgbToXyz(_rgb); // rgb to xyz

        float[] lch = ColorSpaceConverter.xyzToLch(_rgb); // xyz to lch

        float maxChroma = maxChroma(lch[2], lch[0]);
        // In gamut only when the lightness lies in the table's range (maxChroma not negative) and
        // the chroma does not exceed the interpolated limit. A chroma equal to the limit counts as
        // inside.
        return !(maxChroma < 0f || lch[1] > maxChroma);
    }

    /**
     * Last test given to gamutMap; it stays null until then, which makes isInGamut use the table.
     */
    private InGamutTest inGamutTest;

    /**
     * Never null after construction, so the check in gamutMap always passes.
     */
    private ClippingStrategy clippingStrategy;

    // Maximum chroma by hue row (10 degree steps) and lightness column (5 unit steps)
    private float[][] maxChromaTable = {
            {0.0f, 11.0f, 26.0f, 39.0f, 52.0f, 64.0f, 74.0f, 83.0f, 91.0f, 92.0f, 91.0f, 87.0f, 82.0f, 75.0f, 67.0f, 57.0f, 47.0f, 37.0f, 25.0f, 13.0f, 0.0f},
            {0.0f, 10.0f, 24.0f, 38.0f, 50.0f, 62.0f, 73.0f, 82.0f, 90.0f, 92.0f, 91.0f, 87.0f, 82.0f, 75.0f, 67.0f, 58.0f, 48.0f, 37.0f, 26.0f, 13.0f, 0.0f},
            {0.0f, 10.0f, 23.0f, 37.0f, 50.0f, 62.0f, 73.0f, 84.0f, 93.0f, 94.0f, 94.0f, 90.0f, 85.0f, 78.0f, 70.0f, 60.0f, 50.0f, 39.0f, 27.0f, 14.0f, 0.0f},
            {0.0f, 9.0f, 22.0f, 35.0f, 48.0f, 61.0f, 74.0f, 86.0f, 98.0f, 100.0f, 101.0f, 96.0f, 90.0f, 83.0f, 75.0f, 65.0f, 54.0f, 42.0f, 30.0f, 15.0f, 0.0f},
            {0.0f, 8.0f, 21.0f, 34.0f, 47.0f, 60.0f, 73.0f, 83.0f, 93.0f, 97.0f, 101.0f, 99.0f, 97.0f, 90.0f, 83.0f, 73.0f, 61.0f, 47.0f, 34.0f, 17.0f, 0.0f},
            {0.0f, 8.0f, 20.0f, 32.0f, 43.0f, 55.0f, 66.0f, 77.0f, 88.0f, 95.0f, 99.0f, 101.0f, 100.0f, 98.0f, 92.0f, 85.0f, 72.0f, 56.0f, 40.0f, 20.0f, 0.0f},
            {0.0f, 7.0f, 17.0f, 27.0f, 37.0f, 47.0f, 57.0f, 67.0f, 76.0f, 84.0f, 91.0f, 96.0f, 100.0f, 102.0f, 103.0f, 98.0f, 90.0f, 72.0f, 51.0f, 26.0f, 0.0f},
            {0.0f, 6.0f, 16.0f, 25.0f, 34.0f, 43.0f, 52.0f, 60.0f, 68.0f, 76.0f, 83.0f, 90.0f, 96.0f, 100.0f, 104.0f, 107.0f, 109.0f, 100.0f, 74.0f, 37.0f, 0.0f},
            {0.0f, 6.0f, 15.0f, 23.0f, 32.0f, 40.0f, 48.0f, 57.0f, 64.0f, 71.0f, 78.0f, 85.0f, 91.0f, 97.0f, 103.0f, 107.0f, 110.0f, 113.0f, 110.0f, 70.0f, 0.0f},
            {0.0f, 6.0f, 14.0f, 22.0f, 30.0f, 39.0f, 47.0f, 55.0f, 62.0f, 68.0f, 75.0f, 82.0f, 88.0f, 95.0f, 101.0f, 106.0f, 112.0f, 117.0f, 120.0f, 123.0f, 0.0f},
            {0.0f, 6.0f, 14.0f, 22.0f, 30.0f, 38.0f, 46.0f, 54.0f, 61.0f, 68.0f, 74.0f, 81.0f, 88.0f, 94.0f, 100.0f, 106.0f, 109.0f, 112.0f, 112.0f, 92.0f, 0.0f},
            {0.0f, 6.0f, 14.0f, 22.0f, 31.0f, 39.0f, 47.0f, 55.0f, 63.0f, 69.0f, 76.0f, 83.0f, 89.0f, 96.0f, 100.0f, 103.0f, 106.0f, 107.0f, 102.0f, 75.0f, 0.0f},
            {0.0f, 6.0f, 15.0f, 24.0f, 32.0f, 41.0f, 49.0f, 58.0f, 66.0f, 73.0f, 80.0f, 87.0f, 93.0f, 98.0f, 101.0f, 102.0f, 99.0f, 91.0f, 73.0f, 50.0f, 0.0f},
            {0.0f, 6.0f, 16.0f, 25.0f, 35.0f, 44.0f, 54.0f, 63.0f, 72.0f, 80.0f, 87.0f, 93.0f, 97.0f, 101.0f, 99.0f, 94.0f, 86.0f, 73.0f, 56.0f, 34.0f, 0.0f},
            {0.0f, 7.0f, 18.0f, 28.0f, 38.0f, 48.0f, 57.0f, 67.0f, 77.0f, 86.0f, 95.0f, 98.0f, 101.0f, 97.0f, 93.0f, 85.0f, 75.0f, 61.0f, 44.0f, 26.0f, 0.0f},
            {0.0f, 7.0f, 19.0f, 30.0f, 40.0f, 51.0f, 62.0f, 72.0f, 83.0f, 92.0f, 97.0f, 99.0f, 96.0f, 91.0f, 85.0f, 76.0f, 66.0f, 52.0f, 37.0f, 22.0f, 0.0f},
            {0.0f, 7.0f, 20.0f, 32.0f, 44.0f, 56.0f, 68.0f, 80.0f, 92.0f, 96.0f, 99.0f, 97.0f, 92.0f, 87.0f, 79.0f, 70.0f, 59.0f, 46.0f, 33.0f, 19.0f, 0.0f},
            {0.0f, 8.0f, 20.0f, 32.0f, 43.0f, 53.0f, 64.0f, 75.0f, 85.0f, 91.0f, 96.0f, 93.0f, 89.0f, 82.0f, 75.0f, 65.0f, 55.0f, 42.0f, 30.0f, 17.0f, 0.0f},
            {0.0f, 8.0f, 20.0f, 31.0f, 41.0f, 52.0f, 62.0f, 72.0f, 81.0f, 87.0f, 92.0f, 90.0f, 86.0f, 79.0f, 71.0f, 61.0f, 52.0f, 40.0f, 28.0f, 15.0f, 0.0f},
            {0.0f, 8.0f, 20.0f, 30.0f, 40.0f, 50.0f, 60.0f, 68.0f, 76.0f, 82.0f, 87.0f, 85.0f, 82.0f, 76.0f, 69.0f, 60.0f, 50.0f, 39.0f, 27.0f, 14.0f, 0.0f},
            {0.0f, 8.0f, 20.0f, 30.0f, 38.0f, 47.0f, 56.0f, 63.0f, 70.0f, 76.0f, 82.0f, 81.0f, 77.0f, 72.0f, 66.0f, 58.0f, 49.0f, 38.0f, 27.0f, 14.0f, 0.0f},
            {0.0f, 8.0f, 20.0f, 29.0f, 37.0f, 46.0f, 53.0f, 60.0f, 66.0f, 73.0f, 79.0f, 80.0f, 75.0f, 70.0f, 64.0f, 57.0f, 49.0f, 38.0f, 27.0f, 14.0f, 0.0f},
            {0.0f, 8.0f, 20.0f, 29.0f, 37.0f, 45.0f, 52.0f, 59.0f, 65.0f, 71.0f, 76.0f, 75.0f, 72.0f, 68.0f, 63.0f, 56.0f, 48.0f, 38.0f, 27.0f, 14.0f, 0.0f},
            {0.0f, 9.0f, 20.0f, 29.0f, 38.0f, 46.0f, 53.0f, 59.0f, 65.0f, 70.0f, 75.0f, 73.0f, 71.0f, 66.0f, 61.0f, 54.0f, 46.0f, 36.0f, 26.0f, 13.0f, 0.0f},
            {0.0f, 10.0f, 22.0f, 31.0f, 40.0f, 48.0f, 55.0f, 61.0f, 67.0f, 71.0f, 74.0f, 70.0f, 66.0f, 61.0f, 56.0f, 49.0f, 41.0f, 32.0f, 23.0f, 12.0f, 0.0f},
            {0.0f, 11.0f, 24.0f, 34.0f, 43.0f, 51.0f, 59.0f, 65.0f, 70.0f, 73.0f, 71.0f, 68.0f, 63.0f, 58.0f, 52.0f, 45.0f, 38.0f, 30.0f, 21.0f, 11.0f, 0.0f},
            {0.0f, 14.0f, 27.0f, 38.0f, 48.0f, 57.0f, 64.0f, 69.0f, 73.0f, 73.0f, 70.0f, 66.0f, 61.0f, 56.0f, 50.0f, 43.0f, 35.0f, 28.0f, 20.0f, 10.0f, 0.0f},
            {0.0f, 17.0f, 32.0f, 45.0f, 55.0f, 65.0f, 70.0f, 75.0f, 75.0f, 73.0f, 70.0f, 66.0f, 61.0f, 55.0f, 49.0f, 42.0f, 34.0f, 27.0f, 19.0f, 10.0f, 0.0f},
            {0.0f, 21.0f, 42.0f, 55.0f, 68.0f, 75.0f, 81.0f, 80.0f, 79.0f, 76.0f, 72.0f, 67.0f, 61.0f, 55.0f, 49.0f, 41.0f, 34.0f, 26.0f, 18.0f, 9.0f, 0.0f},
            {0.0f, 26.0f, 52.0f, 68.0f, 83.0f, 86.0f, 89.0f, 87.0f, 84.0f, 80.0f, 75.0f, 69.0f, 63.0f, 57.0f, 50.0f, 42.0f, 35.0f, 27.0f, 18.0f, 10.0f, 0.0f},
            {0.0f, 25.0f, 69.0f, 82.0f, 95.0f, 94.0f, 93.0f, 91.0f, 88.0f, 85.0f, 79.0f, 73.0f, 66.0f, 59.0f, 52.0f, 44.0f, 36.0f, 28.0f, 19.0f, 10.0f, 0.0f},
            {0.0f, 21.0f, 51.0f, 74.0f, 91.0f, 97.0f, 100.0f, 98.0f, 95.0f, 90.0f, 84.0f, 77.0f, 70.0f, 63.0f, 55.0f, 47.0f, 39.0f, 30.0f, 20.0f, 10.0f, 0.0f},
            {0.0f, 18.0f, 41.0f, 62.0f, 79.0f, 91.0f, 102.0f, 101.0f, 98.0f, 95.0f, 89.0f, 83.0f, 76.0f, 68.0f, 60.0f, 51.0f, 42.0f, 32.0f, 22.0f, 11.0f, 0.0f},
            {0.0f, 16.0f, 35.0f, 53.0f, 71.0f, 82.0f, 91.0f, 100.0f, 104.0f, 102.0f, 98.0f, 91.0f, 84.0f, 76.0f, 67.0f, 57.0f, 47.0f, 36.0f, 24.0f, 12.0f, 0.0f},
            {0.0f, 14.0f, 31.0f, 46.0f, 61.0f, 73.0f, 83.0f, 92.0f, 101.0f, 103.0f, 99.0f, 95.0f, 89.0f, 80.0f, 71.0f, 61.0f, 50.0f, 38.0f, 26.0f, 13.0f, 0.0f},
            {0.0f, 12.0f, 28.0f, 42.0f, 55.0f, 68.0f, 77.0f, 86.0f, 94.0f, 96.0f, 93.0f, 90.0f, 85.0f, 77.0f, 68.0f, 58.0f, 48.0f, 37.0f, 25.0f, 13.0f, 0.0f},
            {0.0f, 11.0f, 26.0f, 39.0f, 52.0f, 64.0f, 74.0f, 83.0f, 91.0f, 92.0f, 91.0f, 87.0f, 82.0f, 75.0f, 67.0f, 57.0f, 47.0f, 37.0f, 25.0f, 13.0f, 0.0f}};

    // Cusp lightness for each hue row
    private float[] cuspLightnessTable = {45.0f, 45.0f, 50.0f, 50.0f, 50.0f, 55.0f, 70.0f, 80.0f, 85.0f, 95.0f, 90.0f, 85.0f, 75.0f, 65.0f, 60.0f, 55.0f, 50.0f, 50.0f,
            50.0f, 50.0f, 50.0f, 55.0f, 50.0f, 50.0f, 50.0f, 45.0f, 45.0f, 40.0f, 30.0f, 30.0f, 20.0f, 30.0f, 30.0f, 40.0f, 45.0f, 45.0f, 45.0f};
}

/*
 * Tests whether a colour given as normalized Lab values lies inside a gamut described by two fixed
 * tables, and delegates clipping of out-of-gamut colours to a ClippingStrategy. The chroma table
 * is indexed by hue in 10-degree steps and lightness in 5-unit steps, and getMaxChroma reads it by
 * bilinear interpolation. The cusp table is indexed by hue alone and read by linear interpolation.
 * clipToGamut stores the caller's predicate in a field. The strategy then receives a predicate
 * that routes back through isInGamut, so a non-null stored predicate replaces the table test until
 * the next clipToGamut call.
 */
package com.belvovio.metadata.internal.imaging.icc.color.internal.gamut;

import com.belvovio.metadata.internal.imaging.icc.color.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.icc.color.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.icc.color.internal.colorspace.LabConverter;

/**
 * Gamut mapping context based on tabulated maximum chroma values per hue and lightness
 * and tabulated cusp lightness values per hue.
 */
public class GamutMapper implements ClutBase {

    /**
     * Required; the constructor rejects null, so the later null check in clipToGamut is always
     * true.
     */
    private final ClippingStrategy clippingStrategy;
    /**
     * Set by each clipToGamut call, including to null, and read by isInGamut afterwards.
     */
    private GamutPredicate gamutPredicate;
    /**
     * 37 rows of 21 values: row i covers hue i*10 and column j covers lightness j*5. Row 36
     * repeats row 0 so interpolation at hues just below 360 has a row to blend with.
     */
    private final float chromaBoundaries[][] = {
            {0f, 11f, 26f, 39f, 52f, 64f, 74f, 83f, 91f, 92f, 91f, 87f, 82f, 75f, 67f, 57f, 47f, 37f, 25f, 13f, 0f},
            {0f, 10f, 24f, 38f, 50f, 62f, 73f, 82f, 90f, 92f, 91f, 87f, 82f, 75f, 67f, 58f, 48f, 37f, 26f, 13f, 0f},
            {0f, 10f, 23f, 37f, 50f, 62f, 73f, 84f, 93f, 94f, 94f, 90f, 85f, 78f, 70f, 60f, 50f, 39f, 27f, 14f, 0f},
            {0f, 9f, 22f, 35f, 48f, 61f, 74f, 86f, 98f, 100f, 101f, 96f, 90f, 83f, 75f, 65f, 54f, 42f, 30f, 15f, 0f},
            {0f, 8f, 21f, 34f, 47f, 60f, 73f, 83f, 93f, 97f, 101f, 99f, 97f, 90f, 83f, 73f, 61f, 47f, 34f, 17f, 0f},
            {0f, 8f, 20f, 32f, 43f, 55f, 66f, 77f, 88f, 95f, 99f, 101f, 100f, 98f, 92f, 85f, 72f, 56f, 40f, 20f, 0f},
            {0f, 7f, 17f, 27f, 37f, 47f, 57f, 67f, 76f, 84f, 91f, 96f, 100f, 102f, 103f, 98f, 90f, 72f, 51f, 26f, 0f},
            {0f, 6f, 16f, 25f, 34f, 43f, 52f, 60f, 68f, 76f, 83f, 90f, 96f, 100f, 104f, 107f, 109f, 100f, 74f, 37f, 0f},
            {0f, 6f, 15f, 23f, 32f, 40f, 48f, 57f, 64f, 71f, 78f, 85f, 91f, 97f, 103f, 107f, 110f, 113f, 110f, 70f, 0f},
            {0f, 6f, 14f, 22f, 30f, 39f, 47f, 55f, 62f, 68f, 75f, 82f, 88f, 95f, 101f, 106f, 112f, 117f, 120f, 123f, 0f},
            {0f, 6f, 14f, 22f, 30f, 38f, 46f, 54f, 61f, 68f, 74f, 81f, 88f, 94f, 100f, 106f, 109f, 112f, 112f, 92f, 0f},
            {0f, 6f, 14f, 22f, 31f, 39f, 47f, 55f, 63f, 69f, 76f, 83f, 89f, 96f, 100f, 103f, 106f, 107f, 102f, 75f, 0f},
            {0f, 6f, 15f, 24f, 32f, 41f, 49f, 58f, 66f, 73f, 80f, 87f, 93f, 98f, 101f, 102f, 99f, 91f, 73f, 50f, 0f},
            {0f, 6f, 16f, 25f, 35f, 44f, 54f, 63f, 72f, 80f, 87f, 93f, 97f, 101f, 99f, 94f, 86f, 73f, 56f, 34f, 0f},
            {0f, 7f, 18f, 28f, 38f, 48f, 57f, 67f, 77f, 86f, 95f, 98f, 101f, 97f, 93f, 85f, 75f, 61f, 44f, 26f, 0f},
            {0f, 7f, 19f, 30f, 40f, 51f, 62f, 72f, 83f, 92f, 97f, 99f, 96f, 91f, 85f, 76f, 66f, 52f, 37f, 22f, 0f},
            {0f, 7f, 20f, 32f, 44f, 56f, 68f, 80f, 92f, 96f, 99f, 97f, 92f, 87f, 79f, 70f, 59f, 46f, 33f, 19f, 0f},
            {0f, 8f, 20f, 32f, 43f, 53f, 64f, 75f, 85f, 91f, 96f, 93f, 89f, 82f, 75f, 65f, 55f, 42f, 30f, 17f, 0f},
            {0f, 8f, 20f, 31f, 41f, 52f, 62f, 72f, 81f, 87f, 92f, 90f, 86f, 79f, 71f, 61f, 52f, 40f, 28f, 15f, 0f},
            {0f, 8f, 20f, 30f, 40f, 50f, 60f, 68f, 76f, 82f, 87f, 85f, 82f, 76f, 69f, 60f, 50f, 39f, 27f, 14f, 0f},
            {0f, 8f, 20f, 30f, 38f, 47f, 56f, 63f, 70f, 76f, 82f, 81f, 77f, 72f, 66f, 58f, 49f, 38f, 27f, 14f, 0f},
            {0f, 8f, 20f, 29f, 37f, 46f, 53f, 60f, 66f, 73f, 79f, 80f, 75f, 70f, 64f, 57f, 49f, 38f, 27f, 14f, 0f},
            {0f, 8f, 20f, 29f, 37f, 45f, 52f, 59f, 65f, 71f, 76f, 75f, 72f, 68f, 63f, 56f, 48f, 38f, 27f, 14f, 0f},
            {0f, 9f, 20f, 29f, 38f, 46f, 53f, 59f, 65f, 70f, 75f, 73f, 71f, 66f, 61f, 54f, 46f, 36f, 26f, 13f, 0f},
            {0f, 10f, 22f, 31f, 40f, 48f, 55f, 61f, 67f, 71f, 74f, 70f, 66f, 61f, 56f, 49f, 41f, 32f, 23f, 12f, 0f},
            {0f, 11f, 24f, 34f, 43f, 51f, 59f, 65f, 70f, 73f, 71f, 68f, 63f, 58f, 52f, 45f, 38f, 30f, 21f, 11f, 0f},
            {0f, 14f, 27f, 38f, 48f, 57f, 64f, 69f, 73f, 73f, 70f, 66f, 61f, 56f, 50f, 43f, 35f, 28f, 20f, 10f, 0f},
            {0f, 17f, 32f, 45f, 55f, 65f, 70f, 75f, 75f, 73f, 70f, 66f, 61f, 55f, 49f, 42f, 34f, 27f, 19f, 10f, 0f},
            {0f, 21f, 42f, 55f, 68f, 75f, 81f, 80f, 79f, 76f, 72f, 67f, 61f, 55f, 49f, 41f, 34f, 26f, 18f, 9f, 0f},
            {0f, 26f, 52f, 68f, 83f, 86f, 89f, 87f, 84f, 80f, 75f, 69f, 63f, 57f, 50f, 42f, 35f, 27f, 18f, 10f, 0f},
            {0f, 25f, 69f, 82f, 95f, 94f, 93f, 91f, 88f, 85f, 79f, 73f, 66f, 59f, 52f, 44f, 36f, 28f, 19f, 10f, 0f},
            {0f, 21f, 51f, 74f, 91f, 97f, 100f, 98f, 95f, 90f, 84f, 77f, 70f, 63f, 55f, 47f, 39f, 30f, 20f, 10f, 0f},
            {0f, 18f, 41f, 62f, 79f, 91f, 102f, 101f, 98f, 95f, 89f, 83f, 76f, 68f, 60f, 51f, 42f, 32f, 22f, 11f, 0f},
            {0f, 16f, 35f, 53f, 71f, 82f, 91f, 100f, 104f, 102f, 98f, 91f, 84f, 76f, 67f, 57f, 47f, 36f, 24f, 12f, 0f},
            {0f, 14f, 31f, 46f, 61f, 73f, 83f, 92f, 101f, 103f, 99f, 95f, 89f, 80f, 71f, 61f, 50f, 38f, 26f, 13f, 0f},
            {0f, 12f, 28f, 42f, 55f, 68f, 77f, 86f, 94f, 96f, 93f, 90f, 85f, 77f, 68f, 58f, 48f, 37f, 25f, 13f, 0f},
            {0f, 11f, 26f, 39f, 52f, 64f, 74f, 83f, 91f, 92f, 91f, 87f, 82f, 75f, 67f, 57f, 47f, 37f, 25f, 13f, 0f}
    };
    /**
     * 37 entries, one per 10 degrees of hue; the last equals the first so index k+1 stays valid
     * near 360.
     */
    private final float hueBoundaries[] = {45f, 45f, 50f, 50f, 50f, 55f, 70f, 80f, 85f, 95f, 90f, 85f, 75f, 65f, 60f, 55f, 50f, 50f, 50f, 50f, 50f, 55f, 50f, 50f, 50f, 45f, 45f, 40f, 30f, 30f, 20f, 30f, 30f, 40f, 45f, 45f, 45f};

    public GamutMapper(final ClippingStrategy clippingStrategy) {
        this.clippingStrategy = clippingStrategy;
        if (this.clippingStrategy == null)
            throw new ArgumentNullException("clippingStrategy");
    }

    public final void clipToGamut(float[] values, GamutPredicate gamutPredicate) {
        // Must be stored before clip runs, because the strategy's calls to the wrapping predicate
        // read this field through isInGamut.
        this.gamutPredicate = gamutPredicate;
        if (this.clippingStrategy != null) {
            // The strategy also receives this mapper, so it can query the chroma and cusp tables
            // while it clips.
            this.clippingStrategy.clip(values, new GamutPredicate() {
                @Override
                public String getId() {
                    return "Aspose.Icc.Strategies.PrmgGamutMappingContext.IsInGamut(System.Single[])";
                }

                @Override
                public boolean isInGamut(float[] values) {
                    return GamutMapper.this.isInGamut(values);
                }
            }, this);
        }
    }

    /**
     * With no stored predicate, this falls back to the table lookup in isWithinGamut.
     */
    public final boolean isInGamut(float[] values) {
        if (this.gamutPredicate != null) {
            return this.gamutPredicate.isInGamut(values);
        }
        return isWithinGamut(values);
    }

    public final float getHueStep() {
        // Integer division gives 10 degrees per table row.
        return (360 / 36);
    }

    public final float getLightnessStep() {
        // Integer division gives 5 lightness units per table column.
        return (100 / 20);
    }

    public final float getMinChroma() {
        return 3.1373f;
    }

    public final float getMaxChromaLimit() {
        return 100.0f;
    }

    /**
     * Returns -1 for lightness outside the accepted range; otherwise it blends the four
     * surrounding table cells. Example: h = -10 wraps to 350. If toInt gives 35, then hd = 0. For
     * l = 50, lu = toInt(9) + 1 = 10 and ld = 0, so the result is chromaBoundaries[35][10] = 93.
     */
    public final float getMaxChroma(float h, float l) {
        if (l < getMinChroma() || l > getMaxChromaLimit())   // Out Of Gamut
            return -1;

        // Wraps any hue into [0, 360) so the row index stays within the table.
        while (h < 0)
            h += 360;
        while (h >= 360)
            h -= 360;

        int hu = ObjectConverter.toInt((h / getHueStep()), 13);
        float hd = (h - hu * getHueStep()) / getHueStep();

        int lu;
        float ld;
        // Below the first step, the cell is blended between column 0 and column 1 from the
        // getMinChroma value, not from 0.
        if (l < getLightnessStep()) {
            lu = 0;
            ld = (l - getMinChroma()) / (getLightnessStep() - getMinChroma());
        } else if (l >= getMaxChromaLimit()) {
            lu = 19;
            ld = 1;
        } else {
            lu = ObjectConverter.toInt(((l - getLightnessStep()) / getLightnessStep()), 13) + 1;
            ld = (l - lu * getLightnessStep()) / getLightnessStep();
        }

        return (float) ((chromaBoundaries[hu][lu] * (1.0 - ld) + chromaBoundaries[hu][lu + 1] * ld) * (1.0 - hd) +
                (chromaBoundaries[hu + 1][lu] * (1.0 - ld) + chromaBoundaries[hu + 1][lu + 1] * ld) * hd);
    }

    /**
     * Example: h = 95 gives k = 9 and r = 0.5, so the result is (95 + 90) / 2 = 92.5.
     */
    public final float getCuspLightness(float h) {
        while (h < 0)
            h += 360;
        while (h >= 360)
            h -= 360;

        int k = ObjectConverter.toInt((h / getHueStep()), 13);
        float r = (h - k * getHueStep()) / getHueStep();

        return (float) (hueBoundaries[k] * (1.0 - r) + hueBoundaries[k + 1] * r);
    }

    private boolean isWithinGamut(float[] values) {

        // Works on a copy of the first three values, so the caller's array is not denormalized.
        // The caller must supply at least three values.
        float[] labValue = new float[3];
        System.arraycopy(values, 0, labValue, 0, labValue.length);

        LabConverter.denormalizeLab(labValue);
        // The result is read as lightness at index 0, chroma at 1 and hue at 2.
        float[] lchValue = LabConverter.labToLch(labValue);
        float chroma = getMaxChroma(lchValue[2], lchValue[0]);
        // Out of gamut when the lightness is outside the table range (limit -1) or when the chroma
        // exceeds the interpolated limit.
        return !(chroma < 0 || lchValue[1] > chroma);
    }
}

/*
 * Converts one gray channel to and from a three-channel PCS value using a single curve tag and a
 * white point, and its prepare must run before transform.
 */
package com.belvovio.metadata.internal.external.imaging.core.internal.colortransform;

import com.belvovio.metadata.internal.external.imaging.core.internal.colorconversion.ColorConverter;
import com.belvovio.metadata.internal.external.imaging.core.internal.icctags.CurveTag;

class GrayTransform extends ColorTransform {
    // Fields
    private CurveTag curve = null;
    /**
     * prepare normalizes this, converts it for PCS 1281450528, and transform then scales by it.
     */
    private float[] grayWhite = new float[]{WHITE_X, WHITE_Y, WHITE_Z};

    // Methods
    @Override
    public void prepare() {
        super.prepare();

        // Device-to-PCS instances evaluate the profile curve directly, while PCS-to-device ones
        // use the sampled inverse table.
        if (isInverse())
            curve = getCurveTag(0x6b545243);
        else
            curve = buildCurveTable(0x6b545243);

        curve.prepare();

        // A null curve means transform passes the value through unevaluated.
        if (curve.isIdentity())
            curve = null;

        ColorConverter.normalizeWhite(grayWhite);

        if (getProfile().getHeader().pcs == 1281450528L)
            ColorConverter.applyGammaInverse(grayWhite, false, getWhitePoint());
    }

    @Override
    public void transform(float[] values) {
        preTransform(values);

        // For example, gray 0.5 through an identity curve becomes 0.5 times each grayWhite
        // channel. In the other direction only values[0] is written and values[1] and values[2]
        // stay as given.
        if (isInverse()) {
            float g = values[0];

            if (curve != null)
                g = curve.evaluate(g);

            values[0] = g * grayWhite[0];
            values[1] = g * grayWhite[1];
            values[2] = g * grayWhite[2];
        } else {
            // NOTE: This conversion will save Lab value into X component.
            if (getProfile().getHeader().pcs == 1281450528L)
                values[0] /= grayWhite[0];
            else
                values[0] = values[1] / grayWhite[1];

            if (curve != null)
                values[0] = curve.evaluate(values[0]);
        }

        postTransform(values);
    }
}

/*
 * Maps a single gray channel to a three-component PCS value and back, and is chosen by create for
 * GRAY profiles without a lookup tag. prepare loads the 'kTRC' curve (sampled into a table when
 * forward) and converts the illuminant vector once. apply then scales by that vector in the
 * inverted direction and divides by it in the forward direction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colortransform;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.LabConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.TransferCurve;

class GrayTransform extends ColorTransform {
    private TransferCurve curve = null;
    /**
     * prepare converts this array in place, so prepare must run exactly once before apply.
     */
    private final float[] illuminant = new float[]{whitePointX, whitePointY, whitePointZ};

    @Override
    public void prepare() {
        super.prepare();

        if (this.isInverted())
            curve = getTag(1800688195); // 'kTRC'
        else
            curve = buildLookupTable(1800688195);

        // An identity curve is dropped so apply skips evaluating it.
        curve.reset();
        if (curve.isIdentity())
            curve = null;

        LabConverter.toFixed15Array(illuminant);
        if (getSourceInfo().getHeader().getPcs() == 1281450528L) // 'Lab '
            LabConverter.toLab(illuminant, false, this.getWhitePoint());
    }

    @Override
    public void apply(float[] input) {
        applyScaleIfForward(input);
        if (this.isInverted()) {
            float x = input[0];
            if (curve != null)
                x = curve.evaluate(x);
            input[0] = x * illuminant[0];
            // For a Lab PCS only the first component scales with gray; the other two take the
            // illuminant values as they are.
            input[1] = (getSourceInfo().getHeader().getPcs() == 1281450528L ? 1 : x) * illuminant[1];
            input[2] = (getSourceInfo().getHeader().getPcs() == 1281450528L ? 1 : x) * illuminant[2];
        } else {
            // Forward reads the first component for a Lab PCS, otherwise the Y component at index
            // 1.
            if (getSourceInfo().getHeader().getPcs() == 1281450528L) // 'Lab '
                input[0] = input[0] / illuminant[0];
            else
                input[0] = input[1] / illuminant[1];

            if (curve != null)
                input[0] = curve.evaluate(input[0]);
        }

        applyScaleIfInverse(input);
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

/**
 Represents a Color Transform that uses a Gray Curve to convert colors.
 */
class GrayTrcTransform extends ColorTransform {
    private ToneCurve curve = null;
    // D50 white point
    private float[] whitePoint = new float[] {0.9642F, 1.0F, 0.8249F};

    /**
     Prepares the Color Transform for use.
     */
    @Override
    public void prepare() {
        super.prepare();

        if (isInverse()) {
            curve = getCurve(TagSignature.GrayTRCTag);
        } else {
            curve = sampleCurve(TagSignature.GrayTRCTag);
        }

        curve.reset();
        // An identity curve is dropped, so apply() can skip evaluating it.
        if (curve.isIdentity()) {
            curve = null;
        }

        ColorMath.toLinear15Array(whitePoint);
        // 'Lab ' profile connection space
        if (getProfile().getHeader().pcs == 1281450528) {
            ColorMath.xyzToLabV2(whitePoint, false);
        }
    }

    /**
     Applies the Transform to a Color.

     @param color The color to transform.
     */
    @Override
    public void apply(float[] color) {
        applyPositive(color);

        if (isInverse()) {
            float value = color[0];
            if (curve != null) {
                value = curve.evaluate(value);
            }

            // A gray value scales the whole white point, which gives a neutral color in the
            // connection space.
            color[0] = value * whitePoint[0];
            color[1] = value * whitePoint[1];
            color[2] = value * whitePoint[2];
        } else {
            // 'Lab ' profile connection space
            if (getProfile().getHeader().pcs == 1281450528) {
                color[0] /= whitePoint[0];
            } else {
                // In the XYZ connection space, only Y carries gray. Here Y is divided by the white
                // Y.
                color[0] = color[1] / whitePoint[1];
            }

            if (curve != null) {
                color[0] = curve.evaluate(color[0]);
            }
        }

        applyInverse(color);
    }
}

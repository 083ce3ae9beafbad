/*
 * Converts between one gray channel and a three-component PCS using a single tone curve and a
 * white point. prepare loads the curve itself when inverted and its sampled inverse otherwise, and
 * adapts the white point to the PCS. transform then scales by that white point or divides by it.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.icc;

class GrayTrcTransform extends ColorTransform
{
    private ToneCurve curve = null;
    private float[] whitePoint = new float[] { 0.9642F, 1.0F, 0.8249F };

    public void prepare()
    {
        super.prepare();

        if (isInverted())
            curve = getCurve(1800688195);
        else
            curve = getCurveSamples(1800688195);
        curve.prepare();
        // An identity curve is dropped so that transform skips evaluating it.
        if (curve.isIdentity())
            curve = null;
        // whitePoint is changed in place here and is converted to Lab when the PCS is LabData.
        ColorMath.normalizeXyz(whitePoint);

        if (getProfile().getHeader().pcs == 1281450528) // LabData
        {
            ColorMath.xyzToLab(whitePoint, false);
        }
    }

    public void transform(float[] values)
    {
        applyInput(values);

        if (isInverted())
        {
            float v = values[0];
            if (curve != null)
                v = curve.evaluate(v);
            values[0] = v * whitePoint[0];
            // With a Lab PCS the second and third outputs are the fixed white point components,
            // not scaled by v.
            values[1] = (getProfile().getHeader().pcs == 1281450528 ? 1 : v) * whitePoint[1];
            values[2] = (getProfile().getHeader().pcs == 1281450528 ? 1 : v) * whitePoint[2];
        }
        else
        {
            // Lab input uses its first component and XYZ input uses Y at index 1; either is
            // divided by the matching white point component before the curve.
            if (getProfile().getHeader().pcs == 1281450528) // LabData
            {
                values[0] /= whitePoint[0];
            }
            else
            {
                values[0] = values[1] / whitePoint[1];
            }

            if (curve != null)
                values[0] = curve.evaluate(values[0]);
        }

        applyOutput(values);
    }
}

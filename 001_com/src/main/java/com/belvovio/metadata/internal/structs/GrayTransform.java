/*
 * Gray profile transform built from the single 'kTRC' tone curve. Forward, it turns one gray value
 * into a PCS triple scaled by a white point; reverse, it takes a PCS triple back to one gray value
 * through a sampled inverse curve.
 */
package com.belvovio.metadata.internal.structs;

class GrayTransform extends ColorTransform {

    private ToneCurve curve = null;
    private float[] whitePoint = { 0.9642F, 1.0F, 0.8249F };

    @Override
    public void prepare()
    {
        super.prepare();

        // 'kTRC'
        if (isForward()) {
            // Forward evaluates the tag curve directly; reverse uses the 2048-entry inverse table
            // from buildCurveTable.
            curve = getCurve(1800688195);
        }
        else {
            curve = buildCurveTable(1800688195);
        }

        curve.prepare();
        // An identity curve is dropped so that transform skips evaluating it.
        if (curve.isIdentity()) {
            curve = null;
        }

        // whitePoint is converted in place here, so transform uses the converted values, not the
        // literals above.
        LabConverter.encodeXyz(whitePoint);
        if (getProfile().getHeader().pcs == 1281450528) {
            LabConverter.decodeGamma(whitePoint, false);
        }
    }

    @Override
    public void transform(float[] buf)
    {
        applyInverse(buf);
        if (isForward()) {
            float gray = buf[0];
            if (curve != null) {
                gray = curve.evaluate(buf[0]);
            }

            buf[0] = gray * whitePoint[0];
            // With a Lab PCS the second and third channels come from the white point alone,
            // whatever the gray value.
            buf[1] = (getProfile().getHeader().pcs == 1281450528 ? 1 : gray) * whitePoint[1];
            buf[2] = (getProfile().getHeader().pcs == 1281450528 ? 1 : gray) * whitePoint[2];
        }
        else {
            // Reverse reads channel 0 for a Lab PCS and the Y channel (index 1) for XYZ, divides
            // out the white point, then applies the curve; only buf[0] is written.
            if (getProfile().getHeader().pcs == 1281450528) {
                buf[0] = buf[0] / whitePoint[0];
            }
            else {
                buf[0] = buf[1] / whitePoint[1];
            }

            if (curve != null) {
                buf[0] = curve.evaluate(buf[0]);
            }
        }

        applyForward(buf);
    }
}

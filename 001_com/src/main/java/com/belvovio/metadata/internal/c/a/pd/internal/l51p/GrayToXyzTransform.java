/*
 * Maps a single gray channel to or from three components scaled by a white point, using the gray
 * tone curve. prepare must run first: it picks the curve, drops it when it is an identity so that
 * apply skips it, and normalizes the white point that apply multiplies or divides by, adapting it
 * as well for Lab.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l51p;

class GrayToXyzTransform extends ColorTransform {
    /**
     * Each instance owns its array, and prepare changes it in place.
     */
    private final float[] WhitePoint = new float[]{0.9642f, 1.0000f, 0.8249f};
    private CurveElement grayCurve = null;

    @Override
    public void prepare() {
        super.prepare();

        if (isRgbOutput())
            grayCurve = findCurve(0x6b545243); //'kTRC'
        else
            grayCurve = findParametric(0x6b545243); //'kTRC'

        grayCurve.prepare();
        if (grayCurve.isIdentity()) {
            grayCurve = null;
        }

        ColorTransformUtil.normalizeWhite(WhitePoint);

        if (getHeader().getColorSpace().colorSpace == 0x4C616220) // 'Lab '
            ColorTransformUtil.adaptWhite(WhitePoint, false, getTargetSpace());
    }

    @Override
    public void apply(float[] values) {
        preProcess(values);

        if (isRgbOutput()) {
            float luminance = values[0];
            if (grayCurve != null) {
                luminance = grayCurve.evaluate(luminance);
            }

            values[0] = luminance * WhitePoint[0];
            values[1] = luminance * WhitePoint[1];
            values[2] = luminance * WhitePoint[2];
        } else {
            // Input that is not Lab moves the Y channel, divided by white Y, into channel 0.
            if (getHeader().getColorSpace().colorSpace == 0x4C616220) // 'Lab '
                values[0] /= WhitePoint[0];
            else
                values[0] = values[1] / WhitePoint[1];

            if (grayCurve != null)
                values[0] = grayCurve.evaluate(values[0]);
        }

        postProcess(values);
    }
}

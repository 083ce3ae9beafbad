/*
 * Gray transform: initialize picks the gray curve or its inverse by direction and prepares the
 * white point. transform then either spreads one gray value over three connection-space components
 * or collapses them back to one gray value.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.colorprofile;

class Watch extends ColorTransform {

    @Override
    public void initialize() {
        super.initialize();
        // 'kTRC' gray tone reproduction curve
        if (this.isForward()) {
            this.curve = this.getCurve(1800688195);
        } else {
            this.curve = this.getInverseCurve(1800688195);
        }

        this.curve.initialize();
        // A degenerate curve is dropped; transform then passes the value through unchanged.
        if (this.curve.isDegenerate()) {
            this.curve = null;
        }

        // whitePoint is rewritten in place here, so transform depends on initialize having run
        // first.
        PcsMath.normalize(this.whitePoint);
        // 'Lab ' connection space
        if (this.getProfile().getHeader().connectionSpace == 1281450528) {
            PcsMath.xyzToLab(this.whitePoint, false);
        }

    }

    @Override
    public void transform(float[] values) {
        normalizeInput(values);

        if (this.isForward()) {
            float gray = values[0];
            if (this.curve != null) {
                gray = this.curve.curve(gray);
            }

            values[0] = gray * this.whitePoint[0];
            // With the Lab connection space, the second and third outputs are the white point's
            // own values, since whitePoint was converted above; otherwise all three outputs scale
            // by gray.
            values[1] = (this.getProfile().getHeader().connectionSpace == 1281450528 ? 1 : gray) * this.whitePoint[1];
            values[2] = (this.getProfile().getHeader().connectionSpace == 1281450528 ? 1 : gray) * this.whitePoint[2];
        } else {
            if (this.getProfile().getHeader().connectionSpace == 1281450528) {
                values[0] /= this.whitePoint[0];
            } else {
                // Outside Lab, gray is recovered from the second component divided by the white
                // point's second value.
                values[0] = values[1] / this.whitePoint[1];
            }

            if (this.curve != null) {
                values[0] = this.curve.curve(values[0]);
            }
        }

        normalizeOutput(values);
    }

    private TableReader curve = null;
    private float[] whitePoint = new float[]{0.9642F, 1.0F, 0.8249F};
}

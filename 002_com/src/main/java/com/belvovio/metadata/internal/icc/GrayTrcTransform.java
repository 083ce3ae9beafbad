/*
 * Converts a single gray channel to and from the connection space using the profile's kTRC curve.
 * prepare loads the curve (the inverted table when backward), drops it if it is an identity, and
 * encodes a fixed white point, turning it into Lab when the PCS is Lab. transform multiplies by
 * that white point forward and divides by it backward, between the base class adaptation hooks.
 */
package com.belvovio.metadata.internal.icc;

/**
 * Gray Tone Reproduction Curve transform.
 */
class GrayTrcTransform
        extends ColorTransform {
    private ToneCurve curve = null;
    /**
     * Starts as the D50 white in XYZ; prepare encodes it in place.
     */
    private float[] whitePoint = new float[]{0.9642F, 1.0F, 0.8249F};

    /**
     * Prepares the transform.
     */
    @Override
    public void prepare() {
        super.prepare();

        // 'kTRC' curve tag
        if (isForward()) {
            curve = getCurve(1800688195);
        } else {
            curve = getCurveTable(1800688195);
        }

        curve.prepare();
        // An identity curve is dropped so that transform skips the curve call.
        if (curve.isIdentity()) {
            curve = null;
        }
        ColorMath.encodeXyz(whitePoint);
        if (getProfile().getHeader().pcs == 1281450528) { // 'Lab '
            ColorMath.xyzToLab(whitePoint, false);
        }
    }

    /**
     * Transforms an input pixel to an output pixel.
     */
    @Override
    public void transform(float[] pixels) {
        applyIfBackward(pixels);

        if (isForward()) {
            float y = pixels[0];

            if (curve != null) {
                y = curve.apply(y);
            }

            pixels[0] = y * whitePoint[0];
            // With a Lab PCS, only the first channel carries y; the other two get 1 times their
            // white point entry.
            pixels[1] = (getProfile().getHeader().pcs == 1281450528 ? 1 : y) * whitePoint[1];
            pixels[2] = (getProfile().getHeader().pcs == 1281450528 ? 1 : y) * whitePoint[2];
        } else {
            // Backward reads L from channel 0 for Lab, or Y from channel 1 for XYZ, then applies
            // the inverted curve table.
            if (getProfile().getHeader().pcs == 1281450528) { // 'Lab '
                pixels[0] = pixels[0] / whitePoint[0];
            } else {
                pixels[0] = pixels[1] / whitePoint[1];
            }

            if (curve != null) {
                pixels[0] = curve.apply(pixels[0]);
            }
        }

        applyIfForward(pixels);
    }
}

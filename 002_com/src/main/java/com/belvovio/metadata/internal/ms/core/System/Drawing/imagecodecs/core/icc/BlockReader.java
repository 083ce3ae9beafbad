/*
 * Converts a single gray channel to or from the profile connection space as one transform stage.
 * initialize must run before apply: it picks a forward or inverse tone curve by direction, drops
 * that curve when it is an identity, and prepares whitePoint for the header's PCS. apply then
 * scales gray by whitePoint going forward, or divides by it and runs the curve going back.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

/// <summary>
/// Gray tone curve transform stage.
/// </summary>
class BlockReader extends TransformStage {
    private TransferCurve curve = null;
    private float[] whitePoint = {0.9642F, 1f, 0.8249F};

    /// <summary>
    /// Initializes this instance.
    /// </summary>
    @Override
    public void initialize() {
        super.initialize();
        // 1800688195 is the 'kTRC' (gray tone reproduction curve) tag signature.
        if (isForward()) {
            curve = createForwardCurve(1800688195);
        } else {
            curve = createInverseCurve(1800688195);
        }

        // The curve is initialized before isIdentity is asked. A null curve later makes apply pass
        // gray through unchanged.
        curve.initialize();
        if (curve.isIdentity()) {
            curve = null;
        }

        ColorConverter.encodeFixed15(whitePoint);

        // 1281450528 is the 'Lab ' color space signature.
        if (getProfile().getHeader().pcs == 1281450528) {
            ColorConverter.xyzToLabScaled(whitePoint, false);
        }
    }

    /// <summary>
    /// Applies the data to the specified output buffer.
    /// </summary>
    /// <param name="output">The output data buffer.</param>
    @Override
    public void apply(float[] output) {
        preprocess(output);

        if (isForward()) {
            float gray = output[0];
            if (curve != null) {
                gray = curve.evaluate(gray);
            }

            output[0] = gray * whitePoint[0];
            // For a Lab PCS only output[0] carries gray and the other two channels are fixed
            // whitePoint entries. For XYZ all three are gray times whitePoint, so gray 0.5 gives
            // half of each entry.
            if (getProfile().getHeader().pcs == 1281450528) {
                output[1] = whitePoint[1];
                output[2] = whitePoint[2];
            } else {
                output[1] = gray * whitePoint[1];
                output[2] = gray * whitePoint[2];
            }
        } else {
            // Going back from XYZ, gray is recovered from the Y channel in output[1]. From Lab it
            // comes from output[0].
            if (getProfile().getHeader().pcs == 1281450528) {
                output[0] /= whitePoint[0];
            } else {
                output[0] = output[1] / whitePoint[1];
            }

            if (curve != null) {
                output[0] = curve.evaluate(output[0]);
            }
        }

        postprocess(output);
    }
}

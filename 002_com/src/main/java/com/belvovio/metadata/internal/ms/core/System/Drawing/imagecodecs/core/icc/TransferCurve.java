package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.imaging.lib.ms.System.MathHelper;

/**
 * The TransferCurve class defines a curve that is applied to a single channel.
 */
abstract class TransferCurve extends PipelineElement {
    protected float[] parameters = null;

    public void initialize() {
    }

    public abstract float evaluate(float value);

    /**
     * Inverts the curve by bisection over 0..1. Values beyond the curve's end values clamp to 0 or
     * 1.
     */
    public float inverse(float value) {
        return bisectInverse(value, 0F, evaluate(0F), 1F, evaluate(1F));
    }

    /**
     * Returns true if curve is identity.
     */
    public abstract boolean isIdentity();

    /**
     * Gets a value that represents parameters of curve.
     */
    public float[] getParameters() {
        return parameters;
    }

    /**
     * Sets a value that represents parameters of curve.
     */
    public void setParameters(float[] value) {
        parameters = value;
    }

    // Finds the input in [lower, upper] whose curve value matches, by bisection
    private float bisectInverse(float value, float lower, float inL, float upper, float inU) {
        if (value <= inL) {
            return lower;
        }
        if (value >= inU) {
            return upper;
        }

        // The search assumes the curve rises across the interval. It stops once the interval is
        // 1E-5 wide and returns whichever end has the closer curve value.
        if (upper - lower <= 1E-5) {
            if (MathHelper.abs(value - inL) < MathHelper.abs(inU - value)) {
                return lower;
            }
            return upper;
        }

        float mid = (lower + upper) / 2;
        float inM = evaluate(mid);
        if (value <= inM) {
            return bisectInverse(value, lower, inL, mid, inM);
        }
        return bisectInverse(value, mid, inM, upper, inU);
    }
}

/*
 * Base for tone curves: holds an optional sample array and leaves evaluation and the identity test
 * to subclasses. invert finds the input for a given output by bisection over 0..1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

abstract class ToneCurve extends ColorTransformSource {
    protected float[] samples = null;

    public void reset() {
    }

    public abstract boolean isIdentity();

    public abstract float evaluate(float x);

    /**
     * Values at or below evaluate(0) give 0, and values at or above evaluate(1) give 1. The search
     * is correct only for a non-decreasing curve.
     */
    public float invert(float value) {
        return bisect(value, 0.0f, evaluate(0.0f), 1.0f, evaluate(1.0f));
    }

    // searches the input whose curve value matches the given one by halving the interval
    private float bisect(float value, float low, float lowValue, float high, float highValue) {
        if (value <= lowValue) {
            return low;
        }
        if (value >= highValue) {
            return high;
        }
        // Stops once the interval is at most 1e-5 wide, which takes about 17 halvings of 0..1, and
        // returns the end whose value is nearer.
        if (high - low <= 1.0E-5d) {
            if (MathUtils.abs(value - lowValue) < MathUtils.abs(highValue - value)) {
                return low;
            }
            return high;
        }
        float mid = (low + high) / 2.0f;
        float midValue = evaluate(mid);
        return value <= midValue ? bisect(value, low, lowValue, mid, midValue) : bisect(value, mid, midValue, high, highValue);
    }

    public float[] getSamples() {
        return this.samples;
    }

    public void setSamples(float[] samples) {
        this.samples = samples;
    }
}

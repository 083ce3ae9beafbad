/*
 * Abstract curve in which subclasses supply evaluate and isMonotonic, inverse finds an input in
 * [0,1] by bisection over evaluate, and samples is an optional array with a getter and setter.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

// Defines abstract class for the curve transformations
abstract class TransferCurve extends TransformNode {
    public abstract float evaluate(float input);

    public void initialize() {
    }

    public float inverse(float output) {
        return bisect(output, 0, evaluate(0), 1, evaluate(1));
    }

    /**
     * Assumes evaluate rises across the interval: outputs beyond an endpoint's value return that
     * endpoint. Halving stops at width 0.00001, which takes 17 halvings from [0,1], and returns
     * the nearer endpoint. For evaluate(x)=x², output 0.25 meets c=0.25 at m=0.5.
     */
    private float bisect(float output, float lastAbscissa, float lastOrdinate, float nextAbscissa, float nextOrdinate) {
        if (output <= lastOrdinate)
            return lastAbscissa;
        if (output >= nextOrdinate)
            return nextAbscissa;
        if (nextAbscissa - lastAbscissa <= 0.00001) {
            if (MathHelper.abs(output - lastOrdinate) < MathHelper.abs(nextOrdinate - output)) {
                return lastAbscissa;
            }
            return nextAbscissa;
        }

        float m = (lastAbscissa + nextAbscissa) / 2;
        float c = evaluate(m);

        if (output <= c)
            return bisect(output, lastAbscissa, lastOrdinate, m, c);
        else
            return bisect(output, m, c, nextAbscissa, nextOrdinate);
    }

    public abstract boolean isMonotonic();

    protected float[] samples = null;

    public float[] getSamples() {
        return samples;
    }

    public void setSamples(float[] samples) {
        this.samples = samples;
    }
}

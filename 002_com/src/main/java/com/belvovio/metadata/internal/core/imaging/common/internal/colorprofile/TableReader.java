/*
 * Base for curve tags that map a value through curve and invert it numerically; inverse bisects
 * the input range 0 to 1 and assumes curve does not decrease there.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.colorprofile;

import com.belvovio.metadata.internal.core.imaging.common.ms.System.MathHelper;

abstract class TableReader extends ProfileTag {
    public void initialize() {
    }

    public abstract float curve(float value);

    public float inverse(float value) {
        return this.bisect(value, 0.0F, this.curve(0.0F), 1.0F, this.curve(1.0F));
    }

    // Searches by bisection for the input whose curve value is nearest to the given value.
    private float bisect(float value, float low, float lowValue, float high, float highValue) {
        // Values at or beyond the curve's ends return the matching end. Otherwise the interval
        // halves until it is at most 1e-5 wide, about 17 halvings, and the end whose curve value
        // lies closer wins.
        if (value <= lowValue) {
            return low;
        } else if (value >= highValue) {
            return high;
        } else if (high - low <= 1.0E-5D) {
            return MathHelper.abs(value - lowValue) < MathHelper.abs(highValue - value) ? low : high;
        } else {
            float middle = (low + high) / 2.0F;
            float middleValue = this.curve(middle);
            return value <= middleValue ? this.bisect(value, low, lowValue, middle, middleValue) : this.bisect(value, middle, middleValue, high, highValue);
        }
    }

    public abstract boolean isDegenerate();

    public float[] getValues() {
        return this.values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    protected float[] values = null;
}

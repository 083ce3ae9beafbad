/*
 * Wraps another Timing and reshapes the time passed to apply so the opening and closing fractions
 * of the total run on quadratic curves, while the middle passes through unchanged; getTotal
 * delegates to the wrapped timing.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;

final class AccelerateDecelerate extends TimingWrapper implements Timing {
    public AccelerateDecelerate(Timing wrapped, float accelerate, float decelerate) {
        super(wrapped);
        this.accelerate = 0F;
        this.decelerate = 0F;
        if (accelerate < 0F) {
            throw new ArgumentException2("accelerate");
        } else if (decelerate < 0F) {
            throw new ArgumentException2("decelerate");
        } else {
            // Fractions summing past 1 are scaled to share the whole span, e.g. 0.6 and 0.6 give a
            // sum of 1.2 and become 0.5 each.
            if (accelerate + decelerate > 1F) {
                float sum = accelerate + decelerate;
                accelerate /= sum;
                decelerate /= sum;
            }
            this.accelerate = accelerate;
            this.decelerate = decelerate;
        }
    }

    private float accelerate;

    public final float getAccelerate() {

        return this.accelerate;
    }

    private float decelerate;

    public final float getDecelerate() {

        return this.decelerate;
    }

    @Override
    public final double getTotal() {
        return wrapped.getTotal();
    }

    @Override
    public final void apply(double wrappedTime) {
        double fraction = wrappedTime / this.getTotal();
        if (this.getAccelerate() > 0F && fraction < this.getAccelerate()) {
            double eased = this.easedValue(fraction, this.getAccelerate());
            wrapped.apply(eased);
        } else if (this.getDecelerate() > 0F && 1.0 - fraction <= this.getDecelerate()) {
            double eased = this.easedValue(1.0 - fraction, this.getDecelerate());
            wrapped.apply(this.getTotal() - eased);
        } else {
            wrapped.apply(wrappedTime);
        }
    }

    /**
     * Returns total × t² / easing, which equals total × easing at t = easing, so it meets linear
     * time at the phase edge; e.g. total 10, easing 0.5, t 0.25 gives 1.25.
     */
    private double easedValue(double normalizedTime, float easing) {
        return this.getTotal() * (normalizedTime * (normalizedTime / easing));
    }
}

/*
 * Linearly interpolates a float property between two formula values and pushes each result through
 * a setter. Both endpoints are evaluated against the target on the first call and reused after
 * that.
 */
package com.belvovio.metadata.internal.tablestyles;

final class FloatInterpolator implements Interpolator {
    private final AnimatedObject target;
    private final PropertySetters.FloatSetter setter;
    private final Formula startValue;
    private final Formula endValue;
    private float startFloat = 0;
    private float endFloat = 0;
    /**
     * True until the first interpolate call evaluates the endpoints.
     */
    private boolean first = true;

    public FloatInterpolator(AnimatedObject target, PropertySetters.FloatSetter setter, Formula startValue, Formula endValue) {
        this.target = target;
        this.setter = setter;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final void interpolate(float dt) {
        if (first) {
            first = false;
            startFloat = startValue.evaluate(target);
            endFloat = endValue.evaluate(target);
        }

        float val = startFloat + (endFloat - startFloat) * dt;
        setter.apply(val);
    }

    @Override
    public final void setEnd() {
        // Evaluates the endpoints if needed but leaves the first flag set, so a later interpolate
        // call evaluates them again.
        if (first) {
            startFloat = startValue.evaluate(target);
            endFloat = endValue.evaluate(target);
        }

        setter.apply(endFloat);
    }
}

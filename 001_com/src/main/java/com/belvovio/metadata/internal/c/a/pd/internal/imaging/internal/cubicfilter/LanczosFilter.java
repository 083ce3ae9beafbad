/*
 * Lanczos kernel with a three-pixel window (code 15): sinc(x) scaled by the wider lobe sinc(x/3),
 * and zero from distance 3 on.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cubicfilter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class LanczosFilter extends CubicFilter {
    public LanczosFilter() {
        this.setSupport(3d);
    }

    @Override
    public double weight( double val) {
        if (val < 0)
            val = -val;

        if (val < 3)
            return sinc(val) * sinc(val / 3);

        // outside of filter window.
        return 0;
    }

    /**
     * Normalized sinc; below EPSILON it returns the limit 1 instead of dividing 0 by 0.
     */
    private static double sinc(double x) {
        if (MathUtils.abs(x) > EPSILON) {
            x *= Math.PI;
            return MathUtils.sin(x) / x;
        }

        return 1.0;
    }
}

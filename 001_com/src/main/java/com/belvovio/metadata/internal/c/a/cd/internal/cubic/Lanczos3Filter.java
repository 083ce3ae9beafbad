/*
 * Windowed sinc kernel: for |x| < 3 the weight is sinc(x) * sinc(x / 3), and 0 beyond its support
 * of 3.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cubic;

import com.belvovio.metadata.internal.arrays.MathUtils;

class Lanczos3Filter extends CubicFilter {

    public Lanczos3Filter() {
        setSupport(3.0);
    }

    @Override
    public double weight(double x) {
        if (x < 0.0) {
            x = -x;
        }

        if (x < 3.0) {
            return (sinc(x) * sinc(x / 3.0));
        }

        return 0.0;
    }

    /**
     * Returns sin(pi * v) / (pi * v), and the limit 1 when |v| <= EPSILON so no division by zero
     * happens.
     */
    private static double sinc(double value) {
        if (MathUtils.abs(value) > CubicFilter.EPSILON) {
            value *= Math.PI;
            return (MathUtils.sin(value) / value);
        }

        return 1.0;
    }
}

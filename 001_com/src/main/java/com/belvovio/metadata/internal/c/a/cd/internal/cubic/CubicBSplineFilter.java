/*
 * Piecewise cubic weight kernel in |x| with support 2 whose weight never goes negative.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cubic;

import com.belvovio.metadata.internal.arrays.MathUtils;

class CubicBSplineFilter extends CubicFilter {
    public CubicBSplineFilter() {
        setSupport(2);
    }

    @Override
    public double weight(double x) {
        if (x < 0.0) {
            x = -x;
        }
        if (x < 1.0) {
            double temp = x * x;
            return (0.5 * temp * x - temp + 0.6666666865348816);
        }
        // Both pieces meet at about 1/6 at x = 1, e.g. (2 - 1)^3 / 6, and fall to 0 at x = 2.
        if (x < 2.0) {
            return (MathUtils.pow(2.0 - x, 3.0) / 6.0);
        }
        return 0.0;
    }
}

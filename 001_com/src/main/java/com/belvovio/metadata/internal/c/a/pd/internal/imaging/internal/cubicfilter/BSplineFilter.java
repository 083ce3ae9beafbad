/*
 * Cubic B-spline kernel with support 2, built by CubicFilter.create for code 13; weights depend
 * only on |x|.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cubicfilter;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class BSplineFilter extends CubicFilter {
    public BSplineFilter() {
        setSupport(2d);
    }

    @Override
    public double weight(double x) {
        if (x < 0)
            x = -x;
        if (x < 1) {
            double x2 = x * x;
            // Gives 2/3 at x = 0 and 1/6 at x = 1, which equals the outer piece (2 - 1)^3 / 6
            // there, so the two pieces meet.
            return .5 * x2 * x - x2 + 2f / 3;
        } else if (x < 2) {
            return MathUtils.pow(2 - x, 3) / 6;
        }
        // outside of filter window.
        return 0;
    }
}

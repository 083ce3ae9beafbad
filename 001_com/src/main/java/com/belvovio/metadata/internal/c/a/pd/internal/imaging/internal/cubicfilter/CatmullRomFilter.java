/*
 * Catmull-Rom kernel with support 2, created for code 11; the weight is 1 at distance 0 and 0 at
 * distances 1 and 2, so sample points pass through unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cubicfilter;

public class CatmullRomFilter extends CubicFilter {
    public CatmullRomFilter() {
        setSupport(2d);
    }

    @Override
    public double weight(double x) {
        if (x < 0)
            x = -x;
        double x2 = x * x;
        if (x <= 1)
            return 1.5 * x2 * x - 2.5 * x2 + 1.0;
        if (x <= 2)
            return -0.5 * x2 * x + 2.5 * x2 - 4.0 * x + 2.0;

        // outside of filter window.
        return 0;
    }
}

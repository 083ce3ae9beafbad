/*
 * Piecewise cubic weight kernel in |x| that is 1 at 0 and returns 0 once |x| passes its support of
 * 2.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cubic;

class CatmullRomFilter extends CubicFilter {
    public CatmullRomFilter() {
        setSupport(2.0);
    }

    @Override
    public double weight(double x) {
        if (x < 0.0) {
            x = -x;
        }
        double temp = x * x;
        if (x <= 1.0) {
            return (1.5 * temp * x - 2.5 * temp + 1.0);
        }
        // Example: weight(1.5) = -1.6875 + 5.625 - 6 + 2 = -0.0625, a small negative lobe.
        if (x <= 2.0) {
            return (-0.5 * temp * x + 2.5 * temp - 4.0 * x + 2.0);
        }
        return 0.0;
    }
}

/*
 * Two-piece cubic weight kernel in |x| with support 2, each polynomial divided by 6.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cubic;

class MitchellFilter extends CubicFilter {
    private static final double ONE_THIRD = 1.0 / 3.0;

    public MitchellFilter() {
        setSupport(2);
    }

    @Override
    public double weight(double x) {
        if (x < 0.0) {
            x = -x;
        }

        double temp = x * x;
        if (x < 1.0) {
            return ((7.0 * (x * temp) + -12.0 * temp + 5.333333333333333) / 6.0);
        }

        // The pieces meet at x = 1: (7 - 12 + 5.333) / 6 and (-2.333 + 12 - 20 + 10.667) / 6 both
        // give about 0.0556; weight(0) is about 0.889.
        if (x < 2.0) {
            return ((-2.3333333333333335 * (x * temp) + 12.0 * temp + -20.0 * x + 10.666666666666666) / 6.0);
        }

        return 0.0;
    }
}

/*
 * Piecewise cubic kernel with support 2 for code 14, using an inner piece for |t| below 1 and an
 * outer piece below 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cubicfilter;

public class MitchellFilter extends CubicFilter {
    private static final double ONE_THIRD = 1d / 3;

    public MitchellFilter() {
        setSupport(2.0);
    }

    @Override
    public double weight(double t) {
        if (t < 0)
            t = -t;

        double t2 = t * t;
        // At t = 0 the inner piece gives 5.333.../6, about 0.889, and at t = 1 about 0.056, so a
        // sample is not reproduced exactly.
        if (t < 1)
            return (7.0 * (t * t2) + -12.0 * t2 + 5.333333333333333) / 6.0;
        else if (t < 2)
            return (-2.3333333333333335 * (t * t2) + 12.0 * t2 + -20.0 * t + 10.666666666666666) / 6.0;

        return 0;
    }
}

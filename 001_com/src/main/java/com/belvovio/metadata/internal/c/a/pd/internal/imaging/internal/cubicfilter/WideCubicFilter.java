/*
 * Piecewise cubic kernel spanning three pixels (code 12), with pieces on (0,1], (1,2] and (2,3] of
 * |x|.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cubicfilter;

public class WideCubicFilter extends CubicFilter {

    public WideCubicFilter() {
        setSupport(3d);
    }

    @Override
    public double weight(double x) {
        if (x < 0)
            x = -x;

        double x2 = x * x;
        // The weight is 1 at x = 0 and 0 at x = 1, 2 and 3; for example, the middle piece at 2
        // gives -14/3 + 12 - 59/6 + 5/2 = 0.
        if (x <= 1)
            return 4.0f / 3 * x2 * x - 7.0f / 3 * x2 + 1.0f;
        if (x <= 2)
            return -7.0f / 12 * x2 * x + 3.0f * x2 - 59.0f / 12 * x + 5.0f / 2;
        if (x <= 3)
            return 1.0f / 12 * x2 * x - 2.0f / 3 * x2 + 7.0f / 4 * x - 3.0f / 2;

        // outside of filter window.
        return 0;
    }
}

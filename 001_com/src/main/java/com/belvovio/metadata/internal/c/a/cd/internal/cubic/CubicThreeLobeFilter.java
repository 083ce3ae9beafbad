/*
 * Three-piece cubic weight kernel in |x| with support 3, giving 1 at x = 0.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cubic;

class CubicThreeLobeFilter extends CubicFilter {

    public CubicThreeLobeFilter() {
        setSupport(3.0);
    }

    @Override
    public double weight(double x) {
        if (x < 0.0) {
            x = -x;
        }

        double temp = x * x;
        if (x <= 1.0) {
            return 1.3333333730697632 * temp * x - 2.3333332538604736 * temp + 1.0;
        }

        if (x <= 2.0) {
            return -0.5833333134651184 * temp * x + 3.0 * temp - 4.916666507720947 * x + 2.5;
        }

        // Each piece reaches 0 at its right end, so the weight is 0 at x = 1, 2 and 3; e.g. at x =
        // 3: 2.25 - 6 + 5.25 - 1.5 = 0.
        if (x <= 3.0) {
            return 0.0833333358168602 * temp * x - 0.6666666865348816 * temp + 1.75 * x - 1.5;
        }

        return 0.0;
    }
}

/*
 * Finds where a one-variable function reaches a target value inside a bracketing interval, mixing
 * interpolation steps with bisection fallbacks. The caller supplies UnivariateFunction as the
 * callback; findRoot only evaluates it and keeps no state between calls.
 */
package com.belvovio.metadata.internal.c.a.i.internal.rootfinding;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.lang.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.lang.StringHelper;

public final class RootFinder {
    // Brent's method: finds x in [min, max] with function(x) == target, or NaN if the interval does not bracket it.
    public static double findRoot(final UnivariateFunction function, double min, double max, final double target, double tolerance) {
        if (tolerance <= 0.0) {
            String s = StringHelper.format("Tolerance must be positive. Recieved {0}.", new Object[]{Double.valueOf(tolerance)});
            throw new ArgumentException2(s);
        }
        UnivariateFunction univariateFunction;
        // Shifting by the target turns the task into finding a zero of f(x) − target; for example,
        // f(x) = x² with target 2 searches for x² − 2 = 0.
        if (target == 0.0) {
            univariateFunction = function;
        } else {
            univariateFunction = new UnivariateFunction() {
                @Override
                public double evaluate(double x) {
                    return function.evaluate(x) - target;
                }
            };
        }

        double c = 0.0;
        double step = 0.0;
        double previousStep = 0.0;
        double fc = 0.0;
        double a = min;
        double b = max;
        int iterations = 0;
        double fa = univariateFunction.evaluate(a);
        double fb = univariateFunction.evaluate(b);
        // A zero product, from an endpoint that is already a root, passes this check.
        if (fa * fb > 0.0) {
            return Double.NaN;
        }
        boolean restart = true;
        while (true) {
            // A restart resets c, the opposite end of the bracket, to the last point a, and resets
            // both step sizes to the bracket width.
            if (restart) {
                c = a;
                fc = fa;
                previousStep = b - a;
                step = previousStep;
            }
            // Keeps b, the current best guess, as the point with the smaller |f|, with c as the
            // other end of the bracket.
            if (MathHelper.abs(fc) < MathHelper.abs(fb)) {
                a = b;
                b = c;
                c = a;
                fa = fb;
                fb = fc;
                fc = fa;
            }
            ++iterations;
            double midpoint = 0.5 * (c - b);
            // Written as !(x > tolerance) so that a NaN midpoint also ends the search.
            if (!(MathHelper.abs(midpoint) > tolerance) || fb == 0.0) {
                return b;
            }
            // Interpolation is tried only when the previous step was not tiny and a has a larger
            // |f| than b. For x² − 2 on [0, 2], the first pass has |fa| = |fb| = 2, so it bisects:
            // b becomes 1, g(1) = −1 has the same sign as fc, and the restart sets c to 2.
            if (!(MathHelper.abs(previousStep) < tolerance) && !(MathHelper.abs(fa) <= MathHelper.abs(fb))) {
                double p, q;
                double r = fb / fa;
                // With only two distinct points (a equals c) this is a secant step; otherwise it
                // is inverse quadratic interpolation through a, b and c.
                if (a == c) {
                    p = 2.0 * midpoint * r;
                    q = 1.0 - r;
                } else {
                    double rr = fa / fc;
                    double rrr = fb / fc;
                    p = r * (2.0 * midpoint * rr * (rr - rrr) - (b - a) * (rrr - 1.0));
                    q = (rr - 1.0) * (rrr - 1.0) * (r - 1.0);
                }
                // Normalizes the signs so p is non-negative and the direction of p/q is carried by
                // q.
                if (p > 0.0) {
                    q = -q;
                } else {
                    p = -p;
                }
                double ee = previousStep;
                previousStep = step;
                // The interpolated step is kept only if it stays well inside the bracket and is
                // smaller than half the step taken two iterations back; otherwise the method
                // bisects.
                if (2.0 * p < 3.0 * midpoint * q - MathHelper.abs(tolerance * q) && p < MathHelper.abs(0.5 * ee * q)) {
                    step = p / q;
                } else {
                    previousStep = midpoint;
                    step = midpoint;
                }
            } else {
                previousStep = midpoint;
                step = midpoint;
            }
            a = b;
            fa = fb;
            // A step is never smaller than tolerance and moves toward c, so the search cannot
            // stall on a repeated point.
            if (MathHelper.abs(step) > tolerance) {
                b += step;
            } else if (midpoint > 0.0) {
                b += tolerance;
            } else {
                b -= tolerance;
            }
            // After 50 iterations the latest b is returned without being evaluated, even if it is
            // not within tolerance.
            if (iterations == 50) {
                return b;
            }
            fb = univariateFunction.evaluate(b);
            // When b and c share a sign (zero counts as non-positive), the root now lies between a
            // and b, so the next pass restarts with c = a.
            restart = fb > 0.0 && fc > 0.0 || fb <= 0.0 && fc <= 0.0;
        }
    }

    public interface UnivariateFunction {
        double evaluate(double d);
    }
}

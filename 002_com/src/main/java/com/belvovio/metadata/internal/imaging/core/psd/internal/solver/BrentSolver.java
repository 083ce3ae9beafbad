/*
 * Finds where a one-variable function reaches a target value inside a bracketing interval. The
 * target is folded into the function so the loop searches only for a zero. Steps mixing bisection
 * with secant or inverse quadratic interpolation then narrow the bracket until it is within
 * tolerance, the function hits zero exactly, or 50 iterations pass.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.solver;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;

public final class BrentSolver
{
    public interface UnivariateFunction
    {
        double apply(double d);
    }

    /**
     * Finds x in [min, max] with f(x) = y using Brent's method, stopping after 50 iterations.
     * Returns NaN when f(min) - y and f(max) - y have the same sign.
     */
    public static double findRoot(UnivariateFunction f, double min, double max, double y, double tolerance)
    {
        if (tolerance <= 0)
        {
            String msg = StringFormatter.format("Tolerance must be positive. Recieved {0}.", new Object[]{tolerance});
            throw new ArgumentException(msg);
        }
        // Shifting by y turns f(x) = y into a root search; f(x) = x with y = 1 becomes x - 1.
        if (y != 0.0)
        {
            UnivariateFunction inputFunction = f;
            final double temp = y;
            f = new UnivariateFunction() {
                @Override
                public double apply(double x)
                {
                    return inputFunction.apply(x) - temp;
                }
            };
        }
        double a = min;
        double b = max;
        double c = 0.0d;
        double d = 0.0d;
        double e = 0.0d;
        double fa = f.apply(a);
        double fb = f.apply(b);
        double fc = 0.0d;
        int count = 0;
        // An endpoint that is already a root gives a product of 0 and passes this check.
        if (fa * fb > 0.0d)
        {
            return Double.NaN;
        }
        boolean computeNewPoints = true;
        while (true)
        {
            // b holds the best estimate and c a point on the other side of the root; when fb and
            // fc share a sign, c is reset to the previous point a to restore the bracket.
            if (computeNewPoints)
            {
                c = a;
                fc = fa;
                e = b - a;
                d = e;
            }
            // Swapping keeps b as the endpoint with the smaller residual.
            if (MathUtil.abs(fc) < MathUtil.abs(fb))
            {
                a = b;
                b = c;
                c = a;
                fa = fb;
                fb = fc;
                fc = fa;
            }
            count++;
            double m = 0.5d * (c - b);
            // For f(x) = x, y = 1 on [-1, 3]: fa = -2, fb = 2; m = -2 and |fa| <= |fb| force
            // bisection, so b becomes 1 with fb = 0, and the next pass returns 1.
            if (MathUtil.abs(m) > tolerance && fb != 0.0d)
            {
                if (MathUtil.abs(e) < tolerance || MathUtil.abs(fa) <= MathUtil.abs(fb))
                {
                    d = m;
                    e = m;
                }
                else
                {
                    double p;
                    double q;
                    double s = fb / fa;
                    // With only two distinct points a secant step is used, otherwise inverse
                    // quadratic interpolation through a, b and c.
                    if (a == c)
                    {
                        p = 2.0d * m * s;
                        q = 1.0d - s;
                    }
                    else
                    {
                        double q2 = fa / fc;
                        double r = fb / fc;
                        p = s * ((2.0d * m * q2 * (q2 - r)) - ((b - a) * (r - 1.0d)));
                        q = (q2 - 1.0d) * (r - 1.0d) * (s - 1.0d);
                    }
                    if (p > 0.0d)
                    {
                        q = -q;
                    }
                    else
                    {
                        p = -p;
                    }
                    double min1 = e;
                    e = d;
                    // The interpolated step p/q is accepted only if it stays under three quarters
                    // of the way from b to c and is smaller than half the step before last;
                    // otherwise bisection is used.
                    if (2.0d * p < 3.0d * m * q - MathUtil.abs(tolerance * q) && p < MathUtil.abs(0.5d * min1 * q))
                    {
                        d = p / q;
                    }
                    else
                    {
                        d = m;
                        e = m;
                    }
                }
                a = b;
                fa = fb;
                // A step smaller than tolerance is widened to tolerance toward c, so every
                // evaluation moves b.
                if (MathUtil.abs(d) > tolerance)
                {
                    b += d;
                }
                else if (m > 0.0d)
                {
                    b += tolerance;
                }
                else
                {
                    b -= tolerance;
                }
                // On the 50th iteration the current b is returned without evaluating f there.
                if (count != 50)
                {
                    fb = f.apply(b);
                    computeNewPoints = (fb > 0.0d && fc > 0.0d) || (fb <= 0.0d && fc <= 0.0d);
                }
                else
                {
                    return b;
                }
            }
            else
            {
                return b;
            }
        }
    }
}

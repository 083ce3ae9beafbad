/*
 * Finds an argument where a function of one variable equals a given level, searching inside a
 * bracketing interval with Brent's method. Each step takes an inverse quadratic or secant estimate
 * when that estimate stays well inside the bracket, and falls back to bisection otherwise. The
 * shorter overloads supply a level of 0 and a tolerance of 1.0E-6, and the full overload shifts
 * the function by the level so the search is always for a zero. The result is NaN when both
 * interval ends give values of the same strict sign. After at most fifty steps the current
 * estimate is returned, whether or not it met the tolerance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p457;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public final class BrentSolver {
    /**
     * Cap on loop passes; when it is reached the latest estimate is returned without another
     * function call.
     */
    private static final int MAX_ITERATIONS = 50;
    private static final double DEFAULT_TOLERANCE = 1.0E-6;

    public interface UnivariateFunction {
        double value(double argument);
    }

    private BrentSolver() {}

    public static double solve(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p457.BrentSolver.UnivariateFunction function,
                               final double left,
                               final double right) {
        return solve(function, left, right, 0);
    }

    public static double solve(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p457.BrentSolver.UnivariateFunction function,
                               final double left,
                               final double right,
                               final double level) {
        return solve(function, left, right, level, DEFAULT_TOLERANCE);
    }

    public static double solve(final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p457.BrentSolver.UnivariateFunction function,
                               final double left,
                               final double right,
                               final double level,
                               final double tolerance) {
        if (tolerance <= 0) {
            throw new ArgumentOutOfRangeException(StringHelper.format("Tolerance must be positive. Recieved {0}.", new Object[]{tolerance}));
        }

        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p457.BrentSolver.UnivariateFunction target;
        // A level of 0 needs no shift; otherwise solving f(x) = level becomes finding a zero of
        // f(x) - level, so x*x with level 2 becomes x*x - 2.
        if (level == 0) {
            target = function;
        } else {
            target = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p457.BrentSolver.UnivariateFunction() {
                @Override
                public double value(double argument) {
                    return function.value(argument) - level;
                }
            };
        }

        /* Brent algorithm */

        double max = 0;
        double min = 0;
        double delta = 0;
        double previousDelta = 0;
        double scale = 0;
        double min0;
        // max0 is the best estimate, max1 the previous one, and max the contrapoint that keeps a
        // sign change with max0; scale, scale2 and scale3 hold the function values at max, max1
        // and max0, and min and delta are the step before last and the last step.
        double max0 = right;
        double max1 = left;
        double precision;
        double scale0;
        double scale1 = 0;
        double denominator;
        double ratio;
        int iterator = 0;

        double scale2 = target.value(max1);
        double scale3 = target.value(max0);
        // A product of exactly 0 means an end is already a zero, and the search goes on. For x*x -
        // 2 on [0, 2] the product is -2 * 2 = -4 and the search proceeds, while [2, 3] gives 2 * 7
        // > 0 and returns NaN.
        if (scale2 * scale3 > 0) {
            return Double.NaN;
        }

        boolean flag = true;
        while (true) {
            // Set on entry and whenever the new estimate's value has the same sign as the
            // contrapoint's. The contrapoint is then reset to the previous estimate so the bracket
            // again holds a sign change, and both step memories become the bracket width.
            if (flag) {
                max = max1;
                scale = scale2;
                min = max0 - max1;
                delta = min;
            }

            // Swaps so that max0 is always the end with the smaller absolute value, which is the
            // one returned.
            if (MathUtils.abs(scale) < MathUtils.abs(scale3)) {
                max1 = max0;
                max0 = max;
                max = max1;
                scale2 = scale3;
                scale3 = scale;
                scale = scale2;
            }

            iterator++;
            precision = 0.5 * (max - max0);
            // precision is half the signed distance to the contrapoint; the negated comparison
            // also ends the loop when it is NaN.
            if (!(MathUtils.abs(precision) > tolerance) || scale3 == 0) {
                return max0;
            }

            // Bisects when the step before last was below the tolerance or the last step did not
            // shrink the value. Trace for x*x - 2 on [0, 2], first pass: precision = -1 and
            // |scale2| = |scale3| = 2, so delta = -1, max0 moves from 2 to 1, and target(1) = -1.
            if (MathUtils.abs(min) < tolerance || MathUtils.abs(scale2) <= MathUtils.abs(scale3)) {
                min = precision;
                delta = precision;
            } else {
                scale1 = scale3 / scale2;
                // With only two distinct points the estimate is a secant step; otherwise it is
                // inverse quadratic interpolation through all three points.
                if (max1 == max) {
                    min0 = 2 * precision * scale1;
                    denominator = 1 - scale1;
                } else {
                    ratio = scale2 / scale;
                    scale0 = scale3 / scale;
                    min0 = scale1 * (2 * precision * ratio * (ratio - scale0) - (max0 - max1) * (scale0 - 1));
                    denominator = (ratio - 1) * (scale0 - 1) * (scale1 - 1);
                }

                // Normalises so the step numerator is non-negative and its sign is carried by the
                // denominator.
                if (min0 > 0) {
                    denominator = -denominator;
                } else {
                    min0 = -min0;
                }

                previousDelta = min;
                min = delta;
                // Accepts the interpolated step only if it lands within three quarters of the way
                // to the contrapoint and is less than half the step before last; otherwise it
                // bisects.
                if (2 * min0 < 3 * precision * denominator - MathUtils.abs(tolerance * denominator) &&
                        min0 < MathUtils.abs(0.5 * previousDelta * denominator)) {
                    delta = min0 / denominator;
                } else {
                    min = precision;
                    delta = precision;
                }
            }

            max1 = max0;
            scale2 = scale3;
            // A step no larger than the tolerance is replaced by exactly the tolerance toward the
            // contrapoint, so the estimate always moves.
            if (MathUtils.abs(delta) > tolerance) {
                max0 += delta;
            } else {
                if (precision > 0) {
                    max0 += tolerance;
                } else {
                    max0 -= tolerance;
                }
            }

            if (iterator == MAX_ITERATIONS) {
                return max0;
            }

            scale3 = target.value(max0);
            // flag is true when scale3 and scale are both positive or both non-positive, meaning
            // the bracket was lost.
            flag = (scale3 > 0 && scale > 0) || (scale3 <= 0 && scale <= 0);
        }
    }
}

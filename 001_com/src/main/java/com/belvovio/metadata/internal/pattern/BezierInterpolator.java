/*
 * Evaluates a piecewise quadratic Bezier curve through a set of points sorted by x. setPoints must
 * run first, because it stores the sorted copy that every other method reads. evaluate asks
 * locateSegment for the three points around x, then evaluateSegment turns x into a curve parameter
 * and quadraticBezier computes y. For x at or beyond either end of the range, the y of that end
 * point is returned.
 */
package com.belvovio.metadata.internal.pattern;

import com.belvovio.metadata.internal.imaging.raster2.core.FloatPoint;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.ArrayUtil;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.Comparer;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.MathUtils;

public class BezierInterpolator
{
    private FloatPoint[] points;

    public final void setPoints(FloatPoint[] value)
    {
        // Sorts a copy, so the caller's array keeps its order; a null value fails at value.length.
        FloatPoint[] array = new FloatPoint[value.length];
        System.arraycopy(value, 0, array, 0, value.length);
        ArrayUtil.sort(array, new Comparer<FloatPoint>() {
            @Override
            public int compare(FloatPoint x, FloatPoint y) {
                return compareByX(x, y);
            }
        });
        points = array;
    }

    public final double evaluate(double x)
    {
        if (points == null)
            throw new RecordException("Interpolator points weren't built");

        FloatPoint leftPt = new FloatPoint();
        FloatPoint pivotPt = new FloatPoint();
        FloatPoint rightPt = new FloatPoint();

        // A nonzero result means x lies at or past an end, and pivotPt then holds that end point,
        // so the curve is clamped to its end values.
        if (locateSegment(x, leftPt, pivotPt, rightPt) != 0) return pivotPt.getY();

        return evaluateSegment(x, leftPt, pivotPt, rightPt);
    }

    public static double quadraticBezier(double start, double ctrl, double end, double t)
    {
        double oneMinusT = 1. - t;

        // Bernstein form; for example start 0, ctrl 1, end 0 and t 0.5 give 2*0.5*0.5*1 = 0.5.
        return oneMinusT * oneMinusT * start + 2. * oneMinusT * t * ctrl + t * t * end;
    }

    public static double solveParameter(double y1, double y2, double y3, double y)
    {
        y1 *= 1e15;
        y2 *= 1e15;
        y3 *= 1e15;
        y *= 1e15;

        double a = y1 - 2 * y2 + y3;
        double b = y1 - y2;
        double c = y1 - y;

        // Setting quadraticBezier equal to y gives a*t^2 - 2*b*t + c = 0, and this returns the
        // plus-sign root; scaling all four inputs by one factor leaves it unchanged in exact
        // arithmetic.
        return (b + MathUtils.sqrt(b * b - a * c)) / a;
    }

    private static int compareByX(FloatPoint x, FloatPoint y)
    {
        // X values closer than 0.001 sort as equal.
        if (MathUtils.abs(x.getX() - y.getX()) < 0.001)
            return 0;

        if (x.getX() - y.getX() < 0)
            return -1;

        return 1;
    }

    private static double evaluateSegment(double x, FloatPoint leftPt, FloatPoint pivotPt, FloatPoint rightPt)
    {
        double t;
        // The left half maps to t in [0, 0.5] and the right half to [0.5, 1].
        if (x <= pivotPt.getX()) t = (x - leftPt.getX()) / (pivotPt.getX() - leftPt.getX()) / 2.;
        else t = 0.5 + (x - pivotPt.getX()) / (rightPt.getX() - pivotPt.getX()) / 2.;

        // The control y makes the curve pass through the pivot at t 0.5: with left 0, pivot 1 and
        // right 0, yDiff is -1, the control is 2, and the curve at 0.5 is 1.
        double yDiff = (leftPt.getY() + rightPt.getY()) / 2. - pivotPt.getY();

        return quadraticBezier(leftPt.getY(), pivotPt.getY() - yDiff, rightPt.getY(), t);
    }

    private int locateSegment(double x, FloatPoint leftPt, FloatPoint pivotPt, FloatPoint rightPt)
    {
        final int count = points.length;
        // test the nearest early exits
        if (x <= points[0].getX())
        {
            points[0].copyFrom(rightPt);
            points[0].copyFrom(pivotPt);
            points[0].copyFrom(leftPt);

            return -1;
        }
        
        if (x >= points[count - 1].getX())
        {
            points[count - 1].copyFrom(rightPt);
            points[count - 1].copyFrom(pivotPt);
            points[count - 1].copyFrom(leftPt);
            return 1;
        }
        
        // make the binary search
        int lo = 0, i, hi = count - 1;
        // Keeps points[lo].x < x <= points[hi].x and ends with hi == lo + 1; for xs 0..4 and x 2.5
        // it ends with lo 2 and hi 3.
        while (lo + 1 < hi)
        {
            i = lo + (hi - lo) / 2;

            if (x <= points[i].getX())
            {
                hi = i;
                continue;
            }
            lo = i;
        }
        
        // The even-indexed point of the bracket becomes the pivot and its odd neighbours become
        // left and right, so x 1.5 (lo 1) and x 2.5 (lo 2) both use points 1, 2 and 3.
        if (lo % 2 != 0)
        {
            points[lo].copyFrom(leftPt);
            points[hi].copyFrom(pivotPt);
            if (hi < count - 1)
            {
                points[hi + 1].copyFrom(rightPt);
            }
            else
            {
                // Past the last pair, the pivot stands in for right; x is then no greater than the
                // pivot x, so evaluateSegment only takes the left half.
                pivotPt.copyFrom(rightPt);
            }
        }
        else
        {
            points[hi].copyFrom(rightPt);
            points[lo].copyFrom(pivotPt);
            if (lo > 0)
            {
                points[lo - 1].copyFrom(leftPt);
            }
            else
            {
                // At lo 0, the pivot stands in for left; x is then above the pivot x, so only the
                // right half is evaluated.
                pivotPt.copyFrom(leftPt);
            }
        }
        
        return 0;
    }
}

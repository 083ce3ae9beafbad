/*
 * Interpolates a y value for a given x from a set of colour stops using quadratic Bezier segments.
 * buildPoints must run first; it stores a copy of the stops sorted by x and treats x values within
 * 0.001 of each other as equal. interpolate finds the stops around x by binary search and returns
 * the y of the end stop when x lies outside the range. Otherwise it evaluates a Bezier over three
 * neighbouring stops, with the control point chosen so that the curve passes through the middle
 * stop.
 */
package com.belvovio.metadata.internal.psd.internal.fillsettings;

import com.belvovio.metadata.internal.codecs.imaging.psd.ColorStop;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.system.SystemArray;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.system.Comparer;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.Exceptions.InvalidValueException;

public class QuadraticInterpolator {

    private ColorStop[] points;

    /// <summary>
    /// Creates the interpolation points set.
    /// </summary>
    /// <param name="points">The points.</param>
    public final void buildPoints(ColorStop[] points) {
        // Sorts a copy, so the caller's array keeps its order.
        ColorStop[] cloned = new ColorStop[points.length];
        SystemArray.copyElements(points, cloned, points.length);
        SystemArray.sort(cloned, new Comparer() {
            @Override
            public String getDelegateId() {
                return "Aspose.PSD.FileFormats.Psd.Layers.FillSettings.QuadraticInterpolator.PointComparison(<unknown>,<unknown>)";
            }

            public int compareStops(ColorStop x, ColorStop y) {
                return comparePoints(x, y);
            }

            @Override
            public int compare(Object o, Object o1) {
                return compareStops((ColorStop) o, (ColorStop) o1);
            }
        });
        this.points = cloned;
    }

    public final double interpolate(double x) {
        // Throws until buildPoints has run; an empty stop array instead fails later, in
        // findSegment, when it reads the first stop.
        if (this.points == null) {
            throw new InvalidValueException("Interpolator points weren't built");
        }

        ColorStop __before;
        ColorStop __current;
        ColorStop __after;
        int position;

        {
            ColorStop ref__before = null;
            ColorStop ref__current = null;
            ColorStop ref__after = null;

            // Single-element arrays act as out parameters for findSegment.
            ColorStop[] p0 = new ColorStop[]{ref__before};
            ColorStop[] p1 = new ColorStop[]{ref__current};
            ColorStop[] p2 = new ColorStop[]{ref__after};

            position = findSegment(x, p0, p1, p2);

            ref__before = p0[0];
            ref__current = p1[0];
            ref__after = p2[0];

            __before = ref__before;
            __current = ref__current;
            __after = ref__after;
        }

        // outside of the points range the boundary value is used
        if (position != 0) {
            return __current.getY();
        }

        return evaluateSegment(x, __before, __current, __after);
    }

    /// <summary>
    /// Calculates bezier value at given <c>t</c> (should be between <c>0</c> and <c>1</c>).
    /// </summary>
    /// <param name="start">The start point value.</param>
    /// <param name="control">The control point value.</param>
    /// <param name="end">The end point value.</param>
    /// <param name="t">The t.</param>
    /// <returns>Bezier value.</returns>
    static double bezierAt(double start, double control, double end, double t) {
        // At t = 0 the result is start, at t = 1 it is end, and at t = 0.5 it is (start + 2 *
        // control + end) / 4.
        double mt = (1.0 - t);
        return mt * mt * start + 2 * mt * t * control + t * t * end;
    }

    /// <summary>
    /// Calculates t parameter for Bezier function that generates <c>x</c> value.
    /// </summary>
    /// <param name="x">The x value that is linked to the parameter value.</param>
    /// <param name="x0">The start point coordinate.</param>
    /// <param name="x1">The control point coordinate.</param>
    /// <param name="x2">The end point coordinate.</param>
    /// <returns>Parameter value.</returns>
    static double solveParameter(double x, double x0, double x1, double x2) {
        double scale = 1E15;

        x = x * scale;
        x0 = x0 * scale;
        x1 = x1 * scale;
        x2 = x2 * scale;

        // When a is zero, that is when x equals 2 * x0 - x1, the division gives an infinite or NaN
        // result.
        double a = x - 2 * x0 + x1;
        return (x - x0 + MathUtil.sqrt((x0 - x) * (x0 - x) - a * (x - x2))) / a;
    }

    /// <summary>
    /// Comparisons the point.
    /// </summary>
    /// <param name="x">The x.</param>
    /// <param name="y">The y.</param>
    /// <returns>Comparison result.</returns>
    private static int comparePoints(ColorStop x, ColorStop y) {
        // Stops whose x values differ by less than 0.001 compare equal (0.5 and 0.5004, for
        // example), so the sort decides their relative order.
        if (MathUtil.abs(x.getX() - y.getX()) < 1E-3) {
            return 0;
        }

        if (x.getX() - y.getX() < 0) {
            return -1;
        }

        return +1;
    }

    private double evaluateSegment(double x, ColorStop before, ColorStop current, ColorStop after) {
        // Maps [before, current] onto t in [0, 0.5] and [current, after] onto [0.5, 1]: with x
        // positions 0, 10 and 30, an input of x = 20 gives t = 0.5 + 10 / 20 / 2 = 0.75.
        double t = x <= current.getX() ?
                (x - before.getX()) / (current.getX() - before.getX()) / 2 :
                (0.5 + (x - current.getX()) / (after.getX() - current.getX()) / 2);

        // Offsetting the control point by this deviation makes the curve reach current's y exactly
        // at t = 0.5: 0.25 * (b + a) + 0.5 * (2c - (b + a) / 2) = c.
        double deviation = (before.getY() + after.getY()) / 2 - current.getY();
        return bezierAt(before.getY(), current.getY() - deviation, after.getY(), t);
    }

    private int findSegment(double x, ColorStop[] before, ColorStop[] current, ColorStop[] after) {
        int numPoints = this.points.length;
        // At or beyond either end, all three outputs are set to the boundary stop and the sign of
        // the side is returned; with a single stop, every x falls into one of these two branches.
        if (x <= this.points[0].getX()) {
            after[0] = this.points[0];
            current[0] = after[0];
            before[0] = current[0];
            return -1;
        } else if (x >= this.points[numPoints - 1].getX()) {
            after[0] = this.points[numPoints - 1];
            current[0] = after[0];
            before[0] = current[0];
            return +1;
        }

        int first = 0;
        int last = numPoints - 1;

        // Holds points[first].x < x <= points[last].x and stops when last equals first + 1.
        while (first + 1 < last) {
            int middle = first + (last - first) / 2;
            if (x <= this.points[middle].getX()) {
                last = middle;
            } else {
                first = middle;
            }
        }

        // Each segment is centred on an even-indexed stop, with odd-indexed stops as its
        // neighbours; at either end of the array, the missing neighbour falls back to the centre
        // stop.
        if (first % 2 != 0) {
            before[0] = this.points[first];
            current[0] = this.points[last];
            after[0] = last < numPoints - 1 ? this.points[last + 1] : current[0];
        } else {
            after[0] = this.points[last];
            current[0] = this.points[first];
            before[0] = first > 0 ? this.points[first - 1] : current[0];
        }

        return 0;
    }

}

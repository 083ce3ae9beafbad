/*
 * Computes the axis-aligned bounding box of a cubic Bezier curve, either from a BezierSegment's
 * mapper or from four points. The curve's extremes lie at its end points or where the derivative
 * of x or y is zero. computeRoots finds those parameters per axis and stores the ones in [0, 1] in
 * the shared roots buffer. collectPoints evaluates the curve there and adds both end points, and
 * toBounds takes the min and max over that list. roots and rootCount are instance state written by
 * computeRoots and read by collectPoints, so getBounds resets the count first and must call the
 * two in that order.
 */
package com.belvovio.metadata.internal.psd.core.internal.paths;

import com.belvovio.metadata.internal.psd.core.internal.interop.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.psd.core.system.collections.Generic.GenericList;

import java.util.Iterator;

class AxisElement {
    private int rootCount;
    /**
     * Four slots suffice: addRoots adds at most two parameters per axis and is called once for x
     * and once for y.
     */
    private double[] roots = new double[4];

    public RectangleF getBounds(BezierSegment segment) {
        // A null segment yields the empty rectangle instead of failing.
        if (segment == null)
            return RectangleF.EMPTY;

        ModuleMapper module = segment.getMapper();
        return getBounds(module.getStartPoint(), module.getControl1(), module.getControl2(), module.getEndPoint());
    }

    public RectangleF getBounds(PointF p0, PointF p1, PointF p2, PointF p3) {
        // When all four points coincide the curve is a single point, so a zero-size rectangle at
        // p0 is returned without solving anything.
        if (PointF.areEqual(p0, p1) && PointF.areEqual(p0, p2) && PointF.areEqual(p0, p3))
            return new RectangleF(p0, SizeF.EMPTY);

        // Clears roots left by an earlier call on this instance; without it collectPoints would
        // also evaluate stale parameters and the four-slot buffer could overflow.
        this.rootCount = 0;
        computeRoots(p0, p1, p2, p3);
        return toBounds(collectPoints(p0, p1, p2, p3));
    }

    private static double cubicAt(double p0, double p1, double p2, double p3, double t) {
        // Power form of the cubic Bezier (1-t)^3 p0 + 3(1-t)^2 t p1 + 3(1-t) t^2 p2 + t^3 p3 for
        // one coordinate; t = 0 gives p0 and t = 1 gives p3.
        return (p3 - 3 * p2 + 3 * p1 - p0) * MathUtil.pow(t, 3) +
                (3 * p2 - 6 * p1 + 3 * p0) * MathUtil.pow(t, 2) +
                (3 * p1 - 3 * p0) * t + p0;
    }

    private static double coefA(double p0, double p1, double p2, double p3) {
        // coefA, coefB and coefC are the a, b and c of the derivative a t^2 + b t + c for one
        // coordinate.
        return 3 * p3 - 9 * p2 + 9 * p1 - 3 * p0;
    }

    private static double coefB(double p0, double p1, double p2) {
        return 6 * p2 - 12 * p1 + 6 * p0;
    }

    private static double coefC(double p0, double p1) {
        return 3 * p1 - 3 * p0;
    }

    private static double discriminant(double a, double b, double c) {
        return MathUtil.pow(b, 2) - 4 * a * c;
    }

    private static double quadraticRoot(double a, double b, double c, boolean isPlus) {
        // isPlus picks the sign in front of the square root; the caller ensures a is non-zero and
        // the discriminant is not negative.
        return (-b + MathUtil.sqrt(discriminant(a, b, c)) * (isPlus ? 1 : -1)) / (2 * a);
    }

    private void computeRoots(PointF p0, PointF p1, PointF p2, PointF p3) {
        // Example for x with p0..p3 = 0, 1, 1, 0: a = 0, b = -6, c = 3, so addRoots takes the
        // linear branch and adds t = 0.5, where cubicAt gives x = 0.75, the rightmost point of the
        // curve.
        final double Ax = coefA(p0.getX(), p1.getX(), p2.getX(), p3.getX());
        final double Bx = coefB(p0.getX(), p1.getX(), p2.getX());
        final double Cx = coefC(p0.getX(), p1.getX());

        final double Ay = coefA(p0.getY(), p1.getY(), p2.getY(), p3.getY());
        final double By = coefB(p0.getY(), p1.getY(), p2.getY());
        final double Cy = coefC(p0.getY(), p1.getY());

        addRoots(Ax, Bx, Cx);
        addRoots(Ay, By, Cy);
    }

    private GenericList<PointF> collectPoints(PointF p0, PointF p1, PointF p2, PointF p3) {
        GenericList<PointF> points = new GenericList<>();
        points.addItem(p0.copy());
        points.addItem(p3.copy());

        // Roots from x and y share one buffer; a parameter found for both axes is just evaluated
        // twice, which leaves the min and max unchanged.
        for (int i = 0; i < rootCount; i++) {
            final double t = roots[i];
            final double x = cubicAt(p0.getX(), p1.getX(), p2.getX(), p3.getX(), t);
            final double y = cubicAt(p0.getY(), p1.getY(), p2.getY(), p3.getY(), t);
            points.addItem(new PointF((float) x, (float) y));
        }
        return points;
    }

    private static RectangleF toBounds(GenericList<PointF> points) {
        // Starts from the extreme float values; the list always holds at least p0 and p3, so every
        // bound is replaced by a real coordinate.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;

        Iterator<PointF> iterator = points.getIterator();

        try
        {
            while (iterator.hasNext())
            {
                PointF point = iterator.next();
                left = MathUtil.min(point.getX(), left);
                top = MathUtil.min(point.getY(), top);
                right = MathUtil.max(point.getX(), right);
                bottom = MathUtil.max(point.getY(), bottom);
            }
        }
        finally { if (TypeUtils.isInstanceOf(iterator, Disposable.class)) { ((Disposable) iterator).dispose(); } }
        // Width and height are right minus left and bottom minus top, so neither is negative.
        return new RectangleF(left, top, right - left, bottom - top);
    }

    // roots of the derivative a*t^2 + b*t + c
    private void addRoots(double a, double b, double c) {
        // With a = 0 the discriminant is b^2, never negative, so this early return only happens
        // for a true quadratic.
        double d = discriminant(a, b, c);
        if (d < 0) return;

        // a = 0 leaves b t + c = 0 with one root; if b is also 0 the derivative is constant, so
        // there is no inner extreme and the end points suffice.
        if (a == 0) { if (b != 0) addRoot(-c / b); return; }

        // A zero discriminant gives one double root, added once.
        if (d == 0) { addRoot(quadraticRoot(a, b, c, true)); }
        else { addRoot(quadraticRoot(a, b, c, true)); addRoot(quadraticRoot(a, b, c, false)); }
    }

    // keeps only parameters inside [0, 1]
    private void addRoot(double t) {
        if (t < 0 || 1 < t) return;

        // Stays within the four slots, since each of the two addRoots calls adds at most two
        // entries.
        this.roots[rootCount++] = t;
    }
}

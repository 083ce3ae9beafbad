/*
 * Computes the axis-aligned bounding rectangle of a cubic Bezier curve. Each coordinate's
 * derivative is a quadratic in t; its zeros inside [0, 1] are collected in the roots field. The
 * curve is then evaluated at those parameters, and the min and max are taken over these points
 * plus the two end points. roots and rootCount are instance fields reset at the start of each
 * getBounds call, so overlapping calls on one instance would share them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

class BezierBounds {
    /**
     * Holds at most four parameters, up to two zeros for each coordinate's derivative.
     */
    private double[] roots = new double[4];
    private int rootCount;

    public RectangleF2 getBounds(BezierSegment segment) {
        // A null segment yields RectangleF2.Empty instead of throwing.
        if (segment == null) return RectangleF2.Empty;

        final BezierCurve2 points = segment.getPoints();
        return getBounds(points.getStart(), points.getControl1(), points.getControl2(), points.getEnd());
    }

    public RectangleF2 getBounds(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end) {
        // All four points equal gives a zero-size rectangle placed at that point.
        if (FloatPoint.areEqual(start, control1) && FloatPoint.areEqual(start, control2) && FloatPoint.areEqual(start, end))
            return new RectangleF2(start, SizeF2.EMPTY);

        // Must be cleared before computeCoefficients, or roots from the previous curve would be
        // sampled again and could overrun the four-slot array.
        rootCount = 0;
        computeCoefficients(start, control1, control2, end);

        return boundsOf(sampleCurve(start, control1, control2, end));
    }

    private static double evaluateBezier(double p0, double p1, double p2, double p3, double t) {
        // Power form of (1-t)^3 p0 + 3t(1-t)^2 p1 + 3t^2(1-t) p2 + t^3 p3 for one coordinate.
        return MathUtils.pow(t, 3.0) * (p3 - 3 * p2 + 3 * p1 - p0) + MathUtils.pow(t, 2.0) * (3 * p2 - 6 * p1 + 3 * p0) + t * (3 * p1 - 3 * p0) + p0;
    }

    /**
     * This and the next two methods give a, b and c of the derivative a t^2 + b t + c. Each is the
     * matching power-form coefficient above times its exponent, e.g. 3 × (p3 - 3p2 + 3p1 - p0).
     */
    private static double cubicCoefficient(double p0, double p1, double p2, double p3) {
        return 3 * p3 - 9 * p2 + 9 * p1 - 3 * p0;
    }

    private static double quadraticCoefficient(double p0, double p1, double p2) {
        return 6 * p2 - 12 * p1 + 6 * p0;
    }

    private static double linearCoefficient(double p0, double p1) {
        return 3 * p1 - 3 * p0;
    }

    private static double discriminant(double a, double b, double c) {
        return MathUtils.pow(b, 2.0) - 4 * a * c;
    }

    private static double quadraticRoot(double a, double b, double c, boolean isPlus) {
        // isPlus picks the sign of the square root. Callers reach this only with a nonzero a and a
        // non-negative discriminant.
        return (-b + MathUtils.sqrt(discriminant(a, b, c)) * (isPlus ? 1 : -1)) / (2 * a);
    }

    private void computeCoefficients(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end) {
        double cx = cubicCoefficient(start.getX(), control1.getX(), control2.getX(), end.getX());
        double qx = quadraticCoefficient(start.getX(), control1.getX(), control2.getX());
        double lx = linearCoefficient(start.getX(), control1.getX());

        double cy = cubicCoefficient(start.getY(), control1.getY(), control2.getY(), end.getY());
        double qy = quadraticCoefficient(start.getY(), control1.getY(), control2.getY());
        double ly = linearCoefficient(start.getY(), control1.getY());

        // Zeros for x and for y share one list, and each is later evaluated in both coordinates.
        // Any such point lies on the curve, so it stays inside the true bounds.
        addRoots(cx, qx, lx);
        addRoots(cy, qy, ly);
    }

    private ObjectList<FloatPoint> sampleCurve(FloatPoint start, FloatPoint control1, FloatPoint control2, FloatPoint end) {
        final ObjectList<FloatPoint> points = new ObjectList<>();
        // End points are always included because an extreme can sit at t = 0 or t = 1 rather than
        // at a derivative zero.
        points.addItem(start.copy());
        points.addItem(end.copy());
        for (int i = 0; i < rootCount; i++) {
            final double t = this.roots[i];
            final double x = evaluateBezier(start.getX(), control1.getX(), control2.getX(), end.getX(), t);
            final double y = evaluateBezier(start.getY(), control1.getY(), control2.getY(), end.getY(), t);

            points.addItem(new FloatPoint((float) x, (float) y));
        }

        return points;
    }

    private static RectangleF2 boundsOf(ObjectList<FloatPoint> points) {
        // Start values that any real point replaces. The list is never empty, since it holds at
        // least start and end.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE;
        float right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        Iterator<FloatPoint> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                FloatPoint point = iterator.next();
                left = MathUtils.min(point.getX(), left);
                top = MathUtils.min(point.getY(), top);

                right = MathUtils.max(point.getX(), right);
                bottom = MathUtils.max(point.getY(), bottom);
            }
        } finally {
            // the list iterator may hold resources that must be released
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return new RectangleF2(left, top, right - left, bottom - top);
    }

    private void addRoots(final double a, final double b, final double c) {
        double discriminant = discriminant(a, b, c);
        // With no real zeros, the coordinate is monotonic and the end points already bound it.
        if (discriminant < .0) {
            return;
        }

        // With a zero leading coefficient the derivative is b t + c; for example, b = 6 and c = -3
        // give t = 0.5. If b is also zero, the derivative is constant and has no isolated zero.
        if (a == 0) {
            if (b != 0) {
                // linear equation (such coeffs could come from quadratic eq.)
                addRootIfInRange(-c / b);
            }

            return;
        }

        // A double root is added once.
        if (discriminant == .0) {
            addRootIfInRange(quadraticRoot(a, b, c, true));
        } else {
            addRootIfInRange(quadraticRoot(a, b, c, true));
            addRootIfInRange(quadraticRoot(a, b, c, false));
        }
    }

    private void addRootIfInRange(double val) {
        // Zeros outside [0, 1] lie on the curve's extension beyond its end points and are dropped;
        // 0 and 1 themselves are kept.
        if ((val < 0) || (1 < val)) return;

        this.roots[this.rootCount] = val;
        ++this.rootCount;
    }
}

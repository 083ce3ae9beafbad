/*
 * Geometric helpers for straight segments and cubic Bezier curves: segment-segment and
 * segment-rectangle intersection, cubic-segment intersection built on a chain of polynomial root
 * solvers, and a point offset sideways from a segment. The rectangle test reuses the segment test
 * edge by edge. intersectCubicLine expects power-basis coefficients such as cubicCoefficients
 * produces and hands them to solveCubic, which falls back to solveQuadratic and then solveLinear
 * as leading coefficients vanish. All methods are static and share no state.
 */
package com.belvovio.metadata.internal.core.engine.cad.internal.curves;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.core.engine.cad.internal.collections.DoubleKeyDictionary2;
import com.belvovio.metadata.internal.core.engine.cad.internal.system.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;

public final class CurveGeometry {
    /**
     * Tests the segment against the rectangle edges in the order top, right, bottom, left, and
     * returns on the first crossing. Only edge crossings count, so a segment lying wholly inside
     * the rectangle gives false, and the intersection point is not returned.
     */
    public static boolean intersectsRectangle(RectangleF rectangleF, double x1, double y1, double x2, double y2) {
        PointF intersection = new PointF();
        double right = rectangleF.getX() + rectangleF.getWidth();
        double bottom = rectangleF.getY() + rectangleF.getHeight();
        PointF[] intersectionArray = new PointF[]{intersection};
        boolean intersectsCurve = intersect(rectangleF.getX(), rectangleF.getY(), right, rectangleF.getY(), x1, y1, x2, y2, intersectionArray);
        // Copies the holder back into the local point because intersect may replace the array
        // element with a new PointF rather than write into it.
        intersectionArray[0].CloneTo(intersection);
        if (intersectsCurve) {
            return true;
        } else {
            intersectionArray[0] = intersection;
            intersectsCurve = intersect(right, rectangleF.getY(), right, bottom, x1, y1, x2, y2, intersectionArray);
            intersectionArray[0].CloneTo(intersection);
            if (intersectsCurve) {
                return true;
            } else {
                intersectionArray[0] = intersection;
                intersectsCurve = intersect(right, bottom, rectangleF.getX(), bottom, x1, y1, x2, y2, intersectionArray);
                intersectionArray[0].CloneTo(intersection);
                if (intersectsCurve) {
                    return true;
                } else {
                    intersectionArray[0] = intersection;
                    intersectsCurve = intersect(rectangleF.getX(), bottom, rectangleF.getX(), rectangleF.getY(), x1, y1, x2, y2, intersectionArray);
                    intersectionArray[0].CloneTo(intersection);
                    return intersectsCurve ? true : false;
                }
            }
        }
    }

    /**
     * Runs with overlap checking off, so colinear segments never count as intersecting.
     */
    public static boolean intersect(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, PointF[] outIntersection) {
        return intersect(x1, y1, x2, y2, x3, y3, x4, y4, outIntersection, false);
    }

    /**
     * Solves p1 + s(p2 - p1) = p3 + t(p4 - p3) with cross products, and a crossing needs both s
     * and t in [0, 1]. For example, (0,0)-(2,0) against (1,-1)-(1,1) gives a = 4, b = 2, s = t =
     * 0.5 and the point (1,0). outIntersection needs at least one element and is first reset to
     * the empty point, which it keeps on every false result and for overlapping colinear segments.
     */
    public static boolean intersect(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, PointF[] outIntersection, boolean fuzzyThreshold) {
        Point.to_PointF(Point.getEmpty()).CloneTo(outIntersection[0]);
        double denomX = x2 - x1;
        double denomY = y2 - y1;
        double denomX2 = x4 - x3;
        double denomY2 = y4 - y3;
        double a = (denomX * denomY2) - (denomY * denomX2);
        double b = (x3 - x1) * denomY - (y3 - y1) * denomX;
        // Because Double.MIN_VALUE is the smallest positive double, these tests hold only when a
        // cross product is exactly zero. a crosses the two directions, and b crosses p3 - p1 with
        // the first direction.
        boolean segmentsAreParallel = MathUtils.abs(a) < Double.MIN_VALUE;
        boolean segmentsAreColinear = MathUtils.abs(b) < Double.MIN_VALUE;
        if (segmentsAreParallel && segmentsAreColinear) {
            // Colinear segments only count when overlap checking is requested
            if (fuzzyThreshold) {
                // Projects p3 and p4 onto the first segment and p1 onto the second. Any landing
                // between 0 and the squared length means the segments overlap.
                double dotProduct = (x3 - x1) * denomX + (y3 - y1) * denomY;
                double dotProduct3 = (x4 - x1) * denomX + (y4 - y1) * denomY;
                double denomLengthSquared = denomX * denomX + denomY * denomY;
                double dotProduct2 = (x1 - x3) * denomX2 + (y1 - y3) * denomY2;
                if ((0 <= dotProduct && dotProduct <= denomLengthSquared)
                        || (0 <= dotProduct3 && dotProduct3 <= denomLengthSquared)
                        || (0 <= dotProduct2 && dotProduct2 <= (denomX2 * denomX2 + denomY2 * denomY2))) {
                    return true;
                }
            }
            return false;
        } else if (segmentsAreParallel && !segmentsAreColinear) {
            return false;
        }
        // s is the position along the first segment and t the position along the second; the point
        // is built from s and narrowed to float.
        double s = ((x3 - x1) * denomY2 - (y3 - y1) * denomX2) / a;
        double t = b / a;
        if (!segmentsAreParallel && 0 <= s && s <= 1 && 0 <= t && t <= 1) {
            outIntersection[0] = new PointF((float) (x1 + s * denomX), (float) (y1 + s * denomY));
            return true;
        }

        return false;
    }

    // Substitutes the cubic into the implicit line equation and keeps the roots lying on both the curve and the segment
    public static DoubleKeyDictionary2<PointF> intersectCubicLine(double[] x, double[] y, double x1, double y1, double x2, double y2) {
        // The segment's line is ey*x + ex*y + f = 0, which is zero at both endpoints. Substituting
        // the curve's x(t) and y(t) gives a cubic in t, with f joining the constant term. x and y
        // each need four coefficients, highest power first.
        double ey = y1 - y2;
        double ex = x2 - x1;
        double f = x1 * (y2 - y1) - y1 * (x2 - x1);
        double[] coeffi = new double[4];
        coeffi[0] = ey * x[0] + ex * y[0];
        coeffi[1] = ey * x[1] + ex * y[1];
        coeffi[2] = ey * x[2] + ex * y[2];
        coeffi[3] = ey * x[3] + ex * y[3] + f;
        double[] roots = solveCubic(coeffi);
        DoubleKeyDictionary2<PointF> result = new DoubleKeyDictionary2<>();
        for (int i = 0; i < roots.length; i++) {
            // Rounding to 14 decimals pulls roots that land just outside [0, 1] through floating
            // error onto the boundary. The -1 that solveCubic uses for complex roots is dropped
            // here.
            double t = MathUtils.round(roots[i], 14);
            if (t < 0.0 || t > 1.0) {
                continue;
            }
            // NaN passes both range comparisons above, so it has to be removed separately.
            if (DoubleUtils.isNaN(t)) {
                continue;
            }
            double px = ((x[0] * (t * t * t)) + (x[1] * (t * t)) + (x[2] * t) + x[3]);
            double py = ((y[0] * (t * t * t)) + (y[1] * (t * t)) + (y[2] * t) + y[3]);
            double s;
            // s is measured along x unless the segment is vertical, in which case y is used. A
            // root is kept only when its curve point lies within the segment, and each result is
            // keyed by the curve parameter t.
            if ((x2 - x1) != 0.0) {
                s = (px - x1) / (x2 - x1);
            } else {
                s = (py - y1) / (y2 - y1);
            }
            if (s < 0.0 || s > 1.0) {
                continue;
            }
            result.put(t, new PointF((float) px, (float) py));
        }

        return result;
    }

    // Power-basis coefficients of one coordinate of a cubic Bezier curve
    public static double[] cubicCoefficients(double x0, double x1, double x2, double x3) {
        double[] coeff = new double[4];
        coeff[0] = -x0 + 3 * x1 + -3 * x2 + x3;
        coeff[1] = 3 * x0 - 6 * x1 + 3 * x2;
        coeff[2] = -3 * x0 + 3 * x1;
        coeff[3] = x0;
        return coeff;
    }

    // Cardano's method; complex roots are replaced by -1 so that callers discard them
    public static double[] solveCubic(double[] coefficients) {
        double a = coefficients[0];
        double b = coefficients[1];
        double c = coefficients[2];
        double d = coefficients[3];
        if (a == 0.0) {
            return solveQuadratic(b, c, d);
        }
        // Normalizes to a monic cubic, from which q and r are the depressed-cubic terms. The sign
        // of disc = q^3 + r^2 chooses between one real root and three real roots.
        double bn = b / a;
        double cn = c / a;
        double dn = d / a;
        double q = (((3 * cn) - (bn * bn)) / 9) * 1.0;
        double r = (((9 * bn * cn) - (27 * dn) - (2 * (bn * bn * bn))) / 54) * 1.0;
        double disc = (q * q * q) + (r * r);
        double[] r1 = new double[3];
        if (disc >= 0) {
            double t = MathUtils.sqrt(disc);
            double fs = MathUtils.sign(r + t);
            double s = fs * MathUtils.pow(MathUtils.abs(r + t), (double) 1 / 3);
            double fs1 = MathUtils.sign(r - t);
            double t2 = fs1 * MathUtils.pow(MathUtils.abs(r - t), (double) 1 / 3);
            r1[0] = (-bn / 3) + (s + t2);
            r1[1] = -bn / 3 - (s + t2) / 2;
            r1[2] = -bn / 3 - (s + t2) / 2;
            // When the imaginary part is zero, the pair is a repeated real root and is kept.
            double im = MathUtils.sqrt(3) * (s - t2) / 2;
            if (im != 0.0) {
                r1[1] = -1.0;
                r1[2] = -1.0;
            }
        } else {
            // In this branch q is negative, since disc < 0 forces q^3 < -r^2, so these square
            // roots are real.
            double fq = MathUtils.sqrt(-MathUtils.pow(q, 3.0));
            double th = MathUtils.acos(r / fq);
            double r13 = 2 * MathUtils.sqrt(-q);
            r1[0] = (r13 * MathUtils.cos(th / 3)) - (bn / 3);
            r1[1] = (r13 * MathUtils.cos((th + 2 * Math.PI) / 3)) - (bn / 3);
            r1[2] = (r13 * MathUtils.cos((th + 4 * Math.PI) / 3)) - (bn / 3);
        }
        return r1;

    }

    /**
     * Returns zero, one or two roots with no range filter, the smaller first when a is positive.
     */
    public static double[] solveQuadratic(double a, double b, double c) {
        if (a == 0) {
            return solveLinear(b, c);
        }
        double d = (b * b) - (4 * a * c);
        if (d == 0) {
            double t = -b / (2 * a);
            return new double[]{t};
        } else if (d > 0) {
            double r = MathUtils.sqrt(d);
            double t1 = (-b - r) / (2 * a);
            double t2 = (-b + r) / (2 * a);
            return new double[]{t1, t2};
        }
        return new double[]{};

    }

    /**
     * Returns the root of a t + b = 0 only when a is nonzero and the root lies in [0, 1].
     */
    public static double[] solveLinear(double a, double b) {
        double t = -b / a;
        if (a != 0 && 0 <= t && t <= 1) {
            return new double[]{t};
        }
        return new double[]{};
    }

    /**
     * Takes the point at parameter t along p1-p2 and moves it by offset at the angle of p1 - p2
     * plus a quarter turn. For example, (0,0), (10,0), t 0.5 and offset 2 give angle 3π/2 and the
     * point (5,-2).
     */
    public static PointF offsetPointOnLine(double x1, double y1, double x2, double y2, double t, double offset) {
        double xt = ((x2 - x1) * t) + x1;
        double yt = ((y2 - y1) * t) + y1;
        double a = MathUtils.atan2(y1 - y2, x1 - x2) + (Math.PI / 2);
        double offsetx = offset * MathUtils.cos(a);
        double offsety = offset * MathUtils.sin(a);
        return new PointF((float) (xt + offsetx), (float) (yt + offsety));
    }

    /**
     * With this threshold, the result is true only for exactly equal finite values.
     */
    public static boolean isEqual(double a, double b) {
        return isEqual(a, b, Double.MIN_VALUE);
    }

    public static boolean isEqual(double a, double b, double threshold) {
        return MathUtils.abs(a - b) < threshold;
    }
}
